package com.games.gp.sdks.forgeshop.account;

/**
 * The platform account of this session, as the last successful login answered it.
 */
public class AccUserLoginData {
    private static AccUserLoginData mInstance;

    private String platUserName;
    private String guid;
    private String nickname;
    private long regTime;

    /**
     * The instance is created lazily. After clear(), the next call returns a fresh empty one,
     * while references kept from before still hold the old account.
     */
    public static synchronized AccUserLoginData Instance() {
        if (mInstance == null) {
            mInstance = new AccUserLoginData();
        }
        return mInstance;
    }

    /**
     * Forgets the logged-in account (the next Instance() is empty).
     */
    public static synchronized void clear() {
        mInstance = null;
    }

    public void setPlatUserName(String platUserName) {
        this.platUserName = platUserName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }
}
