// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task): a result that arrives
// later; listeners run on the main thread once the task completes.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnCompleteListener<T>> mWaiting = new ArrayList<>();
    private boolean mComplete;
    private T mResult;
    private Exception mException;

    Task() {
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized T getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            // A failed task throws a plain RuntimeException here, while the library throws its
            // subclass RuntimeExecutionException.
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!mComplete) {
                mWaiting.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    void complete(T result, Exception exception) {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            toCall = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        for (OnCompleteListener<T> l : toCall) {
            post(l);
        }
    }

    private void post(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
