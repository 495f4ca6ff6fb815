/*
 * Told when the mail list's close icon dismisses the list.
 */
package com.games.gp.sdks.account;

public interface MailCloseListener {
    void onClose();
}
