/*
 * Logs every received event at debug level, with its tag and its info map; the other Observer
 * callbacks do nothing.
 */
package com.evdarix.mlks.core.events.observers;

import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.core.events.KSEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class KSDebugObserver implements Observer<KSEvent> {

    public static final String TAG = "KSDebugObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(KSEvent ksEvent) {
        // String concatenation prints a null info map as "null", so events without details log
        // without failing.
        Log.d(TAG, "Event Received :" + ksEvent.getEvent().name() + " infos : " + ksEvent.getInfos());
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
