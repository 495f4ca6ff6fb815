/*
 * Gives the account-dialog tests a logged-in player. It also provides helpers that walk a dialog's
 * view tree depth first to find a view by label or type, and that click it and then run posted
 * work.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.robolectric.Robolectric;

/**
 * Shared by the tests of the account dialogs: a new player logged in with the parameters fetched
 * (as UserImpl.userLogin does), and finding and clicking the dialogs' views.
 */
public abstract class AccountUiTestBase extends SdkTestBase {

    /**
     * The activity is made current before logging in, and the parameters are fetched only after
     * fastLogin. The activity is returned for tests that show dialogs on it.
     */
    public static Activity newPlayer() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        new UserBiz(act).fastLogin();
        AllParamBiz.getInstance(act).getAllParam("");
        return act;
    }

    /**
     * idle runs what the click posted to the main looper, such as showing or dismissing a dialog,
     * before the test checks.
     */
    public static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Matches a TextView whose text equals the label exactly; Button extends TextView, so buttons
     * are found by their caption too.
     */
    public static View find(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Returns the first view of that type in depth-first order, or null when there is none, since
     * casting null gives null.
     */
    public static <T extends View> T find(Dialog d, Class<T> type) {
        return type.cast(find(d.getWindow().getDecorView(), type::isInstance));
    }

    /**
     * Tests v before its children, and the children in index order, so the first match in
     * pre-order wins. A view that is not a ViewGroup has no children to search, and null means no
     * match.
     */
    public static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
