/*
 * Response subtype with no extra fields; only its class distinguishes it.
 */
package com.bridetra.platform.singlezbs.net.result;

public class ReadyResult extends BaseResponse {

	public ReadyResult() {
	}

}
