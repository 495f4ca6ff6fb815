package com.games.gp.sdks.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Asset packs as the game asks for them; here the Play Store is absent (J22). */
public class AppBundleHelperTest extends SdkTestBase {

    @Test
    public void downloadWithoutStoreIsReportedAsFailed() throws Exception {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AppBundleHelper.init("Packs", "OnPack");
        AppBundleHelper.onResume();
        assertEquals("", AppBundleHelper.getAssetsPath("level2", "a.bundle"));
        AppBundleHelper.downloadAssets("level2");
        JSONObject report = new JSONObject(awaitUnity("Packs OnPack", 3000));
        assertEquals("level2", report.getString("assetName"));
        assertEquals(5, report.getInt("status"));
        assertEquals("failure", report.getString("msg"));
        assertNotNull(awaitOut("FirebaseAnalytics logEvent AABDownFailure {param=level2}", 1000));
        AppBundleHelper.onPause();
    }
}
