package com.games.gp.sdks.login.api;

import com.games.gp.sdks.forgeshop.account.AccUserLoginData;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * 平台帐号登录状态
 */
public class LoginAPI {

    /**
     * Signs the platform account out: the logged-in account and the stored login id and
     * login-success mark are dropped, so the next accountLogin starts afresh.
     */
    public static void QuitLogin() {
        Logger.i("QuitLogin");
        // The in-memory account is dropped first, then the stored keys.
        AccUserLoginData.clear();
        // These key names must match the ones the login flow writes, or the old login survives a
        // restart.
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "account_id");
        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "account_loginsuc");
    }
}
