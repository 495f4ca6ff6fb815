package com.games.gp.sdks.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player's mails as the server sent them after login, with the read and reward state kept on
 * the device (a mail rewarded once stays rewarded when the server sends it again).
 */
public class MailBiz {
    private static MailBiz instance = null;
    /**
     * The list is replaced whole on each load and never changed in place; getMails copies the list
     * but not the Mail objects.
     */
    private ArrayList<Mail> mails = new ArrayList<>();

    public static synchronized MailBiz getInstance() {
        if (instance == null) {
            instance = new MailBiz();
        }
        return instance;
    }

    /**
     * Takes the server's mail list, keeping the saved read/reward state of the mails already seen.
     */
    public synchronized void loadNetData(JSONArray data) {
        Logger.i("mails: " + data);
        // Keyed by id; when ids repeat, the last saved mail wins.
        HashMap<String, Mail> saved = new HashMap<>();
        for (Mail m : readSaved()) {
            saved.put(m.id, m);
        }
        ArrayList<Mail> list = new ArrayList<>();
        // A null array gives an empty list. Mails missing from the server's list also drop out of
        // the saved state when it is written below.
        for (int i = 0; data != null && i < data.length(); i++) {
            // optJSONObject gives null for a non-object entry, and the Mail constructor then
            // fails. One bad entry ends the load with the old list still in place.
            Mail mail = new Mail(data.optJSONObject(i));
            Mail old = saved.get(mail.id);
            if (old != null) {
                // Max keeps a flag once set, so the server cannot turn a read or rewarded mail
                // back to unread or unrewarded.
                mail.isRead = Math.max(mail.isRead, old.isRead);
                mail.isReward = Math.max(mail.isReward, old.isReward);
            }
            list.add(mail);
        }
        mails = list;
        // The state is saved before the game is told, so the count callback sees what is stored.
        saveMailState();
        SDKCallbacks.OnMailCountChanged();
    }

    private ArrayList<Mail> readSaved() {
        ArrayList<Mail> list = new ArrayList<>();
        try {
            // With nothing saved, the default "[]" gives an empty list. A parse error is logged,
            // and the mails read before it are kept.
            JSONArray array = new JSONArray(GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "mail_state", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new Mail(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return list;
    }

    public synchronized ArrayList<Mail> getMails() {
        // A copy, so callers can iterate while a load replaces the list; the Mail objects
        // themselves are shared.
        return new ArrayList<>(mails);
    }

    public synchronized int getNeverReadMailNum() {
        int num = 0;
        for (Mail m : mails) {
            if (m.isRead == 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * Mail objects from getMails are the same ones held here, so changes to them are stored only
     * when this runs.
     */
    public synchronized void saveMailState() {
        try {
            JSONArray array = new JSONArray();
            for (Mail m : mails) {
                array.put(m.toJson());
            }
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "mail_state", array.toString());
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Opens the mail list; the listener hears when the player leaves it (or a mail opened from it).
     */
    public static void showMailDialog(final MailCloseListener listener) {
        // The listener is static, so a second call replaces the first caller's listener.
        SDKCallbacks.mMailListener = listener;
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The mail list is copied when this runs on the UI thread, not when
                    // showMailDialog is called.
                    new MailListDialog(GlobalHelper.getmCurrentActivity(), getInstance().getMails()).show();
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });
    }
}
