/*
 * Application subclass that publishes itself as a static singleton when the process starts,
 * initialises the three preference stores and the SQLite helper, and then runs the app-info and
 * location manager inits one after the other.
 */
package com.ralvivia.www;

import android.support.multidex.MultiDexApplication;

import com.ralvivia.www.db.GTSQLiteTools;
import com.ralvivia.www.logic.AppInfoManager;
import com.ralvivia.www.logic.LocationBaiduManager;
import com.ralvivia.www.utils.LogUtil;

import rx.Observable;
import rx.functions.Action1;

public class WatchPhoneApp extends MultiDexApplication {
    private static String TAG = LogUtil.makeLogTag(WatchPhoneApp.class);
    private static WatchPhoneApp mInstance = null;
    private GTSQLiteTools sqliteTools = null;

    public WatchPhoneApp(){

    }

    public static WatchPhoneApp getInstance() {
        // Returns null before onCreate and after onTerminate.
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // These run before anything that reads the stores, whose accessors dereference the fields
        // set here.
        SPSystemSetup.init(getApplicationContext());
        SPLoginResult.init(getApplicationContext());
        SPGlobal.init(getApplicationContext());
        sqliteTools = new GTSQLiteTools(this);

        Observable<Boolean> observable =  AppInfoManager.getInstance().init();
        // concat subscribes to the location init only after the app-info observable completes; if
        // that one errors, the location init never starts and the error reaches the handler below.
        observable = Observable.concat(observable, LocationBaiduManager.getInstance().init());
        observable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public GTSQLiteTools getSqliteTools() {
        return sqliteTools;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // 程序终止的时候执行
        mInstance = null;
    }
}
