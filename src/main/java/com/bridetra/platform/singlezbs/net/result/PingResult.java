/*
 * Response type that adds no data to BaseResponse.
 */
package com.bridetra.platform.singlezbs.net.result;

public class PingResult extends BaseResponse {

	public PingResult() {
	}
}
