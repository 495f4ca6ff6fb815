// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): there is
// no console here, so the "published" values are the stand-in's defaults (none) plus what a test or a
// typed line sets with setRemoteValue; fetch always completes and takes a copy of them, activate makes
// that copy the one the getters read.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();
    private static final Map<String, String> sPublished = new HashMap<>();

    private Map<String, String> mFetched = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    /** What the console would publish: seen by the next fetch. A null value removes the key. */
    public static void setRemoteValue(String key, String value) {
        synchronized (sPublished) {
            if (value == null) {
                sPublished.remove(key);
            } else {
                sPublished.put(key, value);
            }
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * The interval is only printed; unlike the real client, every fetch reads the published
     * values.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(() -> {
            synchronized (sPublished) {
                synchronized (this) {
                    mFetched = new HashMap<>(sPublished);
                }
            }
            System.out.println("FirebaseRemoteConfig fetched " + mFetched.size() + " values (interval "
                    + minimumFetchIntervalInSeconds + "s)");
            source.setResult(null);
        }).start();
        return source.getTask();
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = !mActive.equals(mFetched);
        mActive = new HashMap<>(mFetched);
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(changed);
        return source.getTask();
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : mActive.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue());
        }
        return all;
    }

    public synchronized String getString(String key) {
        String v = mActive.get(key);
        return v == null ? "" : v;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase();
        // The real client also reads "t" and "y" as true; this stub does not.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }
}
