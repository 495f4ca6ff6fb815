/*
 * Builds the endpoint URLs for the account, logging, mail, rank, PVP and arena services. Each
 * public getter joins a root with a relative path read from a mutable static field at call time,
 * so reassigning SERVER_ROOT or LOG_SERVER_ROOT changes every later URL. Only the recharge-log URL
 * uses LOG_SERVER_ROOT. Prefix fields such as BIG_BEAR_CONTROL must stay declared above the paths
 * built from them, because static initializers run in textual order.
 */
package com.games.gp.sdks.account;

import android.text.TextUtils;

/**
 * 所有的网络连接接口地址常量
 */
public class URLConfig {
	/**
	 * Cache for getActivityUrl. An empty value means it has not been derived yet, so
	 * setActivityUrl("") makes the next call derive it again from SERVER_ROOT.
	 */
	private static String URL_NEW_ACTIVITY = "";
	/**
	 * 
	 * 获取一个活动页面的的url
	 */
	public static String getActivityUrl(){
		// The URL is derived once and then cached, so a later change to SERVER_ROOT does not alter
		// it unless the cache is reset.
		if(TextUtils.isEmpty(URL_NEW_ACTIVITY)){
			String tempurl=SERVER_ROOT.substring(8,SERVER_ROOT.indexOf("."));
			String area=tempurl.replace("api", "");
			if(TextUtils.isEmpty(area)){
				area="us";
			}
			URL_NEW_ACTIVITY="https://gameh5"+area+".gamesvc.example/";
		}
		return URL_NEW_ACTIVITY;
	}
	
	public static void setActivityUrl(String url){
		URL_NEW_ACTIVITY=url;
	}

	public static String getFlag() {
		// Takes the text between "//" and the first dot, with the dot included, so the default
		// root gives "api.". UserBiz uses it to name its local record stores, so each server root
		// keeps its own saved accounts.
		int start = SERVER_ROOT.indexOf("//") + "//".length();
		int end = SERVER_ROOT.indexOf(".") + 1;
		return SERVER_ROOT.substring(start, end);
	}

	public static String SERVER_ROOT = "https://api.gamesvc.example/";
	/**
	 * Read only by getUrlAddRechargeLog; every other getter uses SERVER_ROOT.
	 */
	public static String LOG_SERVER_ROOT = "https://api.gamesvc.example/";

	private static String ACCOUNT_CONTROL = "user/";
	private static String BIG_BEAR_CONTROL = "bigbear/";

	public static String getUrlGetLogInit() {
		return SERVER_ROOT + URL_GET_LOG_INIT;
	}

	public static String URL_GET_LOG_INIT = BIG_BEAR_CONTROL + "getLogInit";

	public static String getUrlGetCdkeyGoods() {
		return SERVER_ROOT + URL_GET_CDKEY_GOODS;
	}

	public static String URL_GET_CDKEY_GOODS = BIG_BEAR_CONTROL + "getCDKey";

	public static String getUrlGetPacksList() {
		return SERVER_ROOT + URL_GET_PACKS_LIST;
	}

	public static String URL_GET_PACKS_LIST = "paramConfig/get";

	public static String getUrlQuickReg() {
		return SERVER_ROOT + URL_QUICK_REG;
	}

	public static String URL_QUICK_REG = ACCOUNT_CONTROL + "quickReg";

	public static String getUrlUserLogin() {
		return SERVER_ROOT + URL_USER_LOGIN;
	}

	public static String URL_USER_LOGIN = ACCOUNT_CONTROL + "login";

	public static String getUrlGetMailList() {
		return SERVER_ROOT + URL_GET_MAIL_LIST;
	}

	public static String URL_GET_MAIL_LIST = "game/getMailList";

	public static String getUrlDelMail() {
		// This is the only getter whose path is a literal rather than a public field, so
		// reassigning a path field cannot redirect it.
		return SERVER_ROOT + "game/rmMail";
	}

	public static String getUrlUpdateUser() {
		return SERVER_ROOT + URL_UPDATE_USER;
	}

	public static String URL_UPDATE_USER = "user/updateUser";

	public static String getUrlGetAllParam() {
		return SERVER_ROOT + URL_GET_ALL_PARAM;
	}

	public static String URL_GET_ALL_PARAM = "game/getAllParam";

	public static String getUrlAddRechargeLog() {
		return LOG_SERVER_ROOT + URL_ADD_RECHARGE_LOG;
	}

	public static String URL_ADD_RECHARGE_LOG = BIG_BEAR_CONTROL + "addRechargeLog";

	public static String getUrlUploadRankScore() {
		return SERVER_ROOT + URL_UPLOAD_RANK_SCORE;
	}

	/**
	 * Same path as URL_COMMON_RANK_setRanks, and URL_GET_RANK_DATA matches
	 * URL_COMMON_RANK_getRanks, so both getter pairs return identical URLs.
	 */
	public static String URL_UPLOAD_RANK_SCORE = "ranks/setRanks";

	public static String getUrlGetRankData() {
		return SERVER_ROOT + URL_GET_RANK_DATA;
	}

	public static String URL_GET_RANK_DATA = "ranks/getRanks";

	public static String getUrlUploadUserRankInfo() {
		return SERVER_ROOT + URL_UPLOAD_USER_RANK_INFO;
	}

	public static String URL_UPLOAD_USER_RANK_INFO = "ranks/uploadUserInfo";

	private static String COMMON_PVP_RANK_SCRIPT = "commonpvp/";

	public static String getURL_COMMON_PVP_RANK_setArchive() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_setArchive;
	}

	public static String URL_COMMON_PVP_RANK_setArchive = COMMON_PVP_RANK_SCRIPT + "setArchive";

	public static String getURL_COMMON_PVP_RANK_getArchive() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_getArchive;
	}

	public static String URL_COMMON_PVP_RANK_getArchive = COMMON_PVP_RANK_SCRIPT + "getArchive";

	public static String getURL_COMMON_PVP_RANK_getRank() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_getRank;
	}

	public static String URL_COMMON_PVP_RANK_getRank = COMMON_PVP_RANK_SCRIPT + "getRank";

	public static String getURL_COMMON_PVP_RANK_setRank() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_setRank;
	}

	public static String URL_COMMON_PVP_RANK_setRank = COMMON_PVP_RANK_SCRIPT + "setRank";

	public static String getURL_COMMON_PVP_RANK_getPvpRival() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_getPvpRival;
	}

	public static String URL_COMMON_PVP_RANK_getPvpRival = COMMON_PVP_RANK_SCRIPT + "getRival";

	public static String getURL_COMMON_PVP_RANK_getNearUsers() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_getNearUsers;
	}

	public static String URL_COMMON_PVP_RANK_getNearUsers = COMMON_PVP_RANK_SCRIPT + "getNearUsers";

	private static String COMMON_RANK_SCRIPT = "ranks/";

	public static String getURL_COMMON_RANK_setRanks() {
		return SERVER_ROOT + URL_COMMON_RANK_setRanks;
	}

	public static String URL_COMMON_RANK_setRanks = COMMON_RANK_SCRIPT + "setRanks";

	public static String getURL_COMMON_RANK_getRanks() {
		return SERVER_ROOT + URL_COMMON_RANK_getRanks;
	}

	public static String URL_COMMON_RANK_getRanks = COMMON_RANK_SCRIPT + "getRanks";

	public static String getURL_COMMON_RANK_getR100() {
		return SERVER_ROOT + URL_COMMON_RANK_getR;
	}

	public static String URL_COMMON_RANK_getR = COMMON_RANK_SCRIPT + "getR";

	public static String getURL_COMMON_PVP_RANK_commonInterface() {
		return SERVER_ROOT + URL_COMMON_PVP_RANK_commonInterface;
	}

	public static String URL_COMMON_PVP_RANK_commonInterface = COMMON_PVP_RANK_SCRIPT + "commonInterface";

	public static String getURL_COMMON_PVP_Filter() {
		return SERVER_ROOT + URL_COMMON_PVP_FILTER;
	}

	public static String URL_COMMON_PVP_FILTER = COMMON_PVP_RANK_SCRIPT + "filter";

	private static String ARENA = "arena/";

	public static String getURL_GET_ARENA_List() {
		return SERVER_ROOT + URL_GET_ARENA_LIST;
	}

	public static String URL_GET_ARENA_LIST = ARENA + "list";

	public static String getURL_GET_ARENA_Rival() {
		return SERVER_ROOT + URL_GET_ARENA_RIVAL;
	}

	public static String URL_GET_ARENA_RIVAL = ARENA + "rival";

	public static String getURL_SUB_ARENA_Result() {
		return SERVER_ROOT + URL_SUB_ARENA_RESULT;
	}

	public static String URL_SUB_ARENA_RESULT = ARENA + "result";

}
