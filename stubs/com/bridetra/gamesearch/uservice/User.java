// Stand-in for the account app's uservice User: the signed-in user IDKUserService returns.
package com.bridetra.gamesearch.uservice;

public class User {

	private final String userid;
	private final String sessonId;

	public User(String userid, String sessonId) {
		this.userid = userid;
		this.sessonId = sessonId;
	}

	public String getUserid() {
		return userid;
	}

	public String getSessonId() {
		return sessonId;
	}
}
