/*
 * Response carrying a title, a message and a last-access time. Each is kept as plain text and is
 * null until its setter runs; the time string's format is not checked.
 */
package com.bridetra.platform.singlezbs.net.result;

public class TitleMessageResult extends BaseResponse {
	private String title;
	private String message;
	private String lastAccessTime;
	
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

	public void setLastAccessTime(String lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	public String getLastAccessTime() {
		return this.lastAccessTime;
	}

}
