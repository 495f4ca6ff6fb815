package com.games.gp.sdks.account;

/**
 * The game's callback object, handed in through IUser.doInit.
 */
public interface SDKCallbackInf {
    void onGotCDKey(String data);

    /**
     * Called after every mail load from the server, even when the count has not changed.
     */
    void OnMailCountChanged();

    void giveUserReward(String value);

    void jumpPage(String page);

    String GetActivityNeedDataJson();

    ActivityData GetActivityNeedData();
}
