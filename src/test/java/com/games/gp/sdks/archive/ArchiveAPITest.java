/*
 * Checks ArchiveAPI.uploadArchive against the server's game.archives store and its
 * archive/archiveMore requests. The second argument is a config JSON: status 1 enables uploads,
 * and param.uploadArchive picks the mode, 1 for every call and 2 for once a day. A mode of 0 or a
 * status of 0 uploads nothing.
 */
package com.games.gp.sdks.archive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.utils.GPSharePreSaver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ArchiveAPITest extends SdkTestBase {
    private static final String EVERY_TIME = "{\"status\":1,\"param\":{\"uploadArchive\":1}}";
    private static final String ONCE_A_DAY = "{\"status\":1,\"param\":{\"uploadArchive\":2}}";

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void uploadArchiveLeavesTheArchiveOnTheServer() throws Exception {
        // Seeds both the game's PlayerPrefs file and the SDK's own prefs, so the archive has
        // content from each.
        ctx.getSharedPreferences(ctx.getPackageName() + ".v2.playerprefs", 0).edit().putInt("level", 12).commit();
        ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putString("uid", "42").commit();
        Map<String, JSONObject> archives = server.state("game.archives", ConcurrentHashMap::new);
        archives.clear();

        ArchiveAPI.uploadArchive(ctx, EVERY_TIME);

        // the zip of the game's PlayerPrefs and the SDK's prefs, as the stand-in unpacked it
        assertTrue(waitFor(() -> archives.values().stream().anyMatch(a -> a.optString("file_name").equals("sdk_tmp.zip")
                && a.toString().contains("sdk_tmp.xml") && a.toString().contains("uid_tmp.xml")), 10000));
    }

    @Test
    public void onceADayUploadsOnlyTheFirstCallOfTheDay() throws Exception {
        // A stored day long in the past makes the next once-a-day call count as the first of its
        // day.
        GPSharePreSaver.set(ctx, "uploadArchiveldata", "2000-01-01");
        ArchiveAPI.uploadArchive(ctx, ONCE_A_DAY);
        assertNotNull(awaitRequest("archive/archiveMore", 10000));

        server.clearRequests();
        // The same day again, then mode 0, then status 0: none of these three calls may send
        // archiveMore, which awaitRequest shows by returning null after 1500.
        ArchiveAPI.uploadArchive(ctx, ONCE_A_DAY);
        ArchiveAPI.uploadArchive(ctx, "{\"status\":1,\"param\":{\"uploadArchive\":0}}");
        ArchiveAPI.uploadArchive(ctx, "{\"status\":0,\"param\":{\"uploadArchive\":1}}");
        assertNull(awaitRequest("archive/archiveMore", 1500));
    }
}
