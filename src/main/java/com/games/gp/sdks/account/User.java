/*
 * Holds one account's stored identity and timestamps, ordered so that sorting puts the most recent
 * login first.
 */
package com.games.gp.sdks.account;

/**
 * 用户信息的实体类
 */
public class User implements Comparable<User> {
	public long regTime;
	public int uid;
	public String username;
	public String nickname;
	public long lastLoginTime;
	public boolean isUpdateUsername = false;
	
	public final static String UPDATE_PARAM_USERNAME = "username";

	@Override
	public int compareTo(User another) {
		if (lastLoginTime > another.lastLoginTime) {
			return -1;
		} else if (lastLoginTime == another.lastLoginTime) {
			// 本地记录可能没有昵称
			if (nickname == null || another.nickname == null) {
				// On equal login times a null nickname sorts before a non-null one, and two nulls
				// compare equal.
				return nickname == null ? (another.nickname == null ? 0 : -1) : 1;
			}
			return nickname.compareTo(another.nickname);
		}
		return 1;
	}
}
