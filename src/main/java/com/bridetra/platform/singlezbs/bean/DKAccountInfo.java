/*
 * Holds account fields for the game, set once through the constructor; the shown class has no
 * getters or setters.
 */
package com.bridetra.platform.singlezbs.bean;

/** 提供给游戏的多酷账号信息 */
public class DKAccountInfo {
	private String userId;
	private String userName;
	private String sessionId;
	private String nickname;
	private String avatarUrl;
	private String gender;
	/**
	 * Kept as a plain int with no check on its range.
	 */
	private int accountType;

	public DKAccountInfo(String userId, String userName, String sessionId, String nickname, String avatarUrl,
			String gender, int accountType) {
		this.userId = userId;
		this.userName = userName;
		this.sessionId = sessionId;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
		this.gender = gender;
		this.accountType = accountType;
	}
}
