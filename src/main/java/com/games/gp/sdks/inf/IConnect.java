package com.games.gp.sdks.inf;

/**
 * The program's reactions to login, registration, the server parameter list, and its access to
 * remote config. Set once by GameInitHelper.
 */
public interface IConnect {
    String getRemoteStringParam(String key, String def);

    void onLoginResult(boolean ret);

    void onRegResult(boolean ret);

    /**
     * packs is the server's parameter list, passed on as a string.
     */
    void onGotPacksList(String packs);
}
