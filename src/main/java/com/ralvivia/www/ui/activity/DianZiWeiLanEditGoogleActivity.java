/*
 * Lets the user name a geofence, pick its reminder type and place it by panning a Google map so
 * that the map's center marks the spot. onCreate reads an optional DianZiWeiLanEntity and a watch
 * id from the launching intent, fills the name and tip fields, and moves the camera to the static
 * weiLanLatLng if it is set, or else to the entity's stored coordinates. Tapping the tip opens
 * DianZiWeiLanEditTipActivity for a result, and onActivityResult writes the chosen text back. The
 * right button validates the name, reads the coordinate under the map center and returns the
 * filled entity to the caller. The location client connects in onResume, asks for updates in
 * onConnected and disconnects in onPause, while every MapView lifecycle call is forwarded
 * alongside the activity's own.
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
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;

/**
 * The activity serves as its own connection callback, connection-failure listener and location
 * listener, so mGoogleApiClient and requestLocationUpdates both receive this.
 */
public class DianZiWeiLanEditGoogleActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener {
	
	Button button_left;
	Button button_right;
	EditText edittext_weilan;
	ImageView imageview_weilandel;
	LinearLayout linearlayout_tixing;
	TextView textview_tixing;
	TextView textview_weilantip;
	MapView mMapView;
	GoogleMap mMap;
    GoogleApiClient mGoogleApiClient;

	public final static String INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY = "INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY";
	/**
	 * Null means a new fence is being created, and non-null means an existing one is being edited;
	 * finishWeiLanSetup fills in whichever applies and returns it.
	 */
	DianZiWeiLanEntity dianZiWeiLanEntity = null;
	/**
	 * Read from the "watchid" extra and used for the fence-distance lookup when a new fence is
	 * created; the edit path uses the entity's own watch id instead.
	 */
	private String watchid = "";

	private static final String TAG = LogUtil
			.makeLogTag(DianZiWeiLanEditGoogleActivity.class);

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianziweilan_edit_google);

		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		edittext_weilan = (EditText) findViewById(R.id.edittext_weilan);
		imageview_weilandel = (ImageView) findViewById(R.id.imageview_weilandel);
		linearlayout_tixing = (LinearLayout) findViewById(R.id.linearlayout_tixing);
		textview_tixing = (TextView) findViewById(R.id.textview_tixing);
		textview_weilantip = (TextView) findViewById(R.id.textview_weilantip);

		// 设置单击监听器
		button_left.setOnClickListener(mClickListener);
		button_right.setOnClickListener(mClickListener);
		linearlayout_tixing.setOnClickListener(mClickListener);
		imageview_weilandel.setOnClickListener(mClickListener);
		textview_tixing.setOnClickListener(mClickListener);
		textview_weilantip.setOnClickListener(mClickListener);

		dianZiWeiLanEntity = (DianZiWeiLanEntity) getIntent()
				.getSerializableExtra(INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY);

		watchid = getIntent().getStringExtra("watchid");
		LogUtil.LOGD(TAG, "watchid:" + watchid);

		// *** 地图初始化代码 ***
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate with the saved state before getMap is called; the
		// overrides further down forward the rest of its lifecycle.
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		mMap.setMyLocationEnabled(true);

		// The client is only built here; connect happens in onResume, so onConnected cannot run
		// before the activity resumes.
		if (mGoogleApiClient == null) {
			// 创建一个GoogleApiClient实例
			mGoogleApiClient = new GoogleApiClient.Builder(
					this.getApplicationContext()).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		}

		// Stays null for a new fence, so without weiLanLatLng the camera stays wherever the map
		// first places it.
		LatLng center = null;

		if (dianZiWeiLanEntity == null) {
			edittext_weilan.setText("");
			// A new fence defaults to the enter-remind text, which the tip screen compares against
			// to decide which option to highlight.
			textview_weilantip.setText(this
					.getString(R.string.str_enter_remind));
			LogUtil.LOGD(TAG, "dianZiWeiLanEntity == null");
		} else {
			LogUtil.LOGD(TAG, "getLatitude:" + dianZiWeiLanEntity.getLatitude());
			LogUtil.LOGD(TAG, "getLongitude:"
					+ dianZiWeiLanEntity.getLongitude());
			center = new LatLng(dianZiWeiLanEntity.getLatitude(),
					dianZiWeiLanEntity.getLongitude());
			edittext_weilan.setText("" + dianZiWeiLanEntity.getName());
			textview_weilantip.setText("" + dianZiWeiLanEntity.getTiptype());
		}

		// The static weiLanLatLng takes precedence over the entity's stored coordinates when both
		// are present.
		if (weiLanLatLng != null) {
			LogUtil.LOGD(TAG, "weiLanLatLng latitude:" + weiLanLatLng.latitude);
			LogUtil.LOGD(TAG,
					"weiLanLatLng longitude:" + weiLanLatLng.longitude);

			// Zoom 15 with zero bearing and tilt gives a north-up, flat view centered on the
			// target.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(weiLanLatLng.latitude,
							weiLanLatLng.longitude)).zoom(15).bearing(0)
					.tilt(0).build();

			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} else if (center != null) {
			LogUtil.LOGD(TAG, "center latitude:" + center.latitude);
			LogUtil.LOGD(TAG, "center longitude:" + center.longitude);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(center.latitude, center.longitude))
					.zoom(15).bearing(0).tilt(0).build();

			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	/**
	 * Called from onActivityResult with the text returned by the tip screen.
	 */
	public void setTextviewWeiLanTip(String tip) {
		textview_weilantip.setText(tip);
	}

	/**
	 * One listener serves all six views and dispatches on view id; the tip row, its label and the
	 * tip text all open the same tip editor.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {	

			case R.id.button_left:
				finish();
				break;
			case R.id.button_right:
				finishWeiLanSetup();
				break;
			case R.id.imageview_weilandel:
				edittext_weilan.setText("");
				break;
			case R.id.textview_tixing:
			case R.id.linearlayout_tixing:
			case R.id.textview_weilantip:
				gotoDianZiWeiLanEditTip();
				break;
			}
		}
	};

	/**
	 * Needs a non-empty name; otherwise it shows a toast and the activity stays open.
	 */
	private void finishWeiLanSetup() {

		// 隐藏软键盘
		hideSoftInput(edittext_weilan);

		if (TextUtils.isEmpty(edittext_weilan.getText().toString())) {
			showToast(getString(R.string.str_enter_fence_name));
		} else {

			// These bounds are relative to the parent, so only their differences are used: x and y
			// are the midpoint in the map view's own pixel coordinates, which is what the
			// projection converts. For example, left 0 and right 1080 give x 540.
			int left = mMapView.getLeft();
			int top = mMapView.getTop();
			int right = mMapView.getRight();
			int bottom = mMapView.getBottom();

			// Fence position is the map point under the center of the map view
			int x = (right - left) / 2;
			// Worked example: with top 0 and bottom 1201, y is 600, because integer
			// division drops the half pixel.
			int y = (bottom - top) / 2;
			Projection projection = mMap.getProjection();
			LatLng pt = projection.fromScreenLocation(new Point(x, y));

			// A new entity gets record index -1 and the flag false, while an edited one keeps its
			// index and gets the flag true, so the receiver can tell the two cases apart.
			if (dianZiWeiLanEntity == null) {
				dianZiWeiLanEntity = new DianZiWeiLanEntity();
				SPGlobal.getWatchFenceDistance(watchid);
				dianZiWeiLanEntity.setName(""
						+ edittext_weilan.getText().toString());
				dianZiWeiLanEntity.setTiptype("" + textview_weilantip.getText());
				dianZiWeiLanEntity.setDbrecord_index(-1);
				dianZiWeiLanEntity.setRadius(2);
				dianZiWeiLanEntity.setLatitude(pt.latitude);
				dianZiWeiLanEntity.setLongitude(pt.longitude);

				Intent intent = new Intent();
				intent.putExtra("EXTRA_DIAN_ZI_WEI_LAN_ENTITY",
						dianZiWeiLanEntity);
				intent.putExtra("EXTRA_DIAN_ZI_WEI_LAN_FLAG",
						false);

				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The edit path keeps the entity's record index and takes the watch id from the
				// entity rather than from the intent.
				SPGlobal.getWatchFenceDistance(dianZiWeiLanEntity
						.getWatchId());
				dianZiWeiLanEntity.setName(""
						+ edittext_weilan.getText().toString());
				dianZiWeiLanEntity.setTiptype("" + textview_weilantip.getText());
				dianZiWeiLanEntity.setRadius(2);
				dianZiWeiLanEntity.setLatitude(pt.latitude);
				dianZiWeiLanEntity.setLongitude(pt.longitude);

				Intent intent = new Intent();
				intent.putExtra("EXTRA_DIAN_ZI_WEI_LAN_ENTITY",
						dianZiWeiLanEntity);
				intent.putExtra("EXTRA_DIAN_ZI_WEI_LAN_FLAG",
						true);

				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void gotoDianZiWeiLanEditTip() {
		// Passes the current tip text so the tip screen can highlight the matching option.
		Intent myIntent = new Intent(this, DianZiWeiLanEditTipActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(DianZiWeiLanEditTipActivity.INTENT_EXTRA_TIP_INFO, ""
				+ textview_weilantip.getText());
		myIntent.putExtras(bundle);

		startActivityForResult(myIntent, REQUEST_CODE_EDIT_TIP);
	}

	/**
	 * Matched in onActivityResult to pick out the tip editor's reply.
	 */
	private static final int REQUEST_CODE_EDIT_TIP = 32;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE_EDIT_TIP) {
			if (resultCode == RESULT_OK) {
				// The tip screen attaches an intent to every RESULT_OK it sets, so data is present
				// on this path.
				String tip = data
						.getStringExtra(DianZiWeiLanEditTipActivity.EXTRA_RESULT_NEW_WEI_LAN_TIP);
				setTextviewWeiLanTip(tip);
			}
		} else {
			// Request codes other than the tip editor's go to BaseActivity.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}

	/**
	 * Shared by every instance and used in onConnected each time the client connects.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	/*
	 * Called by Location Services if the GoogleApiClient is 'suspended'.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. Starts periodic location updates.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// This runs after every successful connect, and onResume connects again on each resume.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, REQUEST, this); // LocationListener
	}

	/**
	 * 方法必须重写 管理当前地图menu生命周期
	 */
	@Override
	protected void onResume() {
		// Connecting here lets onConnected start location updates while the activity is in the
		// foreground.
		mGoogleApiClient.connect();
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 方法必须重写 管理当前地图menu生命周期
	 */
	@Override
	protected void onPause() {
		// Disconnecting in onPause pairs with connect in onResume.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}

		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 方法必须重写 管理当前地图menu生命周期
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 方法必须重写 管理当前地图menu生命周期
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The super call runs first here, and the MapView is notified afterwards.
		mMapView.onLowMemory();
	}

	/**
	 * 方法必须重写 管理当前地图menu生命周期
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView saves its state into the same bundle that onCreate later passes back to
		// mMapView.onCreate.
		mMapView.onSaveInstanceState(outState);
	}
	
	/**
	 * Static, so a value assigned before launch persists across instances; onCreate reads it and
	 * lets it override the entity's coordinates for the initial camera position.
	 */
	public static LatLng weiLanLatLng = null;

}
