package com.ralvivia.www.logic;

import rx.Observable;

/**
 * The app's start-up step that WatchPhoneApp runs first; it emits true and completes.
 */
public class AppInfoManager {
    private static final AppInfoManager instance = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return instance;
    }

    public Observable<Boolean> init() {
        return Observable.just(true);
    }
}
