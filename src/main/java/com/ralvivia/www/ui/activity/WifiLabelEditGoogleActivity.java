/*
 * Lets the user place a named Wi-Fi label on a Google map. The map opens on a stored position. The
 * user pans until the wanted spot sits at the map's center, and the confirm button reads that
 * center coordinate and posts it to the server with the chosen Wi-Fi name and MAC. An optional
 * WifiLabelEntity from the intent pre-fills the name and tip text and gives the starting camera
 * position, unless the static wifiLabelLatLng is set, which wins. The lifecycle drives the MapView
 * and the GoogleApiClient: onResume connects, onConnected subscribes to fused location updates,
 * and onPause disconnects.
 */
package com.ralvivia.www.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.model.WifiLabelEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 创建 WifiLabelEditGoogleActivity 地图
 * Map Google For People Create Electronic Fence Wifilabel Activity
 */
public class WifiLabelEditGoogleActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener{

	private static String TAG = LogUtil
			.makeLogTag(WifiLabelEditGoogleActivity.class);

	public final static String INTENT_EXTRA_WIFI_LABEL_ENTITY = 
			"INTENT_EXTRA_WIFI_LABEL_ENTITY";

	Button button_left, button_right;
	EditText edittext_wifilabel;
	ImageView imageview_weilandel;
	LinearLayout linearlayout_tixing;
	TextView textview_tixing;
	TextView textview_weilantip;
	// Google Map
	GoogleMap mMap;
	MapView mMapView;
	WifiLabelEntity wifiLabelEntity = null;
	/**
	 * Static, so every instance of this activity shares it and it outlives them; when it is
	 * non-null, onCreate centers the camera here instead of on the entity's stored position.
	 */
	public static LatLng wifiLabelLatLng = null;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Shared request used by onConnected: updates every 5000 ms at high accuracy, accepted as
	 * often as every 16 ms when another client triggers them.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
        .setInterval(5000)         // 5 seconds
        .setFastestInterval(16)    // 16ms = 60fps
        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	// 四舍五入截取开始：
	public static Number getRealValue(final double value, final int decimals)
	{
		Number number;
		// Returns a Long when decimals is 0 and a Double otherwise, so callers that cast the
		// result to Double must pass a non-zero count.
		if(decimals == 0)
		{
			number = Long.valueOf(Math.round(value * 10.0D + 5D) / 10L);
		} else
		{
			// Scales by 10^decimals, rounds to a whole number and scales back; e.g. 12.3456789
			// with 6 decimals gives 12345678.9, rounded to 12345679, then 12.345679.
			final double scale = Math.pow(10D, decimals);
			number = Double.valueOf(Math.round(value * scale) / scale);
		}
		return number;
	}

	// 四舍五入截取结束
	@Override
	@SuppressLint("SetTextI18n")
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_label_edit_google);
		
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		edittext_wifilabel = (EditText) findViewById(R.id.edittext_wifilabel);
		imageview_weilandel = (ImageView) findViewById(R.id.imageview_weilandel);
		linearlayout_tixing = (LinearLayout) findViewById(R.id.linearlayout_tixing);
		textview_tixing = (TextView) findViewById(R.id.textview_tixing);
		textview_weilantip = (TextView) findViewById(R.id.textview_weilantip);

		button_left.setOnClickListener(mClickListener);
		button_right.setOnClickListener(mClickListener);
		linearlayout_tixing.setOnClickListener(mClickListener);
		imageview_weilandel.setOnClickListener(mClickListener);
		textview_tixing.setOnClickListener(mClickListener);
		textview_weilantip.setOnClickListener(mClickListener);

		// Null means a new label is being created; an existing entity pre-fills the name, tip and
		// camera position.
		wifiLabelEntity = (WifiLabelEntity) getIntent().getSerializableExtra(
				INTENT_EXTRA_WIFI_LABEL_ENTITY);
		// Gets the MapView from the XML layout and creates it
	    mMapView = (MapView) findViewById(R.id.map);
	    // MapView needs its own onCreate before use, and the saved state is forwarded so the map
	    // can restore itself after recreation.
	    mMapView.onCreate(savedInstanceState);

	    // Gets to GoogleMap from the MapView and does initialization stuff
	    mMap = mMapView.getMap();
	    mMap.setMyLocationEnabled(true);

	    // Built once per instance; the connection is made in onResume, not here.
	    if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

	    LatLng latlng = null;

		if (wifiLabelEntity == null)
		{
			edittext_wifilabel.setText("");
			textview_weilantip.setText(getString(R.string.str_enter_remind));
		}
		else
		{
			latlng = new LatLng(wifiLabelEntity.getLatitude(),
					wifiLabelEntity.getLongitude());
			edittext_wifilabel.setText("" + wifiLabelEntity.getName());
			textview_weilantip.setText("" + wifiLabelEntity.getWifilabel());
		}

		// The static position takes priority; with neither it nor an entity, the camera keeps the
		// map's default view. Both branches use zoom 15 with no bearing or tilt.
		if(wifiLabelLatLng != null){
			CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(wifiLabelLatLng.latitude, wifiLabelLatLng.longitude)).zoom(15)
				.bearing(0).tilt(0).build();

			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}else{
			if(latlng != null) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(latlng.latitude, latlng.longitude)).zoom(15)
					.bearing(0).tilt(0).build();
				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}
	}

	/**
	 * Public setter for the tip text, which finishWifilabelSetup later stores as the entity's
	 * wifilabel.
	 */
	public void setTextviewWeiLanTip(final String strTip)
	{
		textview_weilantip.setText(strTip);
	}

	/**
	 * 点击完成按钮的后调方法 完成对Wi-Fi标签的添加
	 */
	private void finishWifilabelSetup()
	{
		hideSoftInput(edittext_wifilabel);

		// An empty name stops here with a toast, and nothing is sent.
		if (TextUtils.isEmpty(edittext_wifilabel.getText().toString()))
		{
			showToast(getString(R.string.str_enter_fence_name));
		}
		else
		{
			int left = mMapView.getLeft();
			int top = mMapView.getTop();
			int right = mMapView.getRight();
			int bottom = mMapView.getBottom();

			// Computes the center in the MapView's own coordinates, which
			// Projection.fromScreenLocation expects; e.g. a view from left 0 to right 1080 gives x
			// = 540.
			int x = (right - left) / 2;
			int y = (bottom - top) / 2;

			Projection proj = mMap.getProjection();
			Point p = new Point(x, y);
			LatLng latlng = proj.fromScreenLocation(p);

			//四舍五入结果
			java.lang.Double d_result_lng =  (java.lang.Double) getRealValue(latlng.longitude, 6);
			java.lang.Double d_result_lat =  (java.lang.Double) getRealValue(latlng.latitude, 6);

			// The name and MAC arrays come from the launching intent and are indexed by choice
			// (default 0), so both must exist and hold that index or the request call throws.
			String[] wifiLabelListName = getIntent().getStringArrayExtra("wifilist");
			String[] wifiLabelListMAC = getIntent().getStringArrayExtra("wifimac");
			int choice = getIntent().getIntExtra("wifichoice", 0);
			String watchid = getIntent().getStringExtra("watchid");

			if (wifiLabelEntity == null)
			{
				wifiLabelEntity = new WifiLabelEntity();
				wifiLabelEntity.setName(""
						+ edittext_wifilabel.getText().toString());
				wifiLabelEntity
						.setWifilabel("" + textview_weilantip.getText());
				// The -1 index and radius 2 live only on the local entity; the request below sends
				// neither.
				wifiLabelEntity.setDbrecord_index(-1);
				wifiLabelEntity.setRadius(2);
				wifiLabelEntity.setLatitude(latlng.latitude);
				wifiLabelEntity.setLongitude(latlng.longitude);
				// Only the first Wi-Fi slot is filled, and the second and third are sent empty.
				// The request is asynchronous and the activity finishes at once, so the outcome is
				// reported only through toasts.
				DoRequestDeviceSetWifiMark(watchid, edittext_wifilabel.getText().toString(), Double.toString(d_result_lng), Double.toString(d_result_lat), wifiLabelListMAC[choice], wifiLabelListName[choice], "", "", "", "");
				finish();
			}
			else
			{
				wifiLabelEntity.setName(""
						+ edittext_wifilabel.getText().toString());
				wifiLabelEntity
						.setWifilabel("" + textview_weilantip.getText());
				wifiLabelEntity.setRadius(2);
				wifiLabelEntity.setLatitude(latlng.latitude);
				wifiLabelEntity.setLongitude(latlng.longitude);
				// Editing sends the unrounded center coordinates as text.
				DoRequestDeviceSetWifiMark(watchid, edittext_wifilabel.getText().toString(), Double.toString(latlng.longitude), Double.toString(latlng.latitude), wifiLabelListMAC[choice], wifiLabelListName[choice], "", "", "", "");
				finish();
			}

		}
	}

	private void DoRequestDeviceSetWifiMark(final String watchId, String wifi_mark_name, String longitude, String latitude, 
			String wifi1_mac, String wifi1_name, String wifi2_mac, String wifi2_name, String wifi3_mac, String wifi3_name)
	{
		RequestParams params = new RequestParams();
		// Every other parameter is prefixed with an empty string, which turns a null argument into
		// the text "null"; the token is always sent empty.
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("watchId", "" + watchId);
		params.add("wifi_mark_name", "" + wifi_mark_name);
		params.add("longitude", "" + longitude);
		params.add("latitude", "" + latitude);
		params.add("wifi1_mac", "" + wifi1_mac);
		params.add("wifi1_name", "" + wifi1_name);
		params.add("wifi2_mac", "" + wifi2_mac);
		params.add("wifi2_name", "" + wifi2_name);
		params.add("wifi3_mac", "" + wifi3_mac);
		params.add("wifi3_name", "" + wifi3_name);
		params.add("token", "");

		HttpRestClient.post("http://api.vendor.example:7000/device/setWifiMark.gz", "", "",
				params, new TextHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString)
					{
						// A non-200 status is reported as failure here too; only a 200 clears the
						// watch's Wi-Fi label flag in SPGlobal.
						if(statusCode != 200)
						{
							Toast.makeText(WifiLabelEditGoogleActivity.this, getString(R.string.str_wifi_add_label_fail),Toast.LENGTH_SHORT).show();
						}else{
							SPGlobal.setWatchWifiLabelFlag(watchId, false);
							Toast.makeText(WifiLabelEditGoogleActivity.this, getString(R.string.str_wifi_add_label_successful),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(final int statusCode, final Header[] headers,
							final String responseString, final Throwable throwable)
					{
						// Transport errors and error statuses show the same failure toast and
						// leave the flag unchanged.
						Toast.makeText(WifiLabelEditGoogleActivity.this, getString(R.string.str_wifi_add_label_fail),Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart()
					{

					}

					@Override
					public void onFinish()
					{

					}
				});
	}

	/** 跳转到编辑围栏提示页面 */
	private void gotoDianZiWeiLanEditTip()
	{
		Intent myIntent = new Intent(WifiLabelEditGoogleActivity.this,
				DianZiWeiLanEditTipActivity.class);
		Bundle bundle = new Bundle();
		// The current tip text goes to the tip editor under INTENT_EXTRA_TIP_INFO; no result is
		// read back here, since startActivity is used, so setTextviewWeiLanTip is the public way
		// to update it.
		bundle.putString("INTENT_EXTRA_TIP_INFO", ""
				+ textview_weilantip.getText());
		myIntent.putExtras(bundle);

		startActivity(myIntent);
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Dispatches by view id: back leaves without saving, confirm validates and submits,
			// the delete icon clears the name, and any of the three tip views opens the tip
			// editor.
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_right:
				finishWifilabelSetup();
				break;
			case R.id.imageview_weilandel:
				edittext_wifilabel.setText("");
				break;
			case R.id.linearlayout_tixing:
			case R.id.textview_tixing:
			case R.id.textview_weilantip:
				gotoDianZiWeiLanEditTip();
				break;
			default:
			}
		}
	};

	@Override
    protected void onPause() {
        // Disconnecting stops the location updates requested in onConnected, and onResume
        // reconnects.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Relies on onCreate having built the client; a successful connect leads to onConnected.
        mGoogleApiClient.connect();
        mMapView.onResume();
        super.onResume();
    }

	@Override
	protected void onDestroy()
	{
		// MapView requires each lifecycle event to be forwarded from its host, as in the
		// neighbouring overrides.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
    	super.onSaveInstanceState(outState);
    	mMapView.onSaveInstanceState(outState); 
	}

	@Override
	public boolean onMyLocationButtonClick() {
		// Returning false lets the map run its default my-location behavior.
		return false;
	}

	/**
	 * Receives the fused updates requested in onConnected, but the body ignores them, so the
	 * camera never follows the device.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	/**
	 * Connection failures and suspensions are ignored, with no retry or message shown.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		 // Runs after each connect from onResume and re-subscribes with REQUEST and this activity
		 // as listener.
		 LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}
}
