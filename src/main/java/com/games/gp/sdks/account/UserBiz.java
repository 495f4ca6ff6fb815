/*
 * Runs registration and login through UserNet and keeps accounts on the device with RecordUtil, in
 * two stores whose names end with URLConfig.getFlag(). The "splr_" store maps each username to a
 * User serialized as JSON, and the "spv_" store holds the last-login username under key "spllu". A
 * successful login stamps the record, stores it, marks it as the last login and sets
 * Global.curAccount. fastLogin either logs in with that saved name or registers a new account,
 * then reports the outcome to the connect callbacks. The rename and delete helpers rewrite both
 * stores so the marker moves with the account.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 用户帐号相关业务类
 */
public class UserBiz {
	private static final String REG_TIME = "regTime";
	private static final String LAST_LOGIN_TIME = "lastLoginTime";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_NICKNAME = "nickname";

	private UserNet accountNet;
	private Context mContext;
	private static UserBiz instance = null;

	public static UserBiz getInstance(Context context) {
		// A new instance replaces the cached one when none exists or its context is null;
		// otherwise the first context is kept.
		if (instance == null || instance.mContext == null) {
			instance = new UserBiz(context);
		}
		return instance;
	}

	public UserBiz(Context context) {
		mContext = context;
		accountNet = new UserNet();
	}

	/**
	 * 快速注册一个帐号，成功后用新帐号登录
	 */
	public Protocol<User> quickReg() {
		try {
			Protocol<User> regProtocol = accountNet.quickReg();
			if (regProtocol == null) {
				regProtocol = new Protocol<User>();
			}
			// On success the new account is saved and logged in at once, so the caller receives
			// the login result, not the registration response. A null response becomes an empty
			// Protocol.
			if (regProtocol.body != null) {
				saveLastLoginUsername(regProtocol.body.username);
				saveLoginRecord(regProtocol.body);
				return login(regProtocol.body.username);
			}

			return regProtocol;
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return new Protocol<User>();
		}
	}

	public Protocol<User> login(String username) {
		try {
			Protocol<User> protocol = accountNet.login(username);
			if (protocol == null) {
				protocol = new Protocol<User>();
			} else if (protocol.head!=null&&protocol.head.status == -1) {
				// 服务器上不存在该帐号，删除本地记录
				deleteLoginRecord(username);
			}
			if (protocol.body != null) {
				// The server body is overwritten with the app-wide registration time, the
				// requested name and the current time before saving. The fresh lastLoginTime then
				// sorts this account first in getLoginRecords.
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;
				protocol.body.lastLoginTime = System.currentTimeMillis();
				// 保存登录信息
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				Global.curAccount = protocol.body;
			}
			return protocol;
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			return new Protocol<User>();
		}
	}

	/**
	 * 更改用户的username
	 * 
	 * @param newUsername
	 *            新的username
	 * @param oldUsername
	 *            旧的username
	 */
	public void updateUsername(String newUsername, String oldUsername) {
		changeLoginRecord(oldUsername, newUsername);
		// Requires Global.curAccount to be set; the stored record is moved to the new name first.
		Global.curAccount.username = newUsername;
	}

	public void updateNickname(String nickname, String username) {
		// The stored record is edited and rewritten under the same username, then the change is
		// mirrored into the current account.
		User oldUser = getLoginRecord(username);
		oldUser.nickname = nickname;

		changeLoginRecord(username, oldUser);
		Global.curAccount.nickname = nickname;
	}

	/**
	 * 根据用户名改变本地记录\当前用户名记录
	 * 
	 * @param oldUsername
	 *            账号旧用户名
	 * @param newUsername
	 *            账号新用户名
	 */
	private void changeLoginRecord(String oldUsername, String newUsername) {
		User curUser = getLoginRecord(oldUsername);

		// A null new name keeps the record under its old key and only rewrites it.
		if (newUsername == null) {
			newUsername = oldUsername;
		} else {
			curUser.username = newUsername;
		}
		// The marker is cleared and the old record deleted before saving, so the final marker
		// write names the edited account, whatever record the intermediate steps promoted.
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername(newUsername);
		saveLoginRecord(curUser);
	}

	private void changeLoginRecord(String oldUsername, User newUser) {
		if (newUser == null) {
			return;
		}
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		saveLastLoginUsername(newUser.username);
		saveLoginRecord(newUser);
	}

	/**
	 * 保存当前登录用户的username到本地
	 * 
	 * @param username
	 *            当前用的Username
	 */
	private void saveLastLoginUsername(String username) {
		String type = URLConfig.getFlag();
		String recordName = "spv_" + type;

		RecordUtil.writeRecord(mContext, recordName, "spllu", username);
	}

	/**
	 * 保存已登录的user到本地
	 * 
	 * @param user
	 *            要保存的user
	 */
	public void saveLoginRecord(User user) {
		if (user != null) {
			String type = URLConfig.getFlag();
			String recordName = "splr_" + type;

			// Records are keyed by username, so saving the same name again replaces the earlier
			// record. Every save also makes this user the last-login user.
			RecordUtil.writeRecord(mContext, recordName, user.username,
					convertToAccountJsonStr(user));
			saveLastLoginUsername(user.username);
		}
	}

	/**
	 * 获取本地login的User
	 * 
	 * @param uname
	 *            用户名
	 * @return 返回本地记录的用户登录信息
	 */
	public User getLoginRecord(String uname) {
		// Null or empty names return null without reading the store.
		if(uname==null ||uname.equals("")){
			return null;
		}
		ArrayList<User> records = getLoginRecords();
		if (records != null && records.size() > 0) {
			for (User u : records) {
				if (u.username.equals(uname)) {
					return u;
				}
			}
		}
		return null;

	}

	/**
	 * 获取本地所有登录过的用户的登录信息
	 */
	public ArrayList<User> getLoginRecords() {
		ArrayList<User> userVec = new ArrayList<User>();
		String type = URLConfig.getFlag();
		String recordName = "splr_" + type;

		HashMap<String, String> records = RecordUtil.readAllRecord(mContext,
				recordName);
		// An empty or missing store returns null, not an empty list. Entries that fail to parse
		// are skipped.
		if (records != null && records.size() > 0) {
			Set<Map.Entry<String, String>> set = records.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				User user = convertToAccount(entry.getValue());
				if (user != null) {
					userVec.add(user);
				}
			}

			Collections.sort(userVec);// 重新进行排序，排序依据为最后登录时间
			return userVec;
		}

		return null;
	}

	/**
	 * 将json字符串转换为Account实体类
	 * 
	 * @param accountJsonStr
	 *            json字符串
	 */
	private User convertToAccount(String accountJsonStr) {
		try {
			JSONObject entity = new JSONObject(accountJsonStr);
			User account = new User();
			if (entity.has(PARAM_UID))
				account.uid = entity.getInt(PARAM_UID);
			if (entity.has(PARAM_NICKNAME))
				account.nickname = entity.getString(PARAM_NICKNAME);
			if (entity.has(PARAM_USERNAME))
				account.username = entity.getString(PARAM_USERNAME);
			if (entity.has(REG_TIME))
				account.regTime = entity.optLong(REG_TIME, 0);
			account.lastLoginTime = entity.optLong(LAST_LOGIN_TIME, 0);
			return account;
		} catch (Exception ex) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 将Account实体类转换为json字符串
	 */
	private String convertToAccountJsonStr(User account) {
		try {
			JSONObject entity = new JSONObject();
			entity.put(PARAM_UID, account.uid);
			// Null or empty nicknames are left out, so they read back as null.
			if (account.nickname != null && !("").equals(account.nickname)){
				entity.put(PARAM_NICKNAME, account.nickname);
			}
			entity.put(PARAM_USERNAME, account.username);
			entity.put(REG_TIME, account.regTime);
			entity.put(LAST_LOGIN_TIME, account.lastLoginTime);
			return entity.toString();
		} catch (Exception ex) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(ex);
			return null;
		}
	}

	/**
	 * 删除最后一次登录的username
	 */
	public void deleteLastLoginUsername() {

		String type = URLConfig.getFlag();
		String recordName = "spv_" + type;

		// The marker is left empty only when no login records remain.
		RecordUtil.removeRecord(mContext, recordName, "spllu");

		ArrayList<User> records = getLoginRecords();
		if (records != null && records.size() > 0) {
			// After the marker is removed, the most recently logged-in record becomes the new
			// last-login name, if any records remain.
			User lastLoginRecord = records.get(0);

			if (lastLoginRecord != null) {
				saveLastLoginUsername(lastLoginRecord.username);
			}
		}
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 获取最后一次登录的用户的登录信息
	 */
	public User getLastLoginRecord() {
		// Returns null when no marker is stored or the marker names a record that no longer
		// exists.
		String uname = getLastLoginUsername();
		return getLoginRecord(uname);
	}

	/**
	 * 删除某一登录记录
	 * 
	 * @param uname
	 */
	public void deleteLoginRecord(String uname) {
		String type = URLConfig.getFlag();
		String recordName = "splr_" + type;
		RecordUtil
				.removeRecord(mContext, recordName, uname);

		// The record is removed first. If it was the last-login user, deleteLastLoginUsername then
		// promotes a remaining record instead of it.
		String lastLoginUsername = getLastLoginUsername();
		if (lastLoginUsername!=null&&lastLoginUsername.equals(uname)) {
			deleteLastLoginUsername();
		}

	}

	/**
	 * 获取本地记录的最后一次登录的用户名
	 */
	public String getLastLoginUsername() {
		String type = URLConfig.getFlag();
		String recordName = "spv_" + type;

		return RecordUtil.readRecord(mContext, recordName, "spllu");
	}

	/**
	 * 半登录逻辑 1.如果有本地登录记录，用该记录的用户名登录。 2.如果没有本地登录记录，重新注册一个帐号，然后用新的帐号登录
	 */
	public Protocol<User> fastLogin() {
		Protocol<User> protocol = new Protocol<User>();
		protocol.body = UserAPI.getLastLoginRecord(mContext);

		if (protocol.body == null) {
			Logger.d("fastLogin : reg");
			// The register and login branches report to different callbacks, each passing true
			// only when a body came back.
			protocol = UserAPI.quickReg(mContext);
			if (protocol != null && protocol.body != null) {
				GlobalHelper.getConnectImpl().onRegResult(true);
			} else {
				GlobalHelper.getConnectImpl().onRegResult(false);
			}

		} else {
			// Set before login, because login copies Global.regTime into the returned account.
			Global.regTime = protocol.body.regTime;
			Logger.d("fastLogin : login use local uname : " + protocol.body.username);
			protocol = UserAPI.login(mContext, protocol.body.username);
			if (protocol != null && protocol.body != null) {
				GlobalHelper.getConnectImpl().onLoginResult(true);
			} else {
				GlobalHelper.getConnectImpl().onLoginResult(false);
			}
		}

		return protocol;
	}

	public String updateUser(String nickName, String phoneNumber,String token) {
		// Delegates to UserNet and returns its string response.
		return accountNet.updateUser(nickName,phoneNumber,token);

	}
}
