// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.TaskCompletionSource): the
// producer side of a Task, used by the other stand-ins to complete the tasks they hand out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> mTask = new Task<>();

    public Task<T> getTask() {
        return mTask;
    }

    public void setResult(T result) {
        mTask.complete(result, null);
    }

    public void setException(Exception e) {
        mTask.complete(null, e);
    }
}
