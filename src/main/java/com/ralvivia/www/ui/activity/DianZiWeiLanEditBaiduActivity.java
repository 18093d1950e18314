/*
 * Lets the user place a fence on a Baidu map by panning the map under the centre of the view,
 * naming it and choosing a reminder text, then returns the fence to the caller. onCreate reads the
 * entity (null means a new fence) and the watch id from the intent. It then sets up the map and a
 * location client that pushes device fixes onto the location layer about once a second, and
 * centres the map. The right button runs finishWeiLanSetup, which turns the view's centre pixel
 * into a latitude and longitude, fills the entity and returns it with a flag marking an edit or a
 * new fence. The reminder text is edited in a separate activity and comes back through
 * onActivityResult.
 */
package com.ralvivia.www.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.utils.LogUtil;

public class DianZiWeiLanEditBaiduActivity extends BaseActivity {

	private static final String TAG = LogUtil.makeLogTag(DianZiWeiLanEditBaiduActivity.class);

	/**
	 * DianZiWeiLanActivity writes this same key as a string literal, so the two must stay
	 * identical.
	 */
	public static final String INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY = "INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY";

	Button button_left;
	Button button_right;
	ImageView imageview_weilandel;
	LinearLayout linearlayout_tixing;
	TextView textview_tixing;
	TextView textview_weilantip;
	EditText edittext_weilan;

	LocationClient mLocClient;
	MyLocationConfiguration.LocationMode mCurrentMode;

	BaiduMap mBaiduMap;
	MapView mMapView;

	/**
	 * Created when the activity is constructed, so it exists before onCreate registers it with the
	 * location client.
	 */
	final MyLocationListener myListener = new MyLocationListener();
	DianZiWeiLanEntity dianZiWeiLanEntity = null;

	/**
	 * Static, so it is shared by every instance and outlives any one activity. When non-null it
	 * takes priority over the stored fence position when onCreate centres the map.
	 */
	public static LatLng weiLanLatLng = null;

	boolean isFirstLoc = true;

	// 编辑围栏提醒
	private static final int REQUEST_CODE_EDIT_TIP = 32;
	/**
	 * getStringExtra replaces the "" default with null when the caller sends no watch id, as it
	 * does when editing an existing fence. The edit path in finishWeiLanSetup therefore uses the
	 * entity's own watch id instead.
	 */
	private String watchid="";

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianziweilan_edit_baidu);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		edittext_weilan = (EditText) findViewById(R.id.edittext_weilan);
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

		dianZiWeiLanEntity = (DianZiWeiLanEntity) getIntent().getSerializableExtra(INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY);
		watchid = getIntent().getStringExtra("watchid");

		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		// The starting zoom of 14 lies inside the 3 to 19 range that is clamped further down.
		mBaiduMap.setMapStatus(msu);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms asks for a fix about every second. Each fix is delivered to
		// MyLocationListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// The client is started only after the listener is registered and the options are set, so
		// the first fix already uses them.
		mLocClient.start();

		mBaiduMap.setMaxAndMinZoomLevel(19.0f, 3.0f);

		LatLng center = null;
		// For a new fence the name is blank and the tip shows the default reminder string. For an
		// existing fence both are copied from the entity, and the concatenation turns a null name
		// into "null".
		if (dianZiWeiLanEntity == null) {
			edittext_weilan.setText("");
			textview_weilantip.setText(getString(R.string.str_enter_remind));
		} else {
			center = new LatLng(dianZiWeiLanEntity.getLatitude(), dianZiWeiLanEntity.getLongitude());
			edittext_weilan.setText("" + dianZiWeiLanEntity.getName());
			textview_weilantip.setText("" + dianZiWeiLanEntity.getTiptype());
		}

		// Centring priority is the static weiLanLatLng, then the stored fence position. With
		// neither, the map keeps its default centre until the user pans.
		if (weiLanLatLng != null) {
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(weiLanLatLng.latitude).longitude(weiLanLatLng.longitude).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng ll1 = new LatLng(weiLanLatLng.latitude, weiLanLatLng.longitude);
			MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(ll1);
			mBaiduMap.animateMapStatus(u2);
			LogUtil.LOGD(TAG, "if(weiLanLatLng != null){");
		} else if (center != null) {
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().accuracy(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(center.latitude).longitude(center.longitude).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng ll = new LatLng(center.latitude, center.longitude);
			MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u1);
			LogUtil.LOGD(TAG, "(center != null){");
		} else {
			LogUtil.LOGD(TAG, "cccccccccccccccccccccc");
		}

		// 仅在多指触控时拦截地图触摸事件
		View.OnTouchListener l = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getPointerCount() > 1;
			}
		};
		mMapView.setOnTouchListener(l);

	}

	private void setTextviewWeiLanTip(String tip) {
		textview_weilantip.setText(tip);
	}

	private void finishWeiLanSetup() {
		hideSoftInput(edittext_weilan);
		// An empty name only shows a toast. The activity stays open and no result is set.
		if (TextUtils.isEmpty(edittext_weilan.getText().toString())) {
			showToast(getString(R.string.str_enter_fence_name));
		} else {
			// Example: a map view that spans left 0 to right 1080 gives x = 540, in its own pixels as the projection takes them.
			// The halving is integer division, so a width of 1081 also gives 540.
			int left = mMapView.getLeft();
			int top = mMapView.getTop();
			int right = mMapView.getRight();
			int bottom = mMapView.getBottom();
			// 得到此控件的中心点在控件内的坐标X.
			int x = (right - left) / 2;
			// 得到此控件的中心点在控件内的坐标Y.
			int y = (bottom - top) / 2;

			// 坐标点转经纬度坐标
			Projection projection = mBaiduMap.getProjection();
			// The fence centre is whatever map point lies under the middle of the view when the
			// right button is pressed, not the device's own fix.
			LatLng pt = projection.fromScreenLocation(new Point(x, y));

			if (dianZiWeiLanEntity == null) {
				dianZiWeiLanEntity = new DianZiWeiLanEntity();
				// 半径(米)
				int distance = SPGlobal.getWatchFenceDistance(watchid);
				dianZiWeiLanEntity.setName("" + edittext_weilan.getText().toString());
				dianZiWeiLanEntity.setTiptype("" + textview_weilantip.getText());
				// The index of -1 is set only on new entities. Together with the false flag below,
				// the list screen inserts the fence rather than modifying a row.
				dianZiWeiLanEntity.setDbrecord_index(-1);
				// The radius is the stored distance plus 2, so a stored 200 gives a radius of 202.
				dianZiWeiLanEntity.setRadius(distance + 2);
				dianZiWeiLanEntity.setLatitude(pt.latitude);
				dianZiWeiLanEntity.setLongitude(pt.longitude);
				Intent intent = new Intent();
				intent.putExtra(DianZiWeiLanActivity.EXTRA_DIAN_ZI_WEI_LAN_ENTITY,dianZiWeiLanEntity);
				intent.putExtra(DianZiWeiLanActivity.EXTRA_DIAN_ZI_WEI_LAN_FLAG,false);
				setResult(RESULT_OK,intent);
				finish();
			} else {

				// 半径(米)
				int distance = SPGlobal.getWatchFenceDistance(dianZiWeiLanEntity.getWatchId());
				dianZiWeiLanEntity.setName("" + edittext_weilan.getText().toString());
				dianZiWeiLanEntity.setTiptype("" + textview_weilantip.getText());
				dianZiWeiLanEntity.setRadius(distance + 2);
				dianZiWeiLanEntity.setLatitude(pt.latitude);
				dianZiWeiLanEntity.setLongitude(pt.longitude);
				Intent intent = new Intent();
				intent.putExtra(DianZiWeiLanActivity.EXTRA_DIAN_ZI_WEI_LAN_ENTITY,dianZiWeiLanEntity);
				// A true flag makes DianZiWeiLanActivity modify the stored row instead of
				// inserting a new one.
				intent.putExtra(DianZiWeiLanActivity.EXTRA_DIAN_ZI_WEI_LAN_FLAG, true);
				setResult(RESULT_OK,intent);
				finish();
			}

		}

	}

	private void gotoDianZiWeiLanEditTip() {
		Intent myIntent = new Intent(DianZiWeiLanEditBaiduActivity.this,DianZiWeiLanEditTipActivity.class);
		Bundle bundle = new Bundle();
		// The current tip text is handed to the tip editor so it opens with the present choice.
		// Its answer returns through onActivityResult under REQUEST_CODE_EDIT_TIP.
		bundle.putString("INTENT_EXTRA_TIP_INFO", "" + textview_weilantip.getText());
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent,REQUEST_CODE_EDIT_TIP);
		
	}

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dispatch is by view id. The reminder row, its label and the tip text all open the
			// same tip editor.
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
			case R.id.linearlayout_tixing:
			case R.id.textview_tixing:
			case R.id.textview_weilantip:
				gotoDianZiWeiLanEditTip();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_EDIT_TIP:
			// A cancelled tip edit leaves the shown tip as it was. Only an OK result replaces it
			// with the returned text.
			if (resultCode == RESULT_OK) {
				String tip = data.getStringExtra("EXTRA_RESULT_NEW_WEI_LAN_TIP");
				setTextviewWeiLanTip(tip);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Unlike the fixed accuracy of 100 used in onCreate, live fixes use the radius
			// reported with each location.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc && (dianZiWeiLanEntity == null)) {
				isFirstLoc = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own pause, and resumed before the
		// activity's own resume below.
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
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the reference makes any fix that still arrives after destruction return early
		// in onReceiveLocation.
		mMapView = null;
		super.onDestroy();
	}
}
