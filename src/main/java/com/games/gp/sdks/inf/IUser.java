/*
 * Declares the user module's operations as one contract. It covers account identity and login
 * (user id, nickname, UUID, registration time, normal or forced login), server parameter config
 * and host checks, and CD-key redemption. It also covers ranks and score upload, mail, ad and
 * activity pages, and the URLs used for orders and payment checks. Many calls return their result
 * as a String.
 */
package com.games.gp.sdks.inf;

/**
 * The user module as the game and the SDK reach it through GlobalHelper.getUserImpl(); the
 * program's implementation is com.games.gp.sdks.account.UserImpl.
 */
public interface IUser {
    void doInit(com.games.gp.sdks.account.SDKCallbackInf inf);

    String getUserId();

    String getNickName();

    String updateUserInfo(String phone, String nickname);

    String getCDKey(String cdkey, boolean globalcallback);

    void getAdPage();

    String getParamConfig();

    boolean forceParamConfig();

    String getRanksData();

    String uploadUserRankData();

    void showMailDialog(Action<Boolean> listener);

    int getNeverReadMailNum();

    String getMailList();

    String delMail(String mailIds);

    boolean userLogin();

    boolean forceLogin();

    String uploadRankScore(int score);

    long getRegTime();

    String getUUID();

    void setHost(String host);

    String getAdUrl();

    void checkHost(Action<Boolean> action);

    boolean forcePayCheck();

    String getPayCheckUrl();

    String getOrderUrl();

    String getCheckMonthStatsUrl();

    boolean getActivityPage();

    void activityPage(String list, String id);
}
