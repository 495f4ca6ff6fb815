/*
 * Wraps the Play Core asset pack manager for on-demand asset packs: init stores the result
 * callback and creates the manager, onResume registers the state listener and onPause removes it.
 * While registered, the listener turns each pack state update into an AppBundleResult passed to
 * that callback through reportMsg, and sends Firebase events for some states. downloadAssets,
 * cancelDownload and removeDownloadedAssets start manager tasks whose own listeners mostly log, so
 * download progress reaches the callback only through the state listener. getAssetsPath and the
 * download methods use the manager without a null check, so init or onResume must run first.
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class AppBundleLogic {
    /**
     * Set the first time a Wi-Fi wait is seen and not reset in this class, so the cellular-data
     * dialog is shown at most once per process.
     */
    private static boolean waitForWifiConfirmationShown = false;
    /**
     * Created lazily by init or onResume from the application context and shared by every method.
     */
    private static AssetPackManager manager;


    /**
     * Receives pack state changes only between onResume and onPause; each update is reported with
     * its status code and a status-specific message.
     */
    private static AssetPackStateUpdateListener listener = new AssetPackStateUpdateListener() {
        @Override
        public void onStateUpdate(final AssetPackState state) {
            Logger.i("onStateUpdate: " + state.status());

            switch (state.status()) {
                // An unknown status is reported as "unknown code".
                case AssetPackStatus.UNKNOWN:
                    reportMsg(state.name(), state.status(), "unknown code");
                    FirebaseEventsHelper.SendEvent("AABDownUnKown", state.name());
                    break;
                case AssetPackStatus.PENDING:
                    reportMsg(state.name(), state.status(), "");
                    Logger.i("Pending");
                    break;

                case AssetPackStatus.DOWNLOADING:
                    long downloaded = state.bytesDownloaded();
                    long totalSize = state.totalBytesToDownload();
                    // Progress is a fraction, not a percentage, e.g. 2,500,000 of 10,000,000 bytes
                    // gives 0.25, sent as "0.2500"; Locale.US keeps the decimal separator a dot
                    // whatever the device locale.
                    double percent = (double) downloaded / totalSize;
                    String downloadPercent = String.format(Locale.US, "%.4f", percent);
                    Logger.i("PercentDone=" + downloadPercent);
                    reportMsg(state.name(), state.status(), downloadPercent);
                    break;

                case AssetPackStatus.TRANSFERRING:
                    reportMsg(state.name(), state.status(), "");
                    break;

                case AssetPackStatus.COMPLETED:
                    reportMsg(state.name(), state.status(), "");
                    Logger.i("COMPLETED");
                    FirebaseEventsHelper.SendEvent("AABDownCompleted", state.name());
                    break;

                case AssetPackStatus.FAILED:
                    // The message carries the numeric error code as text.
                    reportMsg(state.name(), state.status(), "" + state.errorCode());
                    Logger.e("FAILED:" + state.errorCode());
                    FirebaseEventsHelper.SendEvent("AABDownFail", state.name());
                    break;

                case AssetPackStatus.CANCELED:
                    reportMsg(state.name(), state.status(), "");
                    Logger.i("CANCELED");
                    break;

                case AssetPackStatus.WAITING_FOR_WIFI:
                    // Message "0" reports the dialog being shown; the later result reports "1"
                    // when accepted and "2" when denied, each with the WAITING_FOR_WIFI status
                    // captured from this update, and other result codes report nothing.
                    if (!waitForWifiConfirmationShown) {
                        reportMsg(state.name(), state.status(), "0");
                        manager.showCellularDataConfirmation(GlobalHelper.getmCurrentActivity()).addOnSuccessListener(new OnSuccessListener<Integer>() {
                            @Override
                            public void onSuccess(Integer resultCode) {
                                if (resultCode == Activity.RESULT_OK) {
                                    reportMsg(state.name(), state.status(), "1");
                                    Logger.d("Confirmation dialog has been accepted.");
                                } else if (resultCode == Activity.RESULT_CANCELED) {
                                    reportMsg(state.name(), state.status(), "2");
                                    Logger.d("Confirmation dialog has been denied by the user.");
                                }
                            }
                        });
                        waitForWifiConfirmationShown = true;
                    }
                    // Sent on every Wi-Fi wait update, including those after the dialog has been
                    // shown.
                    FirebaseEventsHelper.SendEvent("AABDownWaitWifi", state.name());
                    break;

                case AssetPackStatus.NOT_INSTALLED:
                    reportMsg(state.name(), state.status(), "");
                    Logger.i("NOT_INSTALLED");
                    FirebaseEventsHelper.SendEvent("AABDownNotInstall", state.name());
                    break;
            }

        }
    };

    /**
     * Receives every report; reports made while it is null are dropped.
     */
    private static Action<AppBundleResult> mCallback = null;

    /**
     * Replaces any earlier callback but keeps an existing manager instead of creating another.
     */
    public static void init(Action<AppBundleResult> callback) {
        Activity context = GlobalHelper.getmCurrentActivity();
        mCallback = callback;
        if (manager == null) {
            manager = AssetPackManagerFactory.getInstance(context.getApplicationContext());
        }
    }


    /**
     * Packs the pack name, status code and message into a fresh result for the callback.
     */
    private static void reportMsg(String packName, int code, String msg) {
        AppBundleResult ar = new AppBundleResult();
        ar.assetName = packName;
        ar.msg = msg;
        ar.status = code;
        if (mCallback != null) {
            mCallback.onResult(ar);
        }
    }

    public static AssetBundlePath getAssetsPath(String packName, String assetPath) {
        Logger.i("getAssetsPath:" + packName + "," + assetPath);
        // Assets are looked up under an assetpack/ folder inside the pack, e.g. pack "levels" with
        // "maps/a.bin" resolves "assetpack/maps/a.bin".
        String pathAssetFile = "assetpack/" + assetPath;
        AssetLocation assetLocation = manager.getAssetLocation(packName, pathAssetFile);
        // Null means the manager could not locate the asset, and the caller then gets null too.
        if (assetLocation == null) {
            return null;
        }
        AssetBundlePath path = new AssetBundlePath();
        // The asset may sit inside a larger file, so the caller reads size bytes starting at
        // offset in path.
        path.path = assetLocation.path();
        path.offset = assetLocation.offset();
        path.size = assetLocation.size();

        return path;

    }

    public static void downloadAssets(final String packName) {
        Logger.i("downloadAssets : " + packName);
        final String assetName = packName;
        // Requests just this one pack; progress reaches the callback through the registered state
        // listener, while this success handler only logs the states and swallows any exception.
        manager.fetch(Collections.singletonList(packName))
                .addOnSuccessListener(new OnSuccessListener<AssetPackStates>() {
                    @Override
                    public void onSuccess(AssetPackStates result) {

                        Logger.i("downloadAssets[" + assetName + "] > onSuccess > ");
                        if (result == null) {
                            return;
                        }
                        try {
                            Map<String, AssetPackState> map = result.packStates();
                            if (map == null) {
                                return;
                            }
                            Set<String> keys = map.keySet();
                            for (String key : keys) {
                                AssetPackState as = map.get(key);
                                if (as == null) {
                                    continue;
                                }
                                Logger.i("downloadAssets[" + assetName + "] > onSuccess > AssetPackState > "
                                        + as.name() + " > "
                                        + as.status() + " > "
                                        + as.bytesDownloaded() + " > "
                                        + as.totalBytesToDownload() + " > "
                                        + as.transferProgressPercentage() + " > "
                                        + as.errorCode());

                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.i("downloadAssets[" + assetName + "] > onFailure > " + exception.getMessage());
                        // A failed fetch request is reported with FAILED status and message
                        // "failure", which the caller can tell apart from a state-listener failure
                        // carrying an error code.
                        reportMsg(assetName, AssetPackStatus.FAILED, "failure");
                        FirebaseEventsHelper.SendEvent("AABDownFailure", assetName);
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                    @Override
                    public void onComplete(Task<AssetPackStates> task) {
                        if (task.isSuccessful()) {
                            Logger.i("downloadAssets[" + assetName + "] > onComplete > isSuccessful");
                        }
                        if (task.isComplete()) {
                            Logger.i("downloadAssets[" + assetName + "] > onComplete > isComplete");
                        }
                        if (task.getException() != null) {
                            Logger.i("downloadAssets[" + assetName + "] > onComplete > getException > " + task.getException().getMessage());
                        }
                    }
                });
    }

    public static void cancelDownload(String packName) {
        Logger.i("cancelDownload : " + packName);
        // No report is made here and the returned task is neither awaited nor checked.
        manager.cancel(Collections.singletonList(packName));
    }

    public static void removeDownloadedAssets(final String packName) {
        Logger.i("removeDownloadedAssets : " + packName);
        final String assetName = packName;
        // Removal results are only logged; nothing is reported to the callback.
        manager.removePack(packName)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Logger.i("removeDownloadedAssets[" + assetName + "] > onComplete > isSuccessful");
                        }
                        if (task.isComplete()) {
                            Logger.i("removeDownloadedAssets[" + assetName + "] > onComplete > isComplete");
                        }
                        if (task.getException() != null) {
                            Logger.i("removeDownloadedAssets[" + assetName + "] > onComplete > getException > " + task.getException().getMessage());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Logger.i("removeDownloadedAssets[" + assetName + "] > onFailure > " + exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                Logger.i("removeDownloadedAssets[" + assetName + "] > onSuccess");
            }
        });
    }


    public static void onPause() {
        // Does nothing if no manager has been created yet.
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }

    public static void onResume() {
        // Creates the manager if init has not run, so onResume alone starts state updates, though
        // reports reach nobody until init sets a callback.
        if (manager == null) {
            manager = AssetPackManagerFactory.getInstance(GlobalHelper.getmCurrentActivity().getApplicationContext());
        }
        manager.registerListener(listener);
    }

}
