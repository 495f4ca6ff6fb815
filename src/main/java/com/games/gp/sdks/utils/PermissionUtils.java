/*
 * Checks and requests Android runtime permissions for two kinds of caller: native code asking for
 * storage access through a PermissionGrant, and the game's scripts, which name a GameObject and a
 * method for the answer. For scripts, requestPermissions answers at once when nothing is missing,
 * when there is no current activity, or below Android 6.0. Otherwise it takes a fresh request
 * code, registers a listener on the game activity's event and starts the system request. The
 * listener matches the result by name and code, sends "1" or "0" through UnityHelper, and removes
 * itself on the main looper.
 */
package com.games.gp.sdks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Runtime permissions. Requests from the game are made on the current activity; the game activity
 * dispatches each result as "GGameActivity_EVENT", and the answer goes to the game's object and
 * method: "1" when every permission asked for is granted, else "0".
 */
public class PermissionUtils {
    /**
     * Storage requests that need no dialog call this at once with CODE_EXTERNAL_STORAGE.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static final int CODE_EXTERNAL_STORAGE = 1001;
    private static final String GAME_ACTIVITY_EVENT = "GGameActivity_EVENT";
    /**
     * Script request codes are incremented before use, so the first is 2001, clear of
     * CODE_EXTERNAL_STORAGE (1001); each request gets its own code to match its result, and
     * AtomicInteger keeps codes distinct across threads.
     */
    private static final AtomicInteger mRequestCode = new AtomicInteger(2000);
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A null context or an empty name is never granted; below Android 6.0 (M) permissions come
     * with the install, so any other name counts as granted.
     */
    public static boolean isPermissionGet(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Activity activity) {
        return isPermissionGet(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True as soon as either of the read and write storage permissions is missing; a null activity
     * also gives true, since every check on it is false.
     */
    public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
        for (String p : STORAGE) {
            if (!isPermissionGet(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the system would still show its dialog with a rationale for storage access.
     */
    public static boolean CanRequestStoragePermission(Activity activity) {
        for (String p : STORAGE) {
            if (shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * False below M, where there is no runtime dialog, and for a null activity.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Asks for storage access. When it is already granted the grant callback runs at once;
     * otherwise the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestExternalPermissions(Activity activity, PermissionGrant grant) {
        // No listener is registered on this path: the result for code 1001 is left to the
        // activity's onRequestPermissionsResult.
        if (!hasStoragePermissionNeedToRequest(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (grant != null) {
                grant.onPermissionGranted(CODE_EXTERNAL_STORAGE);
            }
            return;
        }
        activity.requestPermissions(STORAGE, CODE_EXTERNAL_STORAGE);
    }

    public static void requestSinglePermission(String permission, String goName, String okFunction) {
        requestPermissions(new String[]{permission}, goName, okFunction);
    }

    public static void requestPermissions(String[] permissions, final String goName, final String okFunction) {
        final Activity act = GlobalHelper.getmCurrentActivity();
        // AND over all names: CAMERA granted and RECORD_AUDIO denied gives false; an empty array
        // stays true and answers "1".
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= isPermissionGet(act, p);
        }
        // With no activity every check is false, so the game gets "0" without a dialog; below M
        // with an activity every check is true, so it gets "1".
        if (allGranted || act == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UnityHelper.UnitySendMessage(goName, okFunction, allGranted ? "1" : "0");
            return;
        }
        final int code = mRequestCode.incrementAndGet();
        GEventsDispatcher.registerEvents(GAME_ACTIVITY_EVENT, new GEvents() {
            @Override
            public void onEvent(String event, JSONObject data) {
                // Skips events that are not a permission result with this request's own code,
                // since other requests' listeners can sit on the same event.
                if (data == null || !"onRequestPermissionsResult".equals(data.optString("name"))
                        || data.optInt("requestCode") != code) {
                    return;
                }
                boolean granted = true;
                JSONObject datas = data.optJSONObject("datas");
                // A missing or empty result map counts as denied; otherwise every value must equal
                // PERMISSION_GRANTED (0), and a missing or non-numeric value reads as -1. E.g.
                // {A:0, B:-1} answers "0".
                if (datas == null || datas.length() == 0) {
                    granted = false;
                } else {
                    Iterator<String> keys = datas.keys();
                    while (keys.hasNext()) {
                        granted &= datas.optInt(keys.next(), -1) == PackageManager.PERMISSION_GRANTED;
                    }
                }
                UnityHelper.UnitySendMessage(goName, okFunction, granted ? "1" : "0");
                // Inside the listener, this is the GEvents object; it is captured here because
                // inside the Runnable, this would be the Runnable.
                final GEvents self = this;
                // Removed after the dispatch that is calling this listener has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GEventsDispatcher.removeEvents(GAME_ACTIVITY_EVENT, self);
                    }
                });
            }
        });
        // The listener is registered before the request is started, so the result cannot arrive
        // before it is listening.
        act.requestPermissions(permissions, code);
    }
}
