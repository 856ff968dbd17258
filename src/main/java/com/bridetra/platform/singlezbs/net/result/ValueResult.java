/*
 * Response wrapping a single string value, which stays null until setValue is called.
 */
package com.bridetra.platform.singlezbs.net.result;

public class ValueResult extends BaseResponse {
	private String value;

	public ValueResult() {
		
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
}
