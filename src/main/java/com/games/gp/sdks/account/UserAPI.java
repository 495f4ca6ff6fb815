/*
 * Static entry points for registration, login and last-login lookup; each call builds a fresh
 * UserBiz on the given context.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;

/**
 * 用户账号相关接口
 */
public class UserAPI {

	public static Protocol<User> quickReg(Context context) {
		UserBiz biz = new UserBiz(context);
		return biz.quickReg();
	}
	public static Protocol<User> login(Context context, String username) {
		UserBiz biz = new UserBiz(context);
		return biz.login(username);
	}
	
	public static User getLastLoginRecord(Context context){
		UserBiz biz = new UserBiz(context);
		return biz.getLastLoginRecord();
	}
	
	/**
	 * 得到当前用户的uid，如果没有登录，则返回""
	 */
	public static String getUid() {
		try {
			User account = Global.curAccount;
			if (account == null) {
				// With no current account, this falls back to the saved last-login record. No
				// record, or any exception, yields an empty string.
				account = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
			}
			if (account != null) {
				return String.valueOf(account.uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
