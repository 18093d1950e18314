package com.ralvivia.www.logic;

import com.baidu.mapapi.SDKInitializer;
import com.ralvivia.www.WatchPhoneApp;

import rx.Observable;

/**
 * Initialises the Baidu map and location SDK on the application context, once the app has started.
 */
public class LocationBaiduManager {
    private static final LocationBaiduManager instance = new LocationBaiduManager();

    public static LocationBaiduManager getInstance() {
        return instance;
    }

    public Observable<Boolean> init() {
        return Observable.defer(() -> {
            SDKInitializer.initialize(WatchPhoneApp.getInstance().getApplicationContext());
            return Observable.just(true);
        });
    }
}
