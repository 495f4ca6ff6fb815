/*
 * Drives SDKMainActivity's permission and activity-result callbacks by hand and records in one
 * list what each kind of listener receives. Permission results go to listeners registered with
 * GEventsDispatcher under GGameActivity_EVENT and also to the game as Unity messages. Activity
 * results go first to the activity's own listeners, then to those registered with LEventsManager.
 * LEventsManager registrations are static, so they are removed in finally.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;
import com.games.gp.sdks.inf.OnResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SDKMainActivityTest extends SdkTestBase {

    @Test
    public void permissionAndActivityResultsReachTheirListeners() {
        SDKMainActivity game = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        List<String> got = new ArrayList<>();

        GEvents events = (event, data) -> got.add(event + " " + data.optInt("requestCode") + " " + data.optJSONObject("datas"));
        int id = GEventsDispatcher.registerEvents("GGameActivity_EVENT", events);
        // Registering the same listener again under the same name is refused with -1, so the
        // permission result below is recorded once.
        assertEquals(-1, GEventsDispatcher.registerEvents("GGameActivity_EVENT", events));
        // The event data carries the request code and, under datas, each permission mapped to its
        // raw result: 0 for granted, -1 for denied.
        game.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{0, -1});
        // removeEvents returns true for the id that registration gave.
        assertTrue(GEventsDispatcher.removeEvents("GGameActivity_EVENT", id));
        assertEquals("GGameActivity_EVENT 7 {\"android.permission.CAMERA\":0,\"android.permission.READ_EXTERNAL_STORAGE\":-1}", got.remove(0));
        // to the game: granted stays 0, a denial the system will not ask about again is -2
        assertEquals("", awaitUnity("SDKLinkUI RefuseStoragePermission", 1000));
        assertEquals("{\"android.permission.CAMERA\":0,\"android.permission.READ_EXTERNAL_STORAGE\":-2}",
                awaitUnity("SDKLinkUI onRequestPermissionsResult", 1000));

        OnResultListener<ActivityResultData> own = (ok, d) -> got.add("own " + ok + " " + d.requestCode + " " + d.resultCode);
        // Adding the same listener twice still gives one call per result, as the expected list
        // shows. It reports true even for a cancelled result.
        game.addActivityResultListener(own);
        game.addActivityResultListener(own);
        OnActivityResultListener late = (a, request, result, data) -> got.add("late " + request);
        // bus registers late while a result is being dispatched. late is not called for request 3,
        // but it is called for request 4, after bus itself has been removed.
        OnActivityResultListener bus = (a, request, result, data) -> {
            got.add("bus " + request);
            LEventsManager.addOnActivityResultListener(late);
        };
        LEventsManager.addOnActivityResultListener(bus);
        try {
            game.onActivityResult(3, Activity.RESULT_OK, new Intent());
            LEventsManager.rmOnActivityResultListener(bus);
            // A null Intent still reaches the listeners: own and late are called for request 4,
            // and bus is not.
            game.onActivityResult(4, Activity.RESULT_CANCELED, null);
        } finally {
            LEventsManager.rmOnActivityResultListener(bus);
            LEventsManager.rmOnActivityResultListener(late);
        }
        // RESULT_OK is -1 and RESULT_CANCELED is 0, which gives the -1 and 0 in the two own
        // entries.
        assertEquals(Arrays.asList("own true 3 -1", "bus 3", "own true 4 0", "late 4"), got);
    }
}
