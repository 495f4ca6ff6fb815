package com.games.gp.sdks.utils;

import com.games.gp.sdks.inf.IUser;

/**
 * The player as logs and web pages describe it: the user module's id and registration time, and
 * whether the player signed in with a platform account (AccountAPI stores "account_loginsuc").
 */
public class GameUser {
    private final IUser mUser;

    GameUser(IUser user) {
        mUser = user;
    }

    public String getUserId() {
        String id = mUser.getUserId();
        // A missing id becomes "" so logs and pages never show null.
        return id == null ? "" : id;
    }

    public long getRegTime() {
        return mUser.getRegTime();
    }

    public boolean isUseAccount() {
        // True only when the stored flag is exactly 1; a missing flag reads 0.
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 0) == 1;
    }
}
