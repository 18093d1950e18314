/*
 * onCreate forwards the saved state to the map view, takes its GoogleMap, and draws the day's
 * fixes from the intent through showGpsData. showGpsData clears the map, adds one marker per fix
 * and keeps the fix with the greatest calc time as latest. showLatest moves the camera to that fix
 * at zoom 15, publishes its point to the fence and Wi-Fi label editors, copies its coordinates
 * onto the watch and looks up the address. Choosing a date in the track popup fetches and redraws
 * that day, and a location event moves the marker only while today is shown. The map view receives
 * every lifecycle call the activity overrides, including low memory and saved state.
 */
package com.ralvivia.www.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.event.EventReceiveLocationInfo;
import com.ralvivia.www.model.DeviceGetGpsDataEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.observer.GetLocationAddressObserver;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.popupwindow.TrackPopupWindow;

import net.arnx.jsonic.JSON;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import cz.msebera.android.httpclient.Header;
import rx.functions.Action1;

/**
 * The watch's fixes of one day on the Google map, centred on the latest with its address. Another
 * day comes from TrackPopupWindow, a pushed location moves today's latest marker, and the right button
 * opens the watch's fences. The shown fix is where new fences and Wi-Fi labels start.
 */
public class DeviceMapGoogleActivity extends BaseActivity {
	/**
	 * Intent extra keys: a Parcelable array of DeviceGetGpsDataEntity and a Serializable
	 * WatchListEntity. onCreate reads both, and both must be present.
	 */
	public static final String INTENT_EXTRA_GPS_DATA = "INTENT_EXTRA_GPS_DATA";
	public static final String INTENT_EXTRA_WATCH_ENTITY = "INTENT_EXTRA_WATCH_ENTITY";

	Button button_left;
	Button button_right;
	Button button_track;
	TextView textview_address;
	MapView mMapView;
	GoogleMap mMap;
	WatchListEntity watchListEntity;
	DeviceGetGpsDataEntity[] gpsData;
	/**
	 * The fix with the greatest calc time in gpsData, or null when the shown day has no fixes;
	 * showLatest and location events act on it.
	 */
	DeviceGetGpsDataEntity latest;
	/**
	 * The day whose fixes are drawn. It starts as today and changes only after a chosen day's
	 * fixes have arrived.
	 */
	Date day = new Date();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_map_google);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		button_track = (Button) findViewById(R.id.button_track);
		textview_address = (TextView) findViewById(R.id.textview_address);
		button_left.setOnClickListener(mClickListener);
		button_right.setOnClickListener(mClickListener);
		button_track.setOnClickListener(mClickListener);
		mMapView = (MapView) findViewById(R.id.map);
		// The map view has to receive onCreate, with the saved state, before getMap is called.
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();

		watchListEntity = (WatchListEntity) getIntent().getSerializableExtra(INTENT_EXTRA_WATCH_ENTITY);
		Parcelable[] data = getIntent().getParcelableArrayExtra(INTENT_EXTRA_GPS_DATA);
		// The extra comes back as Parcelable[], which cannot be cast to the subclass array; copyOf
		// builds a DeviceGetGpsDataEntity[] and throws ArrayStoreException if any element has
		// another type.
		showGpsData(Arrays.copyOf(data, data.length, DeviceGetGpsDataEntity[].class));
	}

	@Override
	protected boolean isSubscribedEvent() {
		return true;
	}

	/** Every fix a marker; the map centres on the latest. */
	private void showGpsData(DeviceGetGpsDataEntity[] data) {
		// day is always set before showGpsData runs, so the track button names the day whose
		// markers follow.
		button_track.setText(new SimpleDateFormat("yyyy-MM-dd").format(day));
		// The previous day's markers go. Each fix keeps its own new marker, so a location event
		// can move it later.
		mMap.clear();
		gpsData = data;
		latest = null;
		for (DeviceGetGpsDataEntity fix : data) {
			fix.setMarkerG(mMap.addMarker(new MarkerOptions().position(fix.getConverterLatLonG())));
			// With >=, among fixes of equal calc time the last in the array wins; for example,
			// times 10, 20 and 20 pick the third.
			if (latest == null || fix.getCalcTime() >= latest.getCalcTime()) {
				latest = fix;
			}
		}
		if (latest != null) {
			showLatest();
		} else {
			// With no fix that day, only the address is blanked; the camera and the editors' start
			// points keep their previous values.
			textview_address.setText("");
		}
	}

	private void showLatest() {
		LatLng ll = latest.getConverterLatLonG();
		// The camera jumps with no animation and resets zoom to 15 each time, so a zoom the user
		// chose is lost when a pushed location arrives.
		mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(ll).zoom(15).build()));
		// Static fields that the fence and Wi-Fi label editors use as their starting point; each
		// call to showLatest overwrites them.
		DianZiWeiLanEditGoogleActivity.weiLanLatLng = ll;
		WifiLabelEditGoogleActivity.wifiLabelLatLng = ll;
		// The watch takes the fix's own longitude and latitude, while the map uses the converted
		// point.
		watchListEntity.setLongitude(latest.getLongitude());
		watchListEntity.setLatitude(latest.getLatitude());
		// bindToLifecycle drops the answer once the activity goes away, so a late address does not
		// reach a destroyed view. On error the address is blanked.
		GetLocationAddressObserver.getWatchLocation(watchListEntity)
				.compose(this.<WatchListEntity>bindToLifecycle())
				.subscribe(new Action1<WatchListEntity>() {
					@Override
					public void call(WatchListEntity watch) {
						textview_address.setText(watch.getAddr());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						textview_address.setText("");
					}
				});
	}

	/** While today's fixes are shown, a pushed position of this watch moves its latest marker there. */
	public void onEventMainThread(EventReceiveLocationInfo event) {
		XGPushContentPushMsgEntity msg = event.getData();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The marker moves only when a latest fix exists, the shown day is today's date (compared
		// as yyyy-MM-dd text), and the event is for this watch. For example, while yesterday's
		// track is shown, a push for this watch is ignored.
		if (latest == null || !format.format(day).equals(format.format(new Date())) || !watchListEntity.getWatchId().equals(msg.getWatchId())) {
			return;
		}
		latest.setLongitude(msg.getLongitude());
		latest.setLatitude(msg.getLatitude());
		// Only the latest marker moves, and the others stay put. The fix's coordinates are updated
		// first so the converted point reflects the new position.
		latest.getMarkerG().setPosition(latest.getConverterLatLonG());
		showLatest();
	}

	private void showTrackPopupWindow() {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		// Calendar.MONTH is zero-based, so January is passed as 0; the popup opens on the day
		// currently shown.
		TrackPopupWindow popup = new TrackPopupWindow(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		popup.setOnTrackPopupWindowClickListener(new TrackPopupWindow.OnTrackPopupWindowClickListener() {
			@Override
			public void onTrackClick(Date date) {
				// A null date sends no request.
				if (date != null) {
					DoRequestDeviceGetGpsData(date);
				}
			}
		});
		popup.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
	}

	/** The fixes of the chosen day, as the devices page asks for today's. */
	private void DoRequestDeviceGetGpsData(final Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Hour, minute and second are set to zero, which is local midnight; the leftover
		// milliseconds are dropped by the division by 1000.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long beginTime = c.getTimeInMillis() / 1000;
		RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("watchid", watchListEntity.getWatchId());
		params.add("token", "");
		params.add("bydate", "true");
		params.add("beginTime", "" + beginTime);
		// The range covers the day in seconds with the end included: a begin of 1000 gives an end
		// of 87399, which is 86399 seconds later.
		params.add("endTime", "" + (beginTime + 24 * 3600 - 1));
		HttpRestClient.post("http://watchapi.example:7000/device/getGpsData.gz", "", "", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				DeviceGetGpsDataEntity[] data = null;
				// A non-200 code, an empty body or JSON that fails to decode leaves data null.
				// Then the failure toast shows, and the shown day and markers stay as they were.
				if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
					try {
						data = JSON.decode(responseString, DeviceGetGpsDataEntity[].class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (data == null) {
					showToast(getString(R.string.str_get_dev_data_fail));
				} else {
					// day changes only on success and before showGpsData, so the track button and
					// the today check in onEventMainThread match the drawn data.
					day = date;
					showGpsData(data);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(getString(R.string.str_get_dev_data_fail));
			}
		});
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all three buttons and tells them apart by identity.
			if (v == button_left) {
				finish();
			} else if (v == button_right) {
				Intent myIntent = new Intent(DeviceMapGoogleActivity.this, DianZiWeiLanActivity.class);
				myIntent.putExtra(DianZiWeiLanActivity.INTENT_EXTRA_WATCH_ENTITY, watchListEntity);
				startActivity(myIntent);
			} else if (v == button_track) {
				showTrackPopupWindow();
			}
		}
	};

	@Override
	protected void onPause() {
		// The map view must receive the activity's pause, resume and destroy calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The map view also needs low-memory and saved-state calls, in addition to the other
		// lifecycle calls.
		mMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state into the same bundle that onCreate later passes back to
		// it.
		mMapView.onSaveInstanceState(outState);
	}
}
