/**
 * Stand-in for Google Play services' Task (not available here): a task that is already finished,
 * with a result or with an exception. Listeners are called on the main looper.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) {
            // The SDK throws RuntimeExecutionException here; this stub throws
            // IllegalStateException, so code catching the former misses it.
            throw new IllegalStateException("The task failed", exception);
        }
        return result;
    }

    // Throws the task's exception itself when it is of the given type.
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
