/*
 * Sets a plain activity as the current one, initialises the services, starts a Play Games login
 * and waits up to three seconds for the id to reach the callback.
 */
package com.games.gp.sdks.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Play Games sign-in; no account is signed in here, so the game gets "". */
public class ServicesHelperTest extends SdkTestBase {

    @Test
    public void loginWithoutAccountAnswersEmptyId() {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ServicesHelper.initServics();
        // The one-element array lets the lambda store the answer. Null means no answer yet, so the
        // wait ends on any answer, including the empty string.
        String[] id = {null};
        ServicesHelper.loginGames(v -> id[0] = v);
        assertTrue(waitFor(() -> id[0] != null, 3000));
        assertEquals("", id[0]);
    }
}
