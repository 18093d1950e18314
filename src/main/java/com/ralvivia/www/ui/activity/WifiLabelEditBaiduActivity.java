/*
 * Lets the user name a wifi label, place it by panning a Baidu map under its centre, and send the
 * name, centre coordinates and a chosen wifi network's MAC and name to the server. onCreate binds
 * the views and reads an optional WifiLabelEntity from the intent. It then starts a location
 * client that reports a fix every 1000 ms, and centres the map on the static wifiLabelLatLng or
 * else on the entity's coordinates. Saving converts the map view's centre pixel to a LatLng, fills
 * in the entity or creates one, posts the request and finishes at once. The server's reply only
 * shows a toast, and the location listener keeps moving the location dot until onDestroy nulls
 * mMapView.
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
import android.widget.Toast;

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

public class WifiLabelEditBaiduActivity extends BaseActivity {
	private static String TAG = LogUtil.makeLogTag(WifiLabelEditBaiduActivity.class);
	Button button_left;
	Button button_right;
	EditText edittext_wifilabel;
	ImageView imageview_weilandel;
	LinearLayout linearlayout_tixing;
	TextView textview_tixing;
	
	/**
	 * Intent key for the entity being edited; when the extra is absent the screen works in
	 * new-label mode.
	 */
	public static final String INTENT_EXTRA_WIFI_LABEL_ENTITY = "INTENT_EXTRA_WIFI_LABEL_ENTITY";
	/**
	 * Stays null when no entity was passed; finishWifilabelSetup then creates one from the
	 * screen's values.
	 */
	WifiLabelEntity wifiLabelEntity = null;
	TextView textview_weilantip;
	// 百度地图API相关
    MapView mMapView;
    BaiduMap mBaiduMap;
    
    // 定位相关
    LocationClient mLocClient;
    /**
     * Created with the activity and registered with the location client in onCreate; it reads
     * mMapView, mBaiduMap, wifiLabelEntity and isFirstLoc from this instance.
     */
    final MyLocationListener myListener = new MyLocationListener();
    MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Static, so it is shared by every instance of this activity; when non-null it takes
     * precedence over the entity's coordinates when centring the map in onCreate.
     */
    public static LatLng wifiLabelLatLng = null;
    
    /**
     * One listener serves every clickable view and dispatches on the view id; the reminder row,
     * its text and the tip text all open the tip editor.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_right:
				finishWifilabelSetup();
				break;
			case R.id.imageview_weilandel:
				// Clears only the label name; the tip text is left as it is.
				edittext_wifilabel.setText("");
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
    
	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_label_edit_baidu);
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
		
		// Null when the caller passed no entity, which selects the new-label branches below.
		wifiLabelEntity = (WifiLabelEntity) getIntent().getSerializableExtra(INTENT_EXTRA_WIFI_LABEL_ENTITY);
		
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mMapView = (MapView) findViewById(R.id.bmapView);
		
		mBaiduMap = mMapView.getMap();
		// The initial zoom of 15 lies inside the 3 to 19 range applied further down.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// Enables the location layer so that the setMyLocationData calls here and in the listener
		// draw a dot.
		mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // Registering before start() lets the listener receive fixes from the first one on.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 在室外打开gps
        double maxZoomLevel = 19.0;
        double minZoomLevel = 3.0;
        // Requests fixes in Baidu's bd09ll latitude/longitude system, so they can be passed to the
        // map without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Interval between location fixes, in milliseconds.
        option.setScanSpan(1000); // 扫描时间
        mLocClient.setLocOption(option);
        mLocClient.start();
        
		// Maximum comes first, then minimum: zoom is limited to levels 3 through 19.
		mBaiduMap.setMaxAndMinZoomLevel((float) maxZoomLevel, (float) minZoomLevel);
		
		LatLng center = null;
		if(wifiLabelEntity==null){
			edittext_wifilabel.setText("");
	    	textview_weilantip.setText(getString(R.string.str_enter_remind));
		}else{
	        center = new LatLng(wifiLabelEntity.getLatitude(),wifiLabelEntity.getLongitude());
			// String concatenation turns a null name or tip into the text "null".
			edittext_wifilabel.setText(""+wifiLabelEntity.getName());
			textview_weilantip.setText(""+wifiLabelEntity.getWifilabel());
		}
		
		// The static point wins over the entity's point; with neither, the map keeps its default
		// position and only the location fixes move the dot.
		if(wifiLabelLatLng!=null){
			// Accuracy and direction are fixed at 100 here, while the listener uses the fix's
			// radius for accuracy.
			MyLocationData locData = new MyLocationData.Builder()
	        .accuracy(100.0f)
	        .direction(100.0f)
	        .latitude(wifiLabelLatLng.latitude)
	        .longitude(wifiLabelLatLng.longitude).build();
			mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(wifiLabelLatLng.latitude,wifiLabelLatLng.longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
		}else if(center!=null){
			MyLocationData locData = new MyLocationData.Builder()
	        .accuracy(100.0f)
	        .direction(100.0f)
	        .latitude(center.latitude)
	        .longitude(center.longitude).build();
			mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(center.latitude,center.longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
		}
        
        // Returning true for two or more pointers consumes multi-touch, so pinch gestures never
        // reach the map, while single-finger drags return false and still pan it.
        mMapView.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				//只允许单点触摸屏幕
				return event.getPointerCount() > 1;
			}
        });
    }

	/**
	 * Replaces the tip text, which finishWifilabelSetup later copies into the entity.
	 */
	public void setTextviewWeiLanTip(String tip) {
		textview_weilantip.setText(tip);
	}

	/***************************************************************
	 * 完成添加位置信息(取得中心点坐标)，提交服务器保存、放回Go前屏幕
	 **************************************************************/
	private void finishWifilabelSetup() {
		// The keyboard is hidden before validation, whichever branch follows.
		hideSoftInput(edittext_wifilabel);
		// An empty name only shows a toast: nothing is sent and the activity stays open.
		if(TextUtils.isEmpty(edittext_wifilabel.getText().toString())){
			showToast(getString(R.string.str_wifi_input_label_name));
    	}else{
   		
		//取得地图的中间的经度纬度
			int left = mMapView.getLeft();
			int top = mMapView.getTop();
			int right = mMapView.getRight();
			int bottom = mMapView.getBottom();

		// mapView中心位置的屏幕地理坐标
			
			
			int x = (right - left) / 2;
			// x and y are the middle of the map view in its own pixels, as the projection takes
			// them. With left 0 and right 1080, x is 540. A width of 1081 also gives 540, because
			// the halving is integer division.
			int y = (bottom - top) / 2;
			// The saved point is whatever lies under the view's centre, not the latest location
			// fix.
			Projection projection = mBaiduMap.getProjection();
		// 这个point就是地图中心的经纬度
			LatLng pt = projection.fromScreenLocation(new Point(x, y));

			// Parallel arrays: the same index picks both the name and the MAC, so both extras must
			// be present and hold index choice for the request below.
			String[] wifiLabelListName = getIntent().getStringArrayExtra("wifilist");
			String[] wifiLabelListMAC = getIntent().getStringArrayExtra("wifimac");
			// Defaults to 0, the first entry, when the extra is missing.
			int choice = getIntent().getIntExtra("wifichoice", 0);
			
			String watchId = getIntent().getStringExtra("watchid");
			
		    // Only a new entity gets index -1; both branches set radius 1 and the centre
		    // coordinates, then send the same request and finish.
		    if(wifiLabelEntity==null){
		    	wifiLabelEntity = new WifiLabelEntity();
		    	wifiLabelEntity.setName(""+edittext_wifilabel.getText().toString());
		    	wifiLabelEntity.setWifilabel(""+textview_weilantip.getText());
		    	wifiLabelEntity.setDbrecord_index(-1);
		    	wifiLabelEntity.setRadius(1);
		        wifiLabelEntity.setLatitude(pt.latitude);
		        wifiLabelEntity.setLongitude(pt.longitude);
		    	
		        // Only the first wifi slot is filled; the other two slots go as empty strings.
		        // finish() follows straight after posting, so the reply's toasts appear after the
		        // activity has begun finishing.
		        DoRequestDeviceSetWifiMark(watchId, edittext_wifilabel.getText().toString(),
	                    Double.toString(pt.longitude), Double.toString(pt.latitude),
	                    wifiLabelListMAC[choice], wifiLabelListName[choice], "","","","");
		        this.finish();
				
			}else{
	        	wifiLabelEntity.setName(""+edittext_wifilabel.getText().toString());
	        	wifiLabelEntity.setWifilabel(""+textview_weilantip.getText());
		        wifiLabelEntity.setRadius(1);
		        wifiLabelEntity.setLatitude(pt.latitude);
		        wifiLabelEntity.setLongitude(pt.longitude);
		        DoRequestDeviceSetWifiMark(watchId, edittext_wifilabel.getText().toString(),
	                    Double.toString(pt.longitude), Double.toString(pt.latitude),
	                    wifiLabelListMAC[choice], wifiLabelListName[choice], "","","","");
		        this.finish();
			}
    	}
	}

	/**
	 * Posts the label as form parameters; each value is prefixed with "", so a null argument is
	 * sent as the text "null".
	 */
	private void DoRequestDeviceSetWifiMark(
			final String watchId,
			final String wifi_mark_name,
			final String longitude, 
			String latitude, 
			String wifi1_mac, 
			String wifi1_name, 
			String wifi2_mac,
			String wifi2_name,
			String wifi3_mac,
			String wifi3_name
			) {

        RequestParams params = new RequestParams();
        // The user id comes from the stored login result.
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", ""+watchId);
        params.add("wifi_mark_name", ""+wifi_mark_name);
        params.add("longitude", ""+longitude);
        params.add("latitude", ""+latitude);
        params.add("wifi1_mac", ""+wifi1_mac);
        params.add("wifi1_name", ""+wifi1_name);
        params.add("wifi2_mac", ""+wifi2_mac);
        params.add("wifi2_name", ""+wifi2_name);
        params.add("wifi3_mac", ""+wifi3_mac);
        params.add("wifi3_name", ""+wifi3_name);
        params.add("token", "");
        HttpRestClient.post("http://api.watch.example:7000/device/setWifiMark.gz",
                "", "", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Any status other than 200 counts as failure, even though the handler
                        // reported success.
                        if (statusCode != 200) {
                            Toast.makeText(WifiLabelEditBaiduActivity.this, getString(R.string.str_wifi_add_label_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            // On success the label flag stored for this watch id is cleared before
                            // the toast.
                            SPGlobal.setWatchWifiLabelFlag(watchId, false);
                            Toast.makeText(WifiLabelEditBaiduActivity.this, getString(R.string.str_wifi_add_label_successful), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(WifiLabelEditBaiduActivity.this, getString(R.string.str_wifi_add_label_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
	}
	
	/**
	 * Passes the current tip text to the tip editor; startActivity is used, so no result comes
	 * back to this activity.
	 */
	private void gotoDianZiWeiLanEditTip() {
		Intent myIntent = new Intent(this,DianZiWeiLanEditTipActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_EXTRA_TIP_INFO",""+textview_weilantip.getText());
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}
	
    @Override
    protected void onPause() {
        // Forwards the pause to the MapView before the base class handles it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Forwards the resume to the MapView before the base class handles it.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and the layer is disabled before the map is destroyed; nulling
        // mMapView makes later fixes be ignored by the listener.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

	public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The dot's accuracy circle uses the fix's radius; the direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The flag is cleared on the first fix only when creating a new label; while editing
            // it stays true.
            if (isFirstLoc&&(wifiLabelEntity==null)) {
                isFirstLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	/**
	 * Starts true for each activity instance and is read and cleared only by the location
	 * listener.
	 */
	boolean isFirstLoc = true;// 是否首次定位
    
    

}
