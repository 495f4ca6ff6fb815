// Stand-in for the Facebook SDK (com.facebook.login.LoginResult): a finished login (never made here).
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
