/*
 * Response carrying one text value, which stays null until setText stores it.
 */
package com.bridetra.platform.singlezbs.net.result;

public class TextResult extends BaseResponse {
	String text;
	public TextResult() {
		
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}

}
