package com.games.gp.sdks.applog;

/**
 * Log ids, increasing across launches (the last one is kept by Saver).
 */
public class IDCreator {
    private static final String KEY = "__log_id__";
    private static long mLastId = -1;

    public static synchronized void initCreator() {
        // -1 means not yet loaded from Saver.
        if (mLastId < 0) {
            mLastId = Saver.getLong(KEY);
        }
    }

    public static synchronized long createId() {
        initCreator();
        mLastId++;
        // Saved at every id, so after a restart ids go on. A last saved 41 gives 42.
        Saver.saveLong(KEY, mLastId);
        return mLastId;
    }
}
