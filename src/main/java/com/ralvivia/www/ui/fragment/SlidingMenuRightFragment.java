/*
 * Builds the right-hand drawer that lists the user's watches and lets the user add, bind, open or
 * delete them through HTTP POSTs. The add button opens AddDevicePopupWindow, and a typed ID there
 * goes to DoRequestCheckwatch with no entity. The owner field in that reply chooses one of two
 * bind popups, and both popups end in DoRequestAddWatch. Tapping a listed watch calls the same
 * check with its entity and opens the edit screen instead. A long press asks for confirmation and
 * then deletes the watch. Adds and deletes update the shared WatchListAdapter in place and post
 * EventWatchListChanged. Every request shows a progress dialog in onStart and hides it in
 * onFinish.
 */
package com.ralvivia.www.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.event.EventWatchListChanged;
import com.ralvivia.www.model.AddWatchEntity;
import com.ralvivia.www.model.CheckWatchEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.observer.RequestPermissionsObserver;
import com.ralvivia.www.ui.activity.CaptureActivity;
import com.ralvivia.www.ui.activity.DeviceInfoEditActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.WatchListAdapter;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.ui.popupwindow.AddDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindUnboundDevicePopupWindow;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import rx.functions.Action1;

//滑动层的右边页面(添加设备页面)
public class SlidingMenuRightFragment extends BaseFragment implements 
AddDevicePopupWindow.OnAddDevicePopupWindowClickListener ,BindUnboundDevicePopupWindow.OnBindUnboundDevicePopupWindowClickListener,BindDevicePopupWindow.OnBindDevicePopupWindowClickListener{
    
	private final static String TAG = LogUtil.makeLogTag(SlidingMenuRightFragment.class);
    Button button_right;
	ListView mListView ;
	/**
	 * Points to the live fragment from onCreate until onDestroy, and is null otherwise, so callers
	 * of getInstance must check for null.
	 */
	private static SlidingMenuRightFragment instance = null;

	public static SlidingMenuRightFragment getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	
	@Override
	public void onDestroy() {
		// Cleared before the superclass teardown, so getInstance never returns a destroyed
		// fragment.
		instance = null;
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sliding_menu_right, container, false);

		button_right = (Button) view.findViewById(R.id.button_right); //选择设备
		button_right.setOnClickListener(mClickListener);
 		//加载手表列表
 		mListView =(ListView) view.findViewById(R.id.mylistview);
 		// The adapter exists only after this line. updateHeadImage and updateDeviceList
 		// dereference it without a check, so they must not be called before onCreateView.
 		adapter= new WatchListAdapter(getActivity());
 		mListView.setAdapter(adapter);
		//删除手表
 		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletion happens only through the button labelled str_ok, which is registered as
				// the negative button. The str_cancel button does nothing.
				final WatchListEntity  watch = adapter.getItem(position);
				if(watch!=null){
					new AlertDialog.Builder(getActivity())   
				    .setTitle(getString(R.string.str_prompt)) 
				    .setMessage(getString(R.string.str_delete_device)) 
				    .setPositiveButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {  
				        public void onClick(DialogInterface dialog, int whichButton) {  
				        }  
				    }).setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DoRequestUserDelWatch(watch);
					}
				    })  
				    .show();
				}
				// Returning true consumes the long press, so the item click listener below does
				// not also fire for it.
				return true;
			}
		});
 	
 		//手表列表点击事件
 	    mListView.setOnItemClickListener(new OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view,
 					int position, long id) {
 				final WatchListEntity  watch = adapter.getItem(position);
 				if(watch!=null){
 					// Passing the entity puts DoRequestCheckwatch in "open existing" mode, which
 					// leads to the edit screen rather than a bind popup.
 					DoRequestCheckwatch(watch.getWatchId(), watch);
 				}
 			}
 		});

 	    
		return view;
	}

	
	WatchListAdapter adapter=null;
	//头像更新
	public void updateHeadImage(String watchId, String filePath){
		List<WatchListEntity> list = adapter.getAllItems();
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i)!=null && watchId.compareTo(list.get(i).getWatchId())==0){
					list.get(i).setHeadImage(filePath);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	//列表更新
	public void updateDeviceList(){
		// Replaces the whole list with the activity's array. A null array keeps the current items,
		// while an empty array clears the list.
		if(getActivity()!=null){
			WatchListEntity[] watchList = ((SlideMenuMainActivity)getActivity()).getWatchListEntity();
			if(watchList==null){
				return;
			}
			adapter.removeAllItems();
			for (WatchListEntity watchListEntity : watchList) {
				adapter.add(watchListEntity);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private final OnClickListener mClickListener  = new OnClickListener() {
		public void onClick(View v) {
			if(v==button_right){
				showAddDevicePopupWindow(v);
			}
		}
	};
	
	//添加设备界面
	protected void showAddDevicePopupWindow(View view) {
		AddDevicePopupWindow menuWindow = new AddDevicePopupWindow(getActivity());
		menuWindow.setOnAddDevicePopupWindowClickListener(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	//输入Watch ID 按钮
	@Override
	public void onAddDeviceClick(int viewID,String watchId) {
		// The OK button checks the typed ID with no entity, which is add mode. The QR icon first
		// requests the camera permission. The subscription is dropped on DESTROY, the scanner
		// opens only when the permission is granted, and errors are ignored.
		if(viewID==R.id.button_ok){//输入ID
			DoRequestCheckwatch(watchId,null);
		}else if(viewID==R.id.imageview_qr){ //二维码扫描	
        	RequestPermissionsObserver.getObserver(new String[]{Manifest.permission.CAMERA},
    				"GT Watch want to use your camera!")
    				.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
    				.subscribe(new Action1<Boolean>() {
    					@Override
    					public void call(Boolean aBoolean) {
    						if (aBoolean) {
    							Intent myIntent = new Intent(getActivity(), CaptureActivity.class);
    							Bundle bundle = new Bundle();
    				    		myIntent.putExtras(bundle);
    					        startActivity(myIntent);
    						}
    					}
    				}, new Action1<Throwable>() {
    					@Override
    					public void call(Throwable throwable) {

    					}
    				});
		}
	}
	
	
	/**
	 * Shown when the check reports owner "0". The name argument is always passed as an empty
	 * string here.
	 */
	protected void showBindUnboundDevicePopupWindow(View view,String watchId,String name,String phone) {
		BindUnboundDevicePopupWindow  menuWindow = new BindUnboundDevicePopupWindow(getActivity());
		menuWindow.setOnBindUnboundDevicePopupWindowClickListener(this);
		menuWindow.setNamePhone(watchId, name, phone);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Both bind popups send the same add request. Only the ID and the password are used, and the
	 * name and phone are ignored.
	 */
	@Override
	public void onBindUnboundDeviceClick(String watchId,String name,String phone,String password) {
		DoRequestAddWatch(watchId, password);
	}
	
	protected void showBindDevicePopupWindow(View view,String watchId,String name,String phone) {
		BindDevicePopupWindow  menuWindow = new BindDevicePopupWindow(getActivity());
		menuWindow.setOnBindDevicePopupWindowClickListener(this);
		menuWindow.setNamePhone(watchId, name, phone);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public void onBindDeviceClick(String watchId,String name,String phone,String password) {	
		DoRequestAddWatch(watchId, password);
	}

	
	/**
	 * Sends the current user's ID and the watch ID. Only a 200 status removes this exact entity
	 * from the adapter and posts EventWatchListChanged(false). Any other success status shows the
	 * delete-failed toast.
	 */
	public void DoRequestUserDelWatch(final WatchListEntity  watch){
		String url = "http://watchapi.example:7000/user/delwatch.gz";
		RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("watchId",watch.getWatchId());
		params.add("token", "");
		HttpRestClient.post(url, "", "", params, new TextHttpResponseHandler() {
		    @Override
			public void onStart() {
				startProgressDialog();
			}
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		    	// The response can arrive after the fragment has detached. In that case all UI
		    	// work is skipped, but onFinish still runs.
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	if(statusCode==200){
					Toast.makeText(getActivity(), getString(R.string.str_delete_device_succ), Toast.LENGTH_SHORT).show();
					adapter.remove(watch);
					adapter.notifyDataSetChanged();
					//通知异动
	            	EventBus.getDefault().post(new EventWatchListChanged(false));
				}else{
					Toast.makeText(getActivity(), getString(R.string.str_delete_device_fail), Toast.LENGTH_SHORT).show();
				}
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	Toast.makeText(getActivity(), getString(R.string.str_delete_device_fail), Toast.LENGTH_SHORT).show();
		    }
		    @Override
		    public void onFinish() {
		    	stopProgressDialog();
		    }
		});
	}
	
	/**
	 * Has two modes. A null watch means adding a typed or scanned ID, and a non-null watch means
	 * opening a listed watch. The chosen mode decides the error message and what a successful
	 * reply does.
	 */
	public void DoRequestCheckwatch(final String watchId,final WatchListEntity watch){
		String url = "http://watchapi.example:7000/user/checkwatch.gz";
		RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("watchId", watchId);
		params.add("token", "");
		HttpRestClient.post(url, "", "", params, new TextHttpResponseHandler() {
		    @Override
			public void onStart() {
		    	startProgressDialog();
			}
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	// A 200 reply with an empty body does nothing except dismiss the progress dialog
		    	// in onFinish.
		    	if(statusCode==200 && !TextUtils.isEmpty(responseString)){
		    		CheckWatchEntity result = null;
		    		try {
						result = JSON.decode(responseString, CheckWatchEntity.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    		// The body was not valid CheckWatchEntity JSON. For example, add mode shows
		    		// str_add_device_fail, while open mode shows str_get_device_info_fail.
		    		if(result==null){
		    			if(watch==null){
		    				Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_SHORT).show();
		    			}else{
		    				Toast.makeText(getActivity(), getString(R.string.str_get_device_info_fail), Toast.LENGTH_SHORT).show();
		    			}
		    			return;
		    		}
		    		
		    		if(watch!=null){ //已添加手表，进入设备编辑界面
						Intent myIntent = new Intent(getActivity(), DeviceInfoEditActivity.class);
						Bundle bundle = new Bundle();
			    		// The edit screen receives the whole entity serialized under
			    		// INTENT_EXTRA_WATCH_ENTITY_KEY, and the watch's owner separately under
			    		// BIND_AUTHORITY.
			    		bundle.putSerializable("INTENT_EXTRA_WATCH_ENTITY_KEY", watch);
			    		bundle.putString("BIND_AUTHORITY", watch.getOwner());
			    		myIntent.putExtras(bundle);
				        getActivity().startActivity(myIntent);
		    		}else{
		    			// An owner of exactly "0" selects the unbound-device popup, and any other
		    			// value selects the bind popup. A null owner would throw inside compareTo.
		    			// Both popups are anchored to button_right.
		    			if("0".compareTo(result.getOwner())==0){ //绑定 
		    				showBindUnboundDevicePopupWindow(button_right, watchId,"",result.getPhone());
		    			}else{
		    				showBindDevicePopupWindow(button_right, watchId,"",result.getPhone());
		    			}
		    		}
		    	}
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	// In add mode the failure is shown as a dialog whose two buttons only dismiss it.
		    	// In open mode it is shown as a toast.
		    	if(watch==null){
		    		new AlertDialog.Builder(getActivity())   
		    	    .setTitle(getString(R.string.str_add_device_fail_title)) 
		    	    .setMessage(getString(R.string.str_add_device_fail_information)) 
		    	    .setPositiveButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {  
		    	        public void onClick(DialogInterface dialog, int whichButton) {  
		    	        }  
		    	    }).setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
		    	    })  
		    	    .show();
		    	}else{
		    		Toast.makeText(getActivity(), getString(R.string.str_get_device_info_fail), Toast.LENGTH_SHORT).show();
		    	}
		    }
		    @Override
		    public void onFinish() {
		    	stopProgressDialog();
		    }
		});
	}
		

	
	/**
	 * Posts the watch ID and password for the current user. On a decodable 200 reply it appends a
	 * new entity holding only the owner and ID, without reloading the full list, and then posts
	 * EventWatchListChanged(false).
	 */
	public void DoRequestAddWatch(final String watchId,final String password){
		String url = "http://watchapi.example:7000/user/addwatch.gz";
		RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("watchId", watchId);
		params.add("pwd", password);
		params.add("token", "");
		HttpRestClient.post(url, "", "", params, new TextHttpResponseHandler() {
		    @Override
			public void onStart() {
		    	startProgressDialog();
		    	
			}
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, String responseString) {
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	LogUtil.LOGD(TAG, "onSuccess  responseString," + responseString);
		    	LogUtil.LOGD(TAG,  "onSuccess  statusCode," + statusCode);
		    	if(statusCode==200 && !TextUtils.isEmpty(responseString)){
		    		AddWatchEntity result = null;
		    		try {
		    			result =JSON.decode(responseString, AddWatchEntity.class);
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
		    		if(result==null){
		    			LogUtil.LOGD(TAG, "result null  responseString," + responseString);
		    			Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_LONG).show();
		    		}else{
		    			WatchListEntity  watch = new WatchListEntity();
		    			watch.setOwner(result.getOwner());
		    			watch.setWatchId(watchId);
		    			adapter.add(watch);
		    			adapter.notifyDataSetChanged();
		    			//通知异动
		            	EventBus.getDefault().post(new EventWatchListChanged(false));
		    		}
		    	}
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		    	if (getActivity() == null) {
		    		return;
		    	}
		    	LogUtil.LOGD(TAG,  "str_add_device_fail hhh" + "  responseString," + responseString);
		    	// The failure text depends only on the response body. A body containing "Password
		    	// error" gives the password message, and anything else, including a null body,
		    	// gives the network message.
		    	if(responseString!=null && responseString.contains("Password error")){
		    		Toast.makeText(getActivity(), getString(R.string.str_add_device_fail)+getString(R.string.str_password_error), Toast.LENGTH_LONG).show();
		    	}else{
		    		Toast.makeText(getActivity(), getString(R.string.str_add_device_fail)+getString(R.string.str_please_check_network), Toast.LENGTH_LONG).show();
		    	}
		    }
		    @Override
		    public void onFinish() {
		    	stopProgressDialog();
		    }
		});
	}
}
