/*
 * Bridges the game engine and AppBundleLogic for Play asset packs. init registers one callback
 * that turns each AppBundleResult into JSON and sends it to the engine object and method it was
 * given. getAssetsPath is the only call here that returns data synchronously, as a JSON string.
 * The download, cancel, remove and lifecycle calls forward their argument to AppBundleLogic as it
 * is.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * The game's API for Play asset packs (over AppBundleLogic). Pack reports go to the object and
 * method given to init as JSON {"assetName","status","msg"}.
 */
public class AppBundleHelper {

    /**
     * goName and method are captured by the callback, so each pack report goes to the target given
     * to this call.
     */
    public static void init(final String goName, final String method) {
        AppBundleLogic.init(new Action<AppBundleResult>() {
            @Override
            public void onResult(AppBundleResult ar) {
                JSONObject json = new JSONObject();
                try {
                    json.put("assetName", ar.assetName);
                    json.put("status", ar.status);
                    json.put("msg", ar.msg);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                UnityHelper.UnitySendMessage(goName, method, json.toString());
            }
        });
    }

    /**
     * JSON {"path","offset","size"} of assetPath in the downloaded pack, or "" when the pack is not
     * on the device.
     */
    public static String getAssetsPath(String packName, String assetPath) {
        AssetBundlePath path = AppBundleLogic.getAssetsPath(packName, assetPath);
        // A null path from AppBundleLogic becomes the empty string, which callers must check for
        // before parsing the result as JSON.
        if (path == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("path", path.path);
            json.put("offset", path.offset);
            json.put("size", path.size);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json.toString();
    }

    public static void downloadAssets(String packName) {
        AppBundleLogic.downloadAssets(packName);
    }

    public static void cancelDownload(String packName) {
        AppBundleLogic.cancelDownload(packName);
    }

    public static void removeDownloadedAssets(String packName) {
        AppBundleLogic.removeDownloadedAssets(packName);
    }

    public static void onPause() {
        AppBundleLogic.onPause();
    }

    public static void onResume() {
        AppBundleLogic.onResume();
    }
}
