/*
 * Exercises the asset-pack helper with no Play Store present. A requested download is reported to
 * the game as failed and logged to analytics. A progress update is formatted with a decimal point
 * whatever the default locale is. Reports go to Unity as JSON, on the object and method given to
 * init.
 */
package com.games.gp.sdks.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Asset packs as the game asks for them; here the Play Store is absent. */
public class AppBundleHelperTest extends SdkTestBase {

    @Test
    public void downloadWithoutStoreIsReportedAsFailed() throws Exception {
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AppBundleHelper.init("Packs", "OnPack");
        AppBundleHelper.onResume();
        // Nothing is installed, so the path of a file inside the pack is empty.
        assertEquals("", AppBundleHelper.getAssetsPath("level2", "a.bundle"));
        AppBundleHelper.downloadAssets("level2");
        JSONObject report = new JSONObject(awaitUnity("Packs OnPack", 3000));
        assertEquals("level2", report.getString("assetName"));
        // The failure report carries the pack name, status 5 and the text failure, and the same
        // pack name goes into an AABDownFailure analytics event.
        assertEquals(5, report.getInt("status"));
        assertEquals("failure", report.getString("msg"));
        assertNotNull(awaitOut("FirebaseAnalytics logEvent AABDownFailure {param=level2}", 1000));
        // Paired with the onResume call above.
        AppBundleHelper.onPause();
    }

    @Test
    public void progressKeepsADecimalPointUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
            AppBundleHelper.init("Packs", "OnPack");
            // init registers the listener in a private static field. Calling it directly feeds a
            // DOWNLOADING state without any store.
            Field listener = AppBundleLogic.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((AssetPackStateUpdateListener) listener.get(null)).onStateUpdate(new AssetPackState() {
                public String name() { return "level2"; }
                public int status() { return AssetPackStatus.DOWNLOADING; }
                public int errorCode() { return 0; }
                public long bytesDownloaded() { return 512; }
                public long totalBytesToDownload() { return 2048; }
                public int transferProgressPercentage() { return 25; }
            });
            // 512 of 2048 bytes gives 0.25, sent with four decimals. Under the German locale, a
            // locale-dependent format would give 0,2500 instead.
            assertEquals("0.2500", new JSONObject(awaitUnity("Packs OnPack", 3000)).getString("msg"));
        } finally {
            // Restored so later tests run under the original default locale.
            Locale.setDefault(locale);
        }
    }
}
