/*
 * Response type with no fields of its own beyond BaseResponse.
 */
package com.bridetra.platform.singlezbs.net.result;

public class NoticeResult extends BaseResponse {

	public NoticeResult() {
	}
}
