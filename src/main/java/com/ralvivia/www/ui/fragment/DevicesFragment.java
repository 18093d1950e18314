/*
 * Shows the user's watches in a list built from the array held by the host SlideMenuMainActivity,
 * redrawing a row whenever that watch's address lookup emits, and shows an empty-state logo, text
 * and add link when the array is empty. Tapping a row requests that watch's GPS points for the
 * current day and, once location permission is granted, opens one of two map activities chosen by
 * the stored setup. Adding a watch runs in order: the add popup (typed id or QR scan), a check
 * request that picks the unbound or bound bind popup, then an add request that appends the watch
 * locally and posts a list-changed event. Every HTTP handler opens a progress dialog in onStart,
 * closes it in onFinish, and ignores results once the fragment has no activity.
 */
package com.ralvivia.www.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.event.EventWatchListChanged;
import com.ralvivia.www.model.AddWatchEntity;
import com.ralvivia.www.model.CheckWatchEntity;
import com.ralvivia.www.model.DeviceGetGpsDataEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.observer.GetLocationAddressObserver;
import com.ralvivia.www.observer.RequestPermissionsObserver;
import com.ralvivia.www.ui.activity.CaptureActivity;
import com.ralvivia.www.ui.activity.DeviceInfoEditActivity;
import com.ralvivia.www.ui.activity.DeviceMapBaiduActivity;
import com.ralvivia.www.ui.activity.DeviceMapGoogleActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.DeviceListAdapter;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.ui.popupwindow.AddDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindUnboundDevicePopupWindow;
import com.ralvivia.www.utils.LogUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import rx.functions.Action1;

public class DevicesFragment extends BaseFragment implements
    AddDevicePopupWindow.OnAddDevicePopupWindowClickListener,
    BindUnboundDevicePopupWindow.OnBindUnboundDevicePopupWindowClickListener,
    BindDevicePopupWindow.OnBindDevicePopupWindowClickListener
{
    private static String TAG = LogUtil.makeLogTag(DevicesFragment.class);

    /**
     * Holds the view that anchored the add popup most recently; assigned only in
     * showAddDevicePopupWindow.
     */
    View adddevice;

    View parentView;

    private ImageView imageview_logo;
    private TextView textview_have_no_devices;
    private TextView textview_add_devices_now;

    ListView mListView;
    /**
     * Created in initView, so notifyDataSetChanged, updateDeviceList and getTotalItem must not be
     * called before onCreateView has run.
     */
    DeviceListAdapter adapter = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.fragment_devices, container, false);

        imageview_logo = (ImageView) parentView.findViewById(R.id.imageview_logo);
        textview_have_no_devices = (TextView) parentView.findViewById(R.id.textview_have_no_devices);
        textview_add_devices_now = (TextView) parentView.findViewById(R.id.textview_add_devices_now);
        // Underlines the add-now link so it reads as a tappable link.
        textview_add_devices_now.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The empty-state views start hidden; updateDeviceList shows them only when the host
        // activity supplies a non-null, empty array.
        imageview_logo.setVisibility(View.GONE);
        textview_have_no_devices.setVisibility(View.GONE);
        textview_add_devices_now.setVisibility(View.GONE);

        textview_add_devices_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showAddDevicePopupWindow(v);
            }
        });

        // initView must come first because updateDeviceList fills the adapter that initView
        // creates.
        initView();
        updateDeviceList();

        return parentView;
    }

    private void initView()
    {
        mListView = (ListView) parentView.findViewById(R.id.main_qingjing_mylistview);

        adapter = new DeviceListAdapter(getActivity());
        mListView.setAdapter(adapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Returning true consumes the long press, so it does not also fire the item click
                // listener below.
                return true;
            }
        });


            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)

                {

                    // The position indexes straight into the adapter, whose items are the entities
                    // added by updateDeviceList or DoRequestAddWatch.
                    final WatchListEntity watch = adapter.getItem(position) ;

                    // Passing the current date limits the request to today's points in local time.
                    DoRequestDeviceGetGpsData(watch, new Date());
                }
            });
    }

    /**
     * Posts a request for one watch's GPS points and, on a usable reply, opens a map for that
     * watch. A non-null date sends the bounds of that local calendar day; a null date sends bydate
     * false with both bounds blank. The only caller in this class always passes a date.
     */
    private void DoRequestDeviceGetGpsData(WatchListEntity watch, Date date)
    {
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        params.add("token", "");

        if (date != null)
        {
            //过滤时间
            {
                // Worked example: a date at 14:30:15 is cut to 00:00:00 of that day for beginTime,
                // then one day is added and one second taken off, giving 23:59:59 of the same day
                // for endTime, so both ends are inclusive. MILLISECOND is not reset, but the
                // division by 1000 below drops it.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                Date beginTime = c.getTime();
                c.add(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.SECOND, -1);
                Date endTime = c.getTime();


                params.add("bydate", "true");
                // The server gets Unix seconds, so milliseconds are divided by 1000 and turned
                // into decimal strings by concatenation with "".
                params.add("beginTime", "" + beginTime.getTime() / 1000);
                params.add("endTime", "" + endTime.getTime() / 1000);
            }
        }
        else
        {
            params.add("bydate", "false");
            params.add("beginTime", "");
            params.add("endTime", "");
        }

        HttpRestClient.post("http://watchapi.example:7000/device/getGpsData.gz", "", "", params, new TextHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
                startProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // The reply can arrive after the fragment is detached; without this check
                // getString and Toast would have no context to use.
                if (getActivity() == null)
                {
                    return;
                }
                if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                {
                    DeviceGetGpsDataEntity[] data = null;

                    try
                    {
                        // A parse error leaves data null, which falls into the fallback below
                        // instead of showing an error.
                        data = JSON.decode(responseString, DeviceGetGpsDataEntity[].class);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // An empty or unparseable array is replaced by a single entry built from the
                    // tapped watch, so the map still opens with that watch to show.
                    if (data == null || data.length <= 0)
                    {
                        data = new DeviceGetGpsDataEntity[1];
                        data[0] = new DeviceGetGpsDataEntity(watch);
                    }

                    // The map opens only when both the app instance and the stored setup info
                    // exist; otherwise the reply is dropped without any message.
                    if (WatchPhoneApp.getInstance() != null && SPSystemSetup.getSetupInfoEntity() != null)
                    {
                        final DeviceGetGpsDataEntity[] data_final = data;
                        // bindUntilEvent(DESTROY) unsubscribes when the fragment is destroyed, so
                        // a permission result that arrives later does not start an activity.
                        RequestPermissionsObserver.getObserver(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, "GT Watch want to use your location!")
                                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean)
                            {
                                // A denied permission (false) leaves the user on the list with no
                                // message.
                                if (aBoolean)
                                {
                                    Intent myIntent;
                                    Bundle bundle = new Bundle();

                                    // isMap_type true selects DeviceMapBaiduActivity and false
                                    // selects DeviceMapGoogleActivity; both receive the same GPS
                                    // array extra and the watch under the same bundle key.
                                    if (SPSystemSetup.getSetupInfoEntity().isMap_type())
                                    {
                                        myIntent = new Intent(getActivity(), DeviceMapBaiduActivity.class);
                                        myIntent.putExtra("INTENT_EXTRA_GPS_DATA" , data_final);
                                        bundle.putSerializable("INTENT_EXTRA_WATCH_ENTITY", watch);
                                    }
                                    else
                                    {
                                        myIntent = new Intent(getActivity(), DeviceMapGoogleActivity.class);
                                        myIntent.putExtra("INTENT_EXTRA_GPS_DATA" , data_final);
                                        bundle.putSerializable("INTENT_EXTRA_WATCH_ENTITY", watch);
                                    }

                                    // putExtras merges the bundle holding the watch into the
                                    // intent next to the GPS array extra set above.
                                    myIntent.putExtras(bundle);
                                    getActivity().startActivity(myIntent);
                                }
                            }
                        }, new Action1<Throwable>() {
                            // Errors from the permission request are swallowed, so a failure there
                            // simply leaves the list showing.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
                    }
                }
                else
                {
                    // A non-200 status or an empty body both count as failure and get the same
                    // toast as a network failure.
                    Toast.makeText(getActivity(), getString(R.string.str_get_dev_data_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                if (getActivity() == null)
                {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.str_get_dev_data_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish()
            {
                // Closes the dialog opened in onStart, whichever of onSuccess or onFailure ran.
                stopProgressDialog();
            }
        });
    }

    /**
     * Redraws the rows from the adapter's current items without reloading them from the host
     * activity.
     */
    public void  notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter from the host activity's watch array. When the fragment has no activity
     * or the array is null, the current rows and empty-state views are left as they are. The cast
     * assumes the host is a SlideMenuMainActivity.
     */
    public void updateDeviceList()
    {
        SlideMenuMainActivity mainAct = ((SlideMenuMainActivity) getActivity());
        if (mainAct != null)
        {
            WatchListEntity[] data = mainAct.getWatchListEntity();
            if (data != null)
            {
                // Clearing first keeps repeated calls from duplicating rows, since each call
                // re-adds the whole array.
                adapter.removeAllItems();
                for (int i = 0; i < data.length; i++)
                {
                    adapter.add(data[i]);


                    // Each watch starts its own address lookup, which fills the entity and redraws
                    // the list when it emits; bindToLifecycle ends the subscription at the
                    // fragment's matching lifecycle event.
                    GetLocationAddressObserver.getWatchLocation(data[i]).compose(bindToLifecycle())
                            .subscribe(new Action1<WatchListEntity>()
                                    {
                                        @Override
                                        public void call(WatchListEntity watchListEntity)
                                        {

                                            adapter.notifyDataSetChanged();

                                        }
                                    }, new Action1<Throwable>()
                                    {
                                        @Override
                                        public void call(Throwable throwable)
                                        {
                                            throwable.printStackTrace();
                                        }
                                    });
                }

                // Redraws once right away so rows show before any address lookup finishes.
                adapter.notifyDataSetChanged();


                // Example: an empty array clears the adapter and shows the logo, text and link; an
                // array of three watches fills three rows and hides all three views.
                if (data.length == 0)
                {
                    imageview_logo.setVisibility(View.VISIBLE);
                    textview_have_no_devices.setVisibility(View.VISIBLE);
                    textview_add_devices_now.setVisibility(View.VISIBLE);
                }
                else
                {
                    imageview_logo.setVisibility(View.GONE);
                    textview_have_no_devices.setVisibility(View.GONE);
                    textview_add_devices_now.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Counts the adapter's rows, which include watches appended by DoRequestAddWatch since the
     * last rebuild.
     */
    public int getTotalItem()
    {
        return adapter.getCount();
    }

    protected void showAddDevicePopupWindow(View view)
    {
        adddevice = view;
        AddDevicePopupWindow menuWindow = new AddDevicePopupWindow(getActivity());

        menuWindow.setOnAddDevicePopupWindowClickListener(this);

        // The popup is placed at the bottom center of the window; the view passed in only serves
        // as the anchor for showAtLocation.
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Used by DoRequestCheckwatch when the server reports owner "0"; its confirm callback is
     * onBindUnboundDeviceClick.
     */
    protected void showBindUnboundDevicePopupWindow(View view, String watchid, String username, String phone)
    {
        BindUnboundDevicePopupWindow menuWindow = new BindUnboundDevicePopupWindow(getActivity());

        menuWindow.setOnBindUnboundDevicePopupWindowClickListener(this);

        menuWindow.setNamePhone(watchid, username, phone);

        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Used by DoRequestCheckwatch when the reported owner is anything other than "0"; its confirm
     * callback is onBindDeviceClick.
     */
    protected void showBindDevicePopupWindow(View view,  String watchid, String username, String phone)
    {
        BindDevicePopupWindow menuWindow = new BindDevicePopupWindow(getActivity());

        menuWindow.setOnBindDevicePopupWindowClickListener(this);

        menuWindow.setNamePhone(watchid, username, phone);

        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    /**
     * Handles both controls of the add popup: button_ok checks the typed id, and imageview_qr asks
     * for camera permission and then opens CaptureActivity. Any other view id is ignored.
     */
    @Override
    public void onAddDeviceClick(int viewID, final String watchId)
    {
        if (viewID == R.id.button_ok)
        {
            // A null entity marks this as the add flow rather than the edit flow.
            DoRequestCheckwatch(watchId, null);
        }
        else if (viewID == R.id.imageview_qr)
        {
            RequestPermissionsObserver.getObserver(new String[]{Manifest.permission.CAMERA}, "GT Watch want to use your camera!")
                    .compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(aBoolean -> {
                if (aBoolean)
                {
                    Intent myIntent = new Intent(getActivity(), CaptureActivity.class);
                    Bundle bundle = new Bundle();
                    // The bundle is empty; CaptureActivity is started with no extras.
                    myIntent.putExtras(bundle);

                    startActivity(myIntent);
                }
            }, throwable -> {
            });
        }
    }

    /**
     * Asks the server about a watch id before binding. With watch null (add flow), owner "0" opens
     * the unbound bind popup and any other owner opens the bound one, both anchored on the add-now
     * link. With a non-null watch (edit flow), DeviceInfoEditActivity opens with that entity and
     * its owner as BIND_AUTHORITY. The failure toast text also depends on the flow.
     */
    public void DoRequestCheckwatch(final String watchid, final WatchListEntity watch)
    {
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", watchid);
        params.add("token", "");

        HttpRestClient.post("http://watchapi.example:7000/user/checkwatch.gz", "", "", params, new TextHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
                startProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                {
                    CheckWatchEntity data = null;

                    try
                    {
                        data = JSON.decode(responseString, CheckWatchEntity.class);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    if (data == null)
                    {
                        if (watch == null)
                        {
                            Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), getString(R.string.str_get_device_info_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // In the edit flow the check reply is used only to confirm the server
                        // answered; the entity and owner passed to the edit screen come from the
                        // caller's watch.
                        if (watch != null) // 说明是编辑绑定信息
                        {
                                Intent myIntent = new Intent(getActivity(), DeviceInfoEditActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("INTENT_EXTRA_WATCH_ENTITY_KEY", watch);
                                bundle.putString("BIND_AUTHORITY", watch.getOwner());
                                myIntent.putExtras(bundle);
                                getActivity().startActivity(myIntent);
                        }
                        else
                        {
                            // compareTo returning 0 means the strings are equal, so this branch
                            // runs only when the owner is exactly "0".
                            if ("0".compareTo(data.getOwner()) == 0) // 说明此设备之前未绑定
                            {
                                showBindUnboundDevicePopupWindow(textview_add_devices_now, watchid, "", data.getPhone());
                            }
                            else
                            {
                                showBindDevicePopupWindow(textview_add_devices_now, watchid, "", data.getPhone());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (watch == null)
                {
                    Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.str_get_device_info_fail), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }
        });
    }


    /**
     * Binds watchid to the user with the given password. When the reply parses, the empty-state
     * views are hidden and a new entity with only the server-reported owner and this id is
     * appended and redrawn. It then gets its own address lookup, and EventWatchListChanged is
     * posted. A parse failure, non-200 status or network failure each show the add-failed toast.
     */
    public void DoRequestAddWatch(final String watchid, final String pwd)
    {
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", watchid);
        params.add("pwd", pwd);
        params.add("token", "");

        HttpRestClient.post("http://watchapi.example:7000/user/addwatch.gz", "", "", params, new TextHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
                startProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                {
                    AddWatchEntity data = null;

                    try
                    {
                        data = JSON.decode(responseString, AddWatchEntity.class);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    if (data == null)
                    {
                        Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        imageview_logo.setVisibility(View.GONE);
                        textview_have_no_devices.setVisibility(View.GONE);
                        textview_add_devices_now.setVisibility(View.GONE);

                        // Only owner and id are set here; other fields stay as the constructor
                        // leaves them until the address lookup below fills them in.
                        WatchListEntity watch = new WatchListEntity();
                        watch.setOwner(data.getOwner());
                        watch.setWatchId(watchid);

                        // Appended locally because this method does not update the host activity's
                        // array that updateDeviceList rebuilds from.
                        adapter.add(watch);
                        adapter.notifyDataSetChanged();

                        GetLocationAddressObserver.getWatchLocation(watch).compose(bindToLifecycle())
                                .subscribe(new Action1<WatchListEntity>()
                                        {
                                            @Override
                                            public void call(WatchListEntity watchListEntity)
                                            {

                                                adapter.notifyDataSetChanged();

                                            }
                                        }, new Action1<Throwable>()
                                        {
                                            @Override
                                            public void call(Throwable throwable)
                                            {
                                                throwable.printStackTrace();
                                            }
                                        });

                        // Posted after the local append so subscribers on the default EventBus
                        // learn the watch list has changed.
                        EventBus.getDefault().post(new EventWatchListChanged(false));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                if (getActivity() == null)
                {
                    return;
                }
                Toast.makeText(getActivity(), getString(R.string.str_add_device_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }
        });
    }

    /**
     * The unbound and bound popups both confirm with the same add request; the name and phone they
     * pass are not sent.
     */
    @Override
    public void onBindUnboundDeviceClick(String watchid, String name, String phone, final String pwd)
    {
        DoRequestAddWatch(watchid, pwd);
    }

    @Override
    public void onBindDeviceClick(String watchid, String name, String phone, final String pwd)
    {
        DoRequestAddWatch(watchid, pwd);
    }
}
