// Stand-in for Play Core tasks (com.google.android.play.core.tasks.Task): a result that arrives later;
// listeners run on the main thread once the task completes.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners wait until complete() and are then posted to the main looper; unlike the library's
 * Task, there is no getResult(), so a result reaches callers only through success or complete
 * listeners.
 */
public class Task<T> {
    private final List<Runnable> mWaiting = new ArrayList<>();
    private boolean mComplete;
    private T mResult;
    private Exception mException;

    Task() {
    }

    public synchronized boolean isComplete() {
        return mComplete;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenDone(() -> {
            if (isSuccessful()) {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (!isSuccessful()) {
                listener.onFailure(mException);
            }
        });
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    private Task<T> whenDone(Runnable r) {
        synchronized (this) {
            if (!mComplete) {
                mWaiting.add(r);
                return this;
            }
        }
        new Handler(Looper.getMainLooper()).post(r);
        return this;
    }

    void complete(T result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            mComplete = true;
            mResult = result;
            mException = exception;
            toRun = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable r : toRun) {
            main.post(r);
        }
    }
}
