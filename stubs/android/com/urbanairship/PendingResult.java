// Stand-in for Airship's PendingResult (com.urbanairship is not served here): a result that is
// handed to each callback once it is set.
package com.urbanairship;

import java.util.ArrayList;
import java.util.List;

public class PendingResult<T> {
    private final List<ResultCallback<T>> mCallbacks = new ArrayList<>();
    private boolean mDone;
    private T mResult;

    public synchronized void setResult(T result) {
        mResult = result;
        mDone = true;
        for (ResultCallback<T> callback : mCallbacks) {
            // Runs on this thread under the lock; Airship posts callbacks to a Looper.
            callback.onResult(result);
        }
        mCallbacks.clear();
    }

    public synchronized void addResultCallback(ResultCallback<T> callback) {
        if (mDone) {
            callback.onResult(mResult);
        } else {
            mCallbacks.add(callback);
        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
