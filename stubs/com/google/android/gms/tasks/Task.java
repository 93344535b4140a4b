/*
 * Stand-in for Google Play services Tasks' Task: a finished asynchronous result. Listeners run on
 * the main looper, as the library runs them.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * @throws IllegalStateException if the task failed, with the failure as its cause
     */
    public TResult getResult() {
        // Here a failed task throws IllegalStateException; the library throws
        // RuntimeExecutionException instead.
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
