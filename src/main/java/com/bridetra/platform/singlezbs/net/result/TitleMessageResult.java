package com.bridetra.platform.singlezbs.net.result;

public class TitleMessageResult extends BaseResponse {
	private String title;
	private String message;
	
	public TitleMessageResult() {
		
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return this.message;
	}

}
