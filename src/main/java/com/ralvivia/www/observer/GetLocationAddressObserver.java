/*
 * Looks up a street address for a watch's position and stores it on the watch entity.
 * getWatchLocation uses the saved map-type setting to choose either the Baidu reverse geocoder or
 * the Google geocoding web service, and subscribes to that inner Observable. When the lookup
 * yields a string, it writes the string into the entity and emits the entity once before
 * completing. A missing position, or an error from either lookup, reaches the subscriber as
 * onError. The outer work starts on a new thread, the lookups are subscribed on the main thread,
 * and results are observed on the main thread.
 */
package com.ralvivia.www.observer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.net.HttpRestClient;

import cz.msebera.android.httpclient.Header;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class GetLocationAddressObserver {

    public static Observable<WatchListEntity> getWatchLocation(final WatchListEntity watchListEntity) {
        return Observable.create(new Observable.OnSubscribe<WatchListEntity>() {
            @Override
            public void call(final Subscriber<? super WatchListEntity> subscriber) {
                // It is an error only when both coordinates are empty; a single empty coordinate
                // still goes on to the lookup.
                if (TextUtils.isEmpty(watchListEntity.getLatitude()) && TextUtils.isEmpty(watchListEntity.getLongitude())) {
                    subscriber.onError(new Throwable("Empty location"));
                } else {
                    Observable<String> getLocationObserver;
                    // True selects Baidu with the entity's converted LatLng; false selects Google
                    // with its prepared latlng string.
                    if (SPSystemSetup.getSetupInfoEntity().isMap_type()) {
                        getLocationObserver = getGTAddressByBaiduMap(watchListEntity.getBaiduConverterLatLon());
                    } else {
                        getLocationObserver = getGTAddressByGoogle(watchListEntity.getGoogleReverseString());
                    }
                    getLocationObserver.subscribe(new Action1<String>() {
                        @Override
                        public void call(String address) {
                            // The entity passed in is changed and emitted, so the caller's own
                            // object holds the address after success.
                            watchListEntity.setAddr(address);
                            subscriber.onNext(watchListEntity);
                            subscriber.onCompleted();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            subscriber.onError(throwable);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过google地理编码接口反查地址
     *
     * @param googleReverseString google地址转换参数字符串
     */
    private static Observable<String> getGTAddressByGoogle(final String googleReverseString) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The query becomes latlng=<string>&sensor=false, sent with no extra header
                // because the header name is empty.
                final RequestParams params = new RequestParams();
                params.add("latlng", googleReverseString);
                params.add("sensor", "false");
                HttpRestClient.get("http://maps.googleapis.com/maps/api/geocode/json", "", "", params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(int i, Header[] headers, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // The address is cut out by text position rather than by parsing JSON:
                            // it takes the text between the first formatted_address key and the
                            // first geometry key.
                            int istart = response.indexOf("formatted_address\"");
                            int iend = response.indexOf("geometry");
                            // Both keys must be present; if either is missing, the subscriber gets
                            // the "no formatted_address" error.
                            if (istart <= response.length() && istart >= 0 && iend <= response.length() && iend >= 0) {
                                String addr = response.substring(istart + "formatted_address\"".length(), iend);
                                // Example: the slice ' : "1 Main St, Town", "' loses its first
                                // colon and first quote, then is cut at its last quote, its last
                                // comma and its last quote again. That leaves '  1 Main St, Town'
                                // with its leading spaces kept.
                                addr = addr.replaceFirst(":", "").replaceFirst("\"", "");
                                int iEndPos = addr.lastIndexOf("\"");
                                addr = addr.substring(0, iEndPos);
                                iEndPos = addr.lastIndexOf(",");
                                addr = addr.substring(0, iEndPos);
                                iEndPos = addr.lastIndexOf("\"");
                                addr = addr.substring(0, iEndPos);
                                subscriber.onNext(addr);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new Throwable("no formatted_address in the reply"));
                            }
                        } else {
                            subscriber.onError(new Throwable("empty reply"));
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
                        // Transport errors and non-2xx replies pass the library's throwable
                        // straight through.
                        subscriber.onError(throwable);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 通过百度地图反查地址
     *
     * @param latLng 经纬度
     */
    private static Observable<String> getGTAddressByBaiduMap(final LatLng latLng) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Each subscription gets a new GeoCoder, and the listener is attached before the
                // search is started.
                GeoCoder mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        // Forward-geocode results never reach the subscriber; only the reverse
                        // callback below emits.
                        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }

                        String country = WatchPhoneApp.getInstance().getApplicationContext().getResources().getConfiguration().locale.getCountry();
                        if (!country.equals("CN") && WatchPhoneApp.getInstance().getApplicationContext().getResources().getConfiguration().locale.getCountry().equals("TW")) {

                        }
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Three checks run in turn: a failed search, no location, then an empty
                        // address. Each ends in onError with the text of the failed condition as
                        // its message, and only a non-empty address is emitted.
                        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            subscriber.onError(new Throwable("if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {"));
                        } else {
                            if (reverseGeoCodeResult.getLocation() == null) {
                                subscriber.onError(new Throwable("if (reverseGeoCodeResult.getLocation() == null) {"));
                            } else {
                                if (TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                                    subscriber.onError(new Throwable("if (TextUtils.isEmpty(reverseGeoCodeResult.getAddress()))"));
                                } else {
                                    subscriber.onNext(reverseGeoCodeResult.getAddress());
                                    subscriber.onCompleted();
                                }
                            }
                        }
                    }
                });
                // The result arrives later through the listener, so call returns before anything
                // is emitted.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
