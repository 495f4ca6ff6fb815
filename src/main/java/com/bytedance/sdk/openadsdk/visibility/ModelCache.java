/*
 * Keeps at most one AdModel in a static soft reference, so the garbage collector may clear it
 * under memory pressure and readers then get null.
 */
package com.bytedance.sdk.openadsdk.visibility;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.lang.ref.SoftReference;

public class ModelCache {
    public static SoftReference<AdModel> cachedModel = null;

    public static AdModel getCachedModel() {
        SoftReference<AdModel> reference = cachedModel;
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    public static void setCachedModel(AdModel adModel) {
        // A null argument leaves any earlier cached model in place.
        if (adModel == null) {
            return;
        }

        cachedModel = new SoftReference<>(adModel);
    }
}
