/*
 * Runs PermissionAPI requests on a fresh SDKMainActivity and plays the user's answer back as the
 * activity result the system's permission screen would deliver. Codes 1 and 2 are checked as the
 * write-storage and camera permissions. The game gets each answer as a Unity message to the object
 * and method named in the request.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Permissions as the game asks for them through PermissionAPI. */
public class PermissionAPITest extends SdkTestBase {
    private SDKMainActivity activity;

    @Before
    public void start() {
        // Fully set up, so its started activities can be read and results fed back through its
        // shadow.
        activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }

    /** The user's answer, delivered by the system's permission screen to the game activity. */
    private void answer(String permission, boolean grant) {
        Intent request;
        // Skips other started activities until the permission request, which requestPermissions
        // records as an intent with ACTION_REQUEST_PERMISSIONS.
        do {
            request = shadowOf(activity).getNextStartedActivity();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        // The grant is recorded before the result is delivered, so a check made while handling the
        // result already sees the permission.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // The result carries the names and results extras the platform uses, with one permission
        // and its answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void reqPermissionAnswersTheGameObject() {
        assertFalse(PermissionAPI.isPermissionGranted(Manifest.permission.CAMERA));
        // Code 2 asks for the camera. The game object gets "1" for granted, and SDKLinkUI also
        // gets the raw map with 0.
        PermissionAPI.reqPermission(2, "Perm", "OnCamera");
        answer(Manifest.permission.CAMERA, true);
        assertEquals("1", awaitUnity("Perm OnCamera", 2000));
        assertEquals("{\"android.permission.CAMERA\":0}", awaitUnity("SDKLinkUI onRequestPermissionsResult", 2000));
        assertTrue(PermissionAPI.isPermissionGranted(Manifest.permission.CAMERA));
    }

    @Test
    public void statusIsNeverAskedThenDeniedThenGranted() {
        // Status is 2 before any request, 3 after a denial and 1 once granted.
        assertEquals(2, PermissionAPI.getPermissionStatus(2));
        PermissionAPI.reqPermission(2, "Perm", "OnCamera");
        answer(Manifest.permission.CAMERA, false);
        assertEquals("0", awaitUnity("Perm OnCamera", 2000));
        assertEquals(3, PermissionAPI.getPermissionStatus(2));
        PermissionAPI.reqPermission(2, "Perm", "OnCamera");
        answer(Manifest.permission.CAMERA, true);
        assertEquals("1", awaitUnity("Perm OnCamera", 2000));
        assertEquals(1, PermissionAPI.getPermissionStatus(2));
        // Code 9 is answered "0" with no reply fed in.
        PermissionAPI.reqPermission(9, "Perm", "OnOther");
        assertEquals("0", awaitUnity("Perm OnOther", 2000));
    }

    @Test
    public void aPermissionGrantedWithoutAskingIsAllowed() {
        // With the permission already granted, code 1 answers "1" and reports status 1 without any
        // reply being fed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionAPI.reqPermission(1, "Perm", "OnStore");
        assertEquals("1", awaitUnity("Perm OnStore", 2000));
        assertEquals(1, PermissionAPI.getPermissionStatus(1));
    }
}
