/*
 * Turns a runtime permission request into an Observable that emits once whether every requested
 * permission was granted. Subscribing asks the current BaseActivity to request the permissions
 * under a fresh request code, and parks the subscriber in a static map under that code.
 * onRequestPermissionsResult must then be called with the same code; it removes the subscriber and
 * emits true or false before completing. Both steps share the static map and the counter.
 */
package com.ralvivia.www.observer;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.ralvivia.www.ui.activity.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RequestPermissionsObserver {

    /**
     * Keys are request codes; an entry stays from the request until its result arrives.
     */
    private static final HashMap<Integer, Subscriber<? super Boolean>> gSubscriberHashMap = new HashMap<Integer, Subscriber<? super Boolean>>();

    /**
     * Starts at 1 and goes up by one per request, so each pending subscriber gets its own code.
     */
    private static int gCurrentRequestPermissionsCode = 1;

    public static Observable<Boolean> getObserver(@NonNull final String[] permissions,
                                                  final String rationaleStr) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // With no current activity, or one already collected, no request is made and the
                // subscriber gets an error.
                WeakReference<BaseActivity> baseActivityWeakReference = BaseActivity.getCurrentActivityRef();
                if (baseActivityWeakReference == null) {
                    subscriber.onError(new Throwable("can not find focus activity"));
                } else {
                    BaseActivity baseActivity = baseActivityWeakReference.get();
                    if (baseActivity == null) {
                        subscriber.onError(new Throwable("can not find focus activity"));
                    } else {
                        // The subscriber is stored before the request is made, so a result for
                        // this code can find it.
                        gSubscriberHashMap.put(gCurrentRequestPermissionsCode, subscriber);
                        baseActivity.requestPermissions(gCurrentRequestPermissionsCode, permissions, rationaleStr);
                        gCurrentRequestPermissionsCode++;

                    }
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }


    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes not issued here, or already answered, are ignored.
        if (!gSubscriberHashMap.containsKey(requestCode)) return;
        Subscriber<? super Boolean> subscriber = gSubscriberHashMap.remove(requestCode);
        // an interrupted request brings empty arrays: nothing was granted
        boolean isCanGo = grantResults.length > 0;
        // One denied permission is enough for false; for example, grants {GRANTED, DENIED} give
        // false.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isCanGo = false;
                break;
            }
        }
        if (!isCanGo) {
            subscriber.onNext(false);
            subscriber.onCompleted();
            return;
        }
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
