// Stand-in for Play Asset Delivery (com.google.android.play.core.assetpacks.AssetPackManager): packs are
// delivered by the Play Store, which is absent on this machine, so no pack is on the device
// (getAssetLocation answers null) and each request to the store fails with "Play Store not found".
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AssetPackManager {
    private final Context mContext;
    private final Set<AssetPackStateUpdateListener> mListeners = new CopyOnWriteArraySet<>();

    AssetPackManager(Context context) {
        mContext = context;
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        return null;
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        return storeRequest("fetch " + packNames);
    }

    public AssetPackStates cancel(List<String> packNames) {
        System.out.println("AssetPackManager cancel " + packNames + ": nothing is downloading");
        return new AssetPackStates(Collections.emptyMap());
    }

    public Task<Void> removePack(String packName) {
        return storeRequest("removePack " + packName);
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return storeRequest("showCellularDataConfirmation");
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        // Kept but never called; real managers report pack state changes to listeners.
        mListeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    private <T> Task<T> storeRequest(String what) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Thread(() -> {
            System.out.println("AssetPackManager " + what + ": Play Store not found on " + mContext.getPackageName());
            source.setException(new IllegalStateException("Play Store not found: asset packs are unavailable"));
        }).start();
        return source.getTask();
    }
}
