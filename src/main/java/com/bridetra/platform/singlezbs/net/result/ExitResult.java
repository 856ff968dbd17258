/*
 * Response type that adds nothing to BaseResponse; only its class tells it apart.
 */
package com.bridetra.platform.singlezbs.net.result;

public class ExitResult extends BaseResponse {

	public ExitResult() {
	}
}
