/*
 * Hosts the signed-in main screen: a slide menu with two side panels around a content container
 * whose pages are swapped by switchFragment, plus the background work that keeps watches, fence
 * alerts and messages current. onContentChanged checks the stored login, then starts the
 * watch-list request, a repeating timer, push registration, the unread-message request and the
 * version check. Timer ticks alternate between a fence check on a worker thread, which reports
 * through handler, and a watch-list refresh, which chains on/off polling for each watch. Messages
 * from push, the server and fence checks are written through the app's sqlite tools, and the
 * message page is reloaded after each write; head-image changes and app updates run through
 * activity results and a download thread.
 */
package com.ralvivia.www.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.event.EventReceiveLocationInfo;
import com.ralvivia.www.event.EventUpdateHeadImage;
import com.ralvivia.www.event.EventUpdateWatchHeadImage;
import com.ralvivia.www.event.EventWatchListChanged;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.VersionInfoEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.model.XGPushContentEntity;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.net.APIConfigs;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.observer.RequestPermissionsObserver;
import com.ralvivia.www.ui.activity.base.SlideMenuBaseActivity;
import com.ralvivia.www.ui.fragment.AboutFragment;
import com.ralvivia.www.ui.fragment.DevicesFragment;
import com.ralvivia.www.ui.fragment.HelpsFragment;
import com.ralvivia.www.ui.fragment.MessageFragment;
import com.ralvivia.www.ui.fragment.SettingsFragment;
import com.ralvivia.www.ui.fragment.SlidingMenuLeftFragment;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;
import com.ralvivia.www.ui.popupwindow.SelectPicturePopupWindow;
import com.ralvivia.www.utils.GTHandlerTimer;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.SystemDefaultHttpClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.tangke.slidemenu.SlideMenu;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import rx.functions.Action1;

/**
 * Receives slide-menu state and offset callbacks; it registers itself as that listener in
 * onContentChanged.
 */
public class SlideMenuMainActivity extends SlideMenuBaseActivity  implements SlideMenu.OnSlideStateChangeListener
{
    private static final String TAG = LogUtil.makeLogTag(SlideMenuMainActivity.class);
    
    /**
     * Page indexes into mFragments; DEVICES_PAGE is the page shown at start and the page the back
     * key returns to.
     */
    public static final int DEVICES_PAGE = 0;
    public static final int MESSAGE_PAGE = 1;
    /**
     * Sizes mFragments at 6, but createMainFragment only builds pages for indexes 0, 1, 3, 4 and
     * 5, so index 2 yields null.
     */
    private static final int contentFrameTotalNum = 6;
    public static final int SETTING_PAGE = 3;
    public static final int HELPS_PAGE = 4;
    public static final int ABOUT_PAGE = 5;
    /**
     * Cache of created pages, indexed by the page constants; getMainPage fills a slot on first use
     * and reuses it afterwards.
     */
    private static Fragment[] mFragments;
    private Fragment mCurrentFragment;
    private SlideMenu mSlideMenu;
    private TextView ivTitleName;
    /**
     * Set in onContentChanged only once the login checks pass, and cleared in onDestroy, so
     * getInstance returns null before sign-in completes and after teardown.
     */
    private static SlideMenuMainActivity instance = null;
    /**
     * Static handles that createMainFragment sets as each page is built; the push, fence and
     * polling callbacks use them to reach the messages and devices pages without going through
     * mFragments.
     */
    private static Fragment fragmentDevices = null;
    private static Fragment fragmentMessage = null;
    private static Fragment fragmentSetting = null;
    private static Fragment fragmentHelps = null;
    private static Fragment fragmentAbout = null;
    
    private static final String SLIDE_STATE = "SlideState";
    private static final String OFFSET_PERCENT = "OffsetPercent";
    private static final String FENCETIME = "fencetime";
    private SharedPreferences mShareHeadSetup;
    private FragmentManager mFragManager;
    private int mSlideState;
    private float mOffsetPercent;
    private SDKReceiver mReceiver;
    public ProgressDialog pBar;
    /**
     * Refilled on each successful unread-message response, in reverse of the order the server
     * returned.
     */
    private final List<XGPushContentPushMsgEntity> messageServerList = new ArrayList<XGPushContentPushMsgEntity>();
    private final Handler handlerUpdate = new Handler();
    
    /**
     * Index of the page now shown; initFragment uses its start value 0, and switchFragment updates
     * it.
     */
    private int currentIndex = 0;
    /**
     * Builds a new page for a known index and also records it in the matching static field; any
     * other index falls through the switch and returns null.
     */
    private static Fragment createMainFragment(int page_index)
    {
        Fragment fragment = null;
        switch (page_index) {
            case DEVICES_PAGE:
                fragmentDevices = new DevicesFragment();
                fragment = fragmentDevices;
                break;
			case MESSAGE_PAGE:
				fragmentMessage = new MessageFragment();
				fragment = fragmentMessage;
				break;
            case SETTING_PAGE:
            	fragmentSetting = new SettingsFragment();
            	fragment = fragmentSetting;
                break;
            case HELPS_PAGE:
            	fragmentHelps = new HelpsFragment();
            	fragment = fragmentHelps;
            	break;
            case ABOUT_PAGE:
            	fragmentAbout = new AboutFragment();
            	fragment = fragmentAbout;
            	break;
        }
        return fragment;
    }

    /**
     * Latest list decoded from the watch-list request; the fence check, the on/off polling chain,
     * address carry-over and head-image updates all read this one array.
     */
    private WatchListEntity[] watchListEntity = null;
    public WatchListEntity[] getWatchListEntity() {
		return watchListEntity;
	}
	public void setWatchListEntity(WatchListEntity[] watchListEntity) {
		this.watchListEntity = watchListEntity;
	}

	/**
	 * Gives other classes access to the live main screen; it is null until onContentChanged passes
	 * its login checks.
	 */
	public static SlideMenuMainActivity getInstance()
    {
        return instance;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Asks for the WRITE_SETTINGS permission. bindUntilEvent ends the subscription when the
		// activity is destroyed, and both the result and any error are ignored.
		RequestPermissionsObserver
				.getObserver(new String[] { "android.permission.WRITE_SETTINGS" }, "GT Watch want to set your setting!")
				.compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (aBoolean) {
							
						}
					}

				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						
					}

				});
		
	}
	
    /**
     * Runs when the content view is set. Menus and the first page are set up before the login
     * checks, so the screen has content even when it immediately hands off to the sign-in screen.
     * Receivers, timers and network requests start only after all three checks pass.
     */
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        
        // init SlideMenu
        setSlideRole(R.layout.layout_slidemenu_primary_menu);
        setSlideRole(R.layout.layout_slidemenu_secondary_menu);
        setSlideRole(R.layout.fragment_main_content);
        mSlideMenu = getSlideMenu();
        getSlideMenu().setOnSlideStateChangeListener(this);
        updateText();
        
        // init MainFragments
        mFragManager = getSupportFragmentManager();
        // Every slot starts as null so getMainPage builds each page lazily on first request.
        mFragments = new Fragment[contentFrameTotalNum];
        for (int i = 0; i < contentFrameTotalNum; i++) {
        	mFragments[i] = null;
        }
        // Adds the page at currentIndex, 0 at this point, which is the devices page, directly to
        // R.id.container.
        initFragment();
        
		// Any missing piece of the stored login (the app instance, the login result or its user
		// id) sends the user to AuthSignInActivity and finishes this activity before anything else
		// is registered.
		if (WatchPhoneApp.getInstance() == null) {
			gotoLoginActivity();
			return;
		}
	
		if (SPLoginResult.getLoginResult() == null) {
			gotoLoginActivity();
			return;
		}
	
		if (SPLoginResult.getLoginResult().getUserid() == null) {
			gotoLoginActivity();
			return;
		}
		
        // Listens for two plain action strings and turns each into a toast in SDKReceiver.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        
        // initView has to run before any switchFragment call, because switchFragment writes the
        // title into ivTitleName, which initView looks up.
        instance = this;
        mShareHeadSetup = getSharedPreferences("perference_head",MODE_PRIVATE);
        
        initView();
        // Passes true so a failed decode of the first list shows a toast; the later timer
        // refreshes pass false and fail silently.
        doRequestGetWatchList(true);
        startTimer();
        
        XGPushConfig.enableDebug(this, true);
        
        registerPush();
        DoRequestUserUnreadMsg();
        DoRequestVersionInfo() ;
    }
    
    
    /**
     * Back key: with the menu closed on any page other than devices, it returns to devices; on
     * devices, a first press shows a hint and a second press within 2000 ms cancels pending HTTP
     * requests and finishes. With the menu open, the key is consumed and nothing happens. Example:
     * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint
     * twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The instanceof test, rather than currentIndex, decides whether the devices page is
            // showing.
            if (!mSlideMenu.isOpen() && !(mCurrentFragment instanceof DevicesFragment))
            {
            	switchFragment(null, DEVICES_PAGE, getString(R.string.string_138));
            }
            else if (!mSlideMenu.isOpen()) {
                // exitTime starts at 0, so the first press always falls into the hint branch.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), getString(R.string.str_press_again_exit_app), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                }
                else {
                	if (HttpRestClient.getClient() != null)
                	{
                		HttpRestClient.getClient().cancelAllRequests(true);
                	}
                    finish();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Commits the first page without a tag; switchFragment later tags the pages it adds with their
     * index.
     */
    private void initFragment()
    {
        mCurrentFragment = getMainPage(currentIndex);
        mFragments[currentIndex] = mCurrentFragment;
        FragmentTransaction ft = mFragManager.beginTransaction();
        ft.add(R.id.container, mCurrentFragment);
        ft.commit();
    }

    /**
     * Hides the current page and shows or adds the requested one inside a single transaction, so
     * pages keep their state across switches instead of being rebuilt. The optional view only gets
     * a click animation. Afterwards it closes the menu, sets the title and, when the messages page
     * is the target, asks it to reload.
     */
    public void switchFragment(View view, int index, String title)
    {
    	if (view != null)
    	{
    		Animation animation = AnimationUtils.loadAnimation(this, R.anim.sat_item_anim_click);
    		view.startAnimation(animation);
     	}
        Fragment page = getMainPage(index);
        Fragment f = mCurrentFragment;
        currentIndex = index;

        FragmentTransaction ft = mFragManager.beginTransaction();
        if (f != null) {
            ft.hide(f);
        }

        // A page is added to the container the first time only; later switches just show it again.
        if (!page.isAdded()) {
            ft.add(R.id.container, page, String.valueOf(currentIndex));
        }
        else {
    
            // Already added, just show it.
            ft.show(page);
        }
        // commitAllowingStateLoss lets a switch go through even after the instance state has been
        // saved, for example when it is triggered by a callback that arrives late.
        ft.commitAllowingStateLoss();
        mCurrentFragment = page;
        mSlideMenu.close(true);
        ivTitleName.setText(title);
        // The reload runs only when switching to MESSAGE_PAGE and that page has already been
        // created.
        if (fragmentMessage != null)
        {
        	if (currentIndex == MESSAGE_PAGE)
        	{
        	((MessageFragment)fragmentMessage).loadDataClick();
        }
    }
    }
    /**
     * Returns the cached page for an index, building it through createMainFragment on first use.
     */
    public Fragment getMainPage(int page_index)
    {
        if (mFragments[page_index] == null)
        {
            mFragments[page_index] = createMainFragment(page_index);
        }

        return mFragments[page_index];
    }

    @Override
    public void onSlideStateChange(int slideState)
    {
        mSlideState = slideState;
        updateText();
    }

    @Override
    public void onSlideOffsetChange(float percent)
    {
        mOffsetPercent = percent;
        updateText();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        super.onRestoreInstanceState(savedInstanceState);
        mOffsetPercent = savedInstanceState.getFloat(OFFSET_PERCENT);
        mSlideState = savedInstanceState.getInt(SLIDE_STATE);
        updateText();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        outState.putFloat(OFFSET_PERCENT, mOffsetPercent);
        outState.putInt(SLIDE_STATE, mSlideState);
    }

    private void updateText()
    {
        switch (mSlideState) {
            default:
                break;
        }
    }

    /**
     * Main-thread target of the repeating timer. Each message with arg1 0 runs one of two jobs in
     * turn, and every message also retries push registration while the last attempt has not
     * succeeded.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// The timer starts with weilanCheckSwitch true, so the first tick runs the fence check
        	// and the next one refreshes the watch list. With the 60 s period each job therefore
        	// runs every 120 s.
        	if (msg.arg1 == 0) {
        		// alternate between the fence check and a watch list refresh
        		if (weilanCheckSwitch) {
        			Thread 	timerWeilan = new Thread(new MyThread());
        			timerWeilan.start();
        		}
        		else {
        			doRequestGetWatchList(false);
        		}
        		// Toggles the flag so the next tick runs the other job.
        		weilanCheckSwitch = (weilanCheckSwitch ? false : true);
        	}
        	// registerPushRes becomes true only in the push callback's onSuccess, so registration
        	// keeps being retried on each tick until a success comes back.
        	if (!registerPushRes)
        	{
        		registerPush();
        	}
        }
    };


	/**
	 * Handed mHandler as its message target; startTimer replaces it and stopTimer clears it.
	 */
	private GTHandlerTimer dianZiWeiLanTimer = null;
	private boolean weilanCheckSwitch = true;
	/**
	 * stopTimer runs first so that calling this again never leaves two timers posting to mHandler.
	 */
	private void startTimer()
	{
		stopTimer();
		
		dianZiWeiLanTimer = new GTHandlerTimer(mHandler);
		// First tick after 10 000 ms, then one every 60 000 ms.
		dianZiWeiLanTimer.setDelay(10 * 1 * 1000);
		dianZiWeiLanTimer.setPeriod(60 * 1 * 1000);
		dianZiWeiLanTimer.startTimer();
	}
	private void stopTimer()
	{
		if (dianZiWeiLanTimer != null)
		{
			dianZiWeiLanTimer.stopTimer();
			dianZiWeiLanTimer = null;
		}
	}

	/**
	 * Local copy of recent alerts and pushed messages. The fence handler searches it for repeats,
	 * and parseXgPushMsg adds pushed messages to it.
	 */
	private List<XGPushContentPushMsgEntity> messageLocalList = new ArrayList<XGPushContentPushMsgEntity>();
	/**
	 * Receives fence results from MyThread. Messages with what 0 carry a message entity to record,
	 * and all other values, such as the -1 MyThread sends when it ends, reach only the superclass.
	 */
	public final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			
			if (msg.what == 0) {
				if (messageLocalList == null) {
					messageLocalList = new ArrayList<XGPushContentPushMsgEntity>();
				}
				
				XGPushContentPushMsgEntity newMsg = (XGPushContentPushMsgEntity)msg.obj;
				boolean addToNotifi = true;
				// Removes earlier enter ("5") or exit ("6") entries for the same watch id and
				// fence name, so one entry per watch and fence remains. The index is stepped back
				// after each removal so the element that slides into that slot is not skipped.
				for (int i = 0; i < messageLocalList.size(); i++) {
					XGPushContentPushMsgEntity listedMsg = messageLocalList.get(i);
					if (listedMsg != null)
					{
						// Only the stored entry's type is tested, not the new message's, so a new
						// enter alert also replaces an older exit entry for the same fence and the
						// other way round.
						if (listedMsg.getWatchId().compareTo(newMsg.getWatchId()) == 0 &&
							("5").compareTo(listedMsg.getType()) == 0 &&
							listedMsg.getWlName().compareTo(newMsg.getWlName()) == 0) {
							messageLocalList.remove(i--);
						    	addToNotifi = false;
						}
						
						if (listedMsg.getWatchId().compareTo(newMsg.getWatchId()) == 0 &&
								("6").compareTo(listedMsg.getType()) == 0 &&
								listedMsg.getWlName().compareTo(newMsg.getWlName()) == 0) {
							messageLocalList.remove(i--);
							addToNotifi = false;
						}
					}
				}

				// The popup shows only when nothing was replaced. Example: watch A inside fence
				// "School" produces a "5" on one check (popup), and on the next check another "5"
				// replaces the first without a popup. It takes a check that produces no alert,
				// such as leaving a fence set to remind on entry, before the next alert pops up
				// again.
				if (!addToNotifi)
				{
					messageLocalList.add(newMsg);
				}
				else {
					messageLocalList.add(newMsg);
					// add popup messages
					addLocalMessage(getString(R.string.str_fence_remind), newMsg.getContent());
				}
				
				// Each alert is written to the database only when findMessageEntity reports it is
				// not stored yet, while the in-memory list is updated every time.
				if (!WatchPhoneApp.getInstance().getSqliteTools().findMessageEntity(newMsg))
				{
					WatchPhoneApp.getInstance().getSqliteTools().insertMessageEntity(newMsg.getWatchId(), newMsg);
				}
		
				if (fragmentMessage != null)
				{
					if (fragmentMessage instanceof MessageFragment)
					{
						((MessageFragment)fragmentMessage).loadData();
					}
				}
			}
			
			super.handleMessage(msg);
		}
	};
	

	private long exitTime = 0;

	/**
	 * Fence check run on its own thread. For each watch it reads the fence entries stored for that
	 * watch and compares the watch's current position with each fence's centre and radius. Alerts
	 * are handed to handler as what 0 messages, so all list and UI changes happen on the main
	 * thread.
	 */
	public class MyThread implements Runnable {

		@SuppressLint("SimpleDateFormat")
		public void run() {
			try {
				if (watchListEntity == null)
					return;

				for (WatchListEntity watch : watchListEntity) {
					if (watch != null) {
						// One flag per weekday from SPGlobal; Calendar.DAY_OF_WEEK runs from 1
						// (Sunday) to 7 (Saturday), so Sunday reads index 0 and Saturday index 6.
						boolean[] fence_time = SPGlobal.getWatchFenceTime(watch.getWatchId());
						int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

						// When the flag for today is false, positions are still measured but no
						// alert is produced.
						Boolean sendMessageWeiLan = fence_time[day-1];
						double watchLongitude = 0.0;
						double watchLatitude = 0.0;
						// A watch whose longitude or latitude does not parse as a number is
						// skipped, and the remaining watches are still checked.
						try {
							watchLongitude = Double.parseDouble(watch.getLongitude());
							watchLatitude = Double.parseDouble(watch.getLatitude());
						} catch (NumberFormatException e) {
							e.printStackTrace();
							continue;
						}

						List<DianZiWeiLanEntity> list = WatchPhoneApp
								.getInstance().getSqliteTools()
								.queryWeiLanEntity(watch.getWatchId());
						if (list != null) {

							double distance = 0.0;
							for (int j = 0; j < list.size(); j++) {
								DianZiWeiLanEntity dzwl = list.get(j);
								if ((dzwl != null)
										&& (dzwl.getWatchId() != null)
										&& dzwl.getWatchId().compareTo(
												watch.getWatchId()) == 0) {
									
									distance = Utils
											.GetDistance(watchLongitude, watchLatitude,
													dzwl.getLongitude(),
													dzwl.getLatitude());
									// Radius is multiplied by 1000 before the comparison with
									// Utils.GetDistance; a radius of 0.5 gives a threshold of 500
									// in that method's units. Inside the radius, an alert is
									// produced only for fences whose tip type equals the
									// enter-remind string.
									if (distance < dzwl.getRadius() * 1000) {
										if (sendMessageWeiLan && (getString(R.string.str_enter_remind).compareTo(dzwl.getTiptype()) == 0)) {
											Message message = new Message();
											message.what = 0;
											XGPushContentPushMsgEntity fenceMsg = new XGPushContentPushMsgEntity();
											fenceMsg.setType("5");
											fenceMsg.setWatchId(watch.getWatchId());
											fenceMsg.setWlName(dzwl.getName());
											fenceMsg.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
											message.obj = fenceMsg;
											handler.sendMessage(message);
										}
									}
									
									// The outside test is the exact complement of the inside test,
									// so each fence takes one branch per check; outside, only
									// fences whose tip type equals the exit-remind string produce
									// an alert.
									if (distance >= dzwl.getRadius() * 1000) {
										if (sendMessageWeiLan && (getString(R.string.str_exit_remind).compareTo(dzwl.getTiptype()) == 0)) {
											Message message = new Message();
											message.what = 0;
											XGPushContentPushMsgEntity fenceMsg = new XGPushContentPushMsgEntity();
											fenceMsg.setType("6");
											fenceMsg.setWatchId(watch.getWatchId());
											fenceMsg.setWlName(dzwl.getName());
											fenceMsg.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(new Date()));
											message.obj = fenceMsg;
											handler.sendMessage(message);
										}
									}
								}
							}
						}

					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			} finally {
				// Runs after the try, and after the catch as well, so handler always receives a
				// what -1 message when the check ends.
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Outcome of the last push registration; mHandler retries registration on each timer tick
	 * while this is false.
	 */
	private boolean registerPushRes = false;
	/**
	 * Shows a local XG push notification stamped with the current date, hour and minute, which
	 * opens this activity when tapped.
	 */
	@SuppressLint("SimpleDateFormat")
	private void addLocalMessage(String title, String content)
	{
		XGLocalMessage local_msg = new XGLocalMessage();
		local_msg.setType(1);
		local_msg.setTitle(title);
		local_msg.setContent(content);
		
		// The three fields are formatted from separate Date objects, so a call made right at a
		// minute boundary can pair one minute's hour with the next minute's value.
		local_msg.setDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		local_msg.setHour(new SimpleDateFormat("HH").format(new Date()));
		local_msg.setMin(new SimpleDateFormat("mm").format(new Date()));
			
		local_msg.setActivity("com.ralvivia.www.ui.activity.SlideMenuMainActivity");
		local_msg.setAction_type(1);
		local_msg.setVibrate(0);
		local_msg.setRing(0);
		XGPushManager.addLocalNotification(this, local_msg);
	}

	private void gotoLoginActivity()
	{
		Intent myIntent = new Intent(this, AuthSignInActivity.class);
		this.startActivity(myIntent);
    	this.finish();
	}

	/**
	 * Registers this device with XG push; the callback only records success or failure in
	 * registerPushRes, which mHandler reads.
	 */
	private void registerPush()
	{
		XGIOperateCallback xgCallback = new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
					
						CacheManager.getRegisterInfo(getApplicationContext());
					SlideMenuMainActivity.this.registerPushRes = true;
			                 		
			}
			 @Override
			 public void onFail(Object data, int errCode, String msg) {
				 SlideMenuMainActivity.this.registerPushRes = false;
			}
		};
	    XGPushManager.registerPush(getApplicationContext(), xgCallback);
	}
	
	/**
	 * Posts the given push token with the current user id and fixed parameters; the response is
	 * not read.
	 */
	public void DoRequestSetdevidentity(String xgToken)
	{
		final RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("identity", xgToken);
		params.add("devtype", "12");
		params.add("token", "");
		params.add("lan", "2052");
		HttpRestClient.post("http://api.example:7000/user/setdevidentity.gz", "", "", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
	}

	
	/**
	 * Decodes a push payload. Its outer type is copied onto the inner message first, so later code
	 * sees the type on the message itself. Type "2" goes out as an EventReceiveLocationInfo on
	 * EventBus; any other type is kept in messageLocalList, written to the database and reloaded
	 * into the messages page. A payload that fails to decode or has no inner message is dropped.
	 */
	public void parseXgPushMsg(String content)
	{
    	XGPushContentEntity result = null;
    	try
    	{
    		result = JSON.decode(content, XGPushContentEntity.class);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

    	if ((result != null) && (result.getPushmsg() != null)){
    		result.getPushmsg().setType(result.getType());
    		if ("2".compareTo(result.getType()) == 0)
    		{
    			EventBus.getDefault().post(new EventReceiveLocationInfo(result.getPushmsg()));
    		}
    		else {
    			messageLocalList.add(result.getPushmsg());
    			
    			WatchPhoneApp.getInstance().getSqliteTools().insertMessageEntity(result.getPushmsg().getWatchId(), result.getPushmsg());
    			if (fragmentMessage != null)
    			{
    				if (fragmentMessage instanceof MessageFragment)
    				{
    					((MessageFragment)fragmentMessage).loadData();
    				}
    			}
    		}
    	}
	}
	
	/**
	 * Stores a broadcast as a type "4" message and files it under the system-broadcast string in
	 * place of a watch id, then reloads the messages page when it exists.
	 */
	public void ReceiveBroadcastMsg(String title, String content, String time)
	{
		XGPushContentPushMsgEntity broadcastMsg = new XGPushContentPushMsgEntity();
		broadcastMsg.setType("4");
		broadcastMsg.setTitle(title);
		broadcastMsg.setTime(time);
		broadcastMsg.setMsg(content);
		broadcastMsg.setFormatContent(content);
		WatchPhoneApp.getInstance().getSqliteTools().insertMessageEntity(getString(R.string.str_system_broadcast), broadcastMsg);

		if (fragmentMessage != null) {
			((MessageFragment) fragmentMessage).loadData();
		}
	}

	/**
	 * Fetches unread messages for the user. A 200 response with a non-empty array replaces
	 * messageServerList and writes each message to the database; an empty or undecodable body
	 * changes nothing.
	 */
	public void DoRequestUserUnreadMsg()
	{
		final RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("token", "");
		HttpRestClient.post("http://api.example:7000/user/unreadmsg.gz", "", "", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) 
				{
					if (!TextUtils.isEmpty(responseString)) 
					{
						XGPushContentPushMsgEntity[] pushMsg = null;
						try
						{
							pushMsg = JSON.decode(responseString, XGPushContentPushMsgEntity[].class);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
						if ((pushMsg != null) && (pushMsg.length > 0)) 
						{
							messageServerList.clear();
							// Walks the array from last to first, so both messageServerList and
							// the inserts go in reverse of the server's order.
							for (int i = pushMsg.length - 1; i >= 0; i--)
							{
								messageServerList.add(pushMsg[i]);

								// For types "8" and "9" the message text is also copied into the
								// wifi mark before the message is stored.
								if (("8").equals(pushMsg[i].getType())
										|| ("9").equals(pushMsg[i].getType()))
								{
									pushMsg[i].setWifiMark(pushMsg[i] .getMsg());
								}

								WatchPhoneApp
										.getInstance()
										.getSqliteTools()
										.insertMessageEntity(
												pushMsg[i].getWatchId(),
												pushMsg[i]);
							}
							if (fragmentMessage != null)
							{
								if (fragmentMessage instanceof MessageFragment)
								{
									((MessageFragment)fragmentMessage).loadData();
								}
							}
						}
					}
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
	}

	/**
	 * Fetches the user's watches and replaces watchListEntity with them. On success it refreshes
	 * both device lists and starts the on/off polling chain at index 0; bMsgTip decides only
	 * whether a failed decode shows a toast.
	 */
	private void doRequestGetWatchList(final boolean bMsgTip) {
		final RequestParams params = new RequestParams();
		params.add("userid", SPLoginResult.getLoginResult().getUserid());
		params.add("token", "");
		HttpRestClient.post("http://api.example:7000/user/getwatchlist.gz", "", "", params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) 
				{
					if (!TextUtils.isEmpty(responseString)) 
					{
						WatchListEntity[] watchList = null;
						try
						{
							watchList = JSON.decode(responseString, WatchListEntity[].class);	
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
						
						// Non-200 or empty responses and request failures leave the current list
						// in place with no message at all.
						if (watchList == null)
						{
							if (bMsgTip)
							{
								Toast.makeText(SlideMenuMainActivity.this,
										getString(R.string.str_get_watch_list_fail), Toast.LENGTH_SHORT).show();	
							}
						}
						else {
							// Each new entry gets the address from the matching watch in the
							// previous list and its head image from preferences. This has to
							// happen before watchListEntity is replaced, because getOldAddrInfo
							// searches the old array.
							for (WatchListEntity aWatchList : watchList) {
								if (aWatchList != null) {
									aWatchList.setAddr(getOldAddrInfo(aWatchList));
									aWatchList.setHeadImage(getLocalHeadImg(aWatchList.getWatchId()));

								}
							}

							// A successful decode replaces the array even when it holds no
							// watches, and the polling chain then stops at once.
							watchListEntity = watchList;
							if (SlidingMenuRightFragment.getInstance() != null) {
								SlidingMenuRightFragment.getInstance()
										.updateDeviceList();
							}
							
							// update the current screen devices
							if (fragmentDevices instanceof DevicesFragment)
							{
								((DevicesFragment)fragmentDevices).updateDeviceList();
							}
							DoRequestCheckOnOffline(0);
							LogUtil.LOGD(TAG, "totalWatch:" + watchListEntity.length);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
		
		
	}

	// Polls each watch in turn and records its on/off state in APIConfigs.WatchOnOff
	private void DoRequestCheckOnOffline(final int watchindex)
	{
		// Polls one watch, then starts the request for the next index from that request's
		// callback, so requests run one after another. Example with three watches: 0, then 1, then
		// 2, and only after the third returns are the side-menu and devices lists refreshed. An
		// index at or beyond the list length does nothing.
		if (watchindex < watchListEntity.length)
		{
			final int indexNext = watchindex + 1;
			final RequestParams params = new RequestParams();
			params.add("userid", SPLoginResult.getLoginResult().getUserid());
			params.add("watchid", watchListEntity[watchindex].getWatchId());
			params.add("token", "");
			LogUtil.LOGD(TAG, "userid:" + SPLoginResult.getLoginResult().getUserid());
			LogUtil.LOGD(TAG, "watchid:" + watchListEntity[watchindex].getWatchId());
			HttpRestClient.post("http://api.example:7000/device/pollPositionToServer.gz", "", "", params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LogUtil.LOGD(TAG, "onSuccess responseString:" + responseString);
					// Success stores the watch id followed by "#", and failure stores the bare id;
					// the device lists tell the two states apart by that suffix.
					APIConfigs.WatchOnOff[watchindex] = watchListEntity[watchindex].getWatchId() + "#";
					if (indexNext < watchListEntity.length)
					{
						DoRequestCheckOnOffline(indexNext);	
					}
					else
					{
						for (int i = 0; i < watchListEntity.length; i++)
						{
							LogUtil.LOGD(TAG, "onSuccess:" + i + "," + APIConfigs.WatchOnOff[i]);
						}
						
						if (SlidingMenuRightFragment.getInstance() != null)
						{
							SlidingMenuRightFragment.getInstance().updateDeviceList();
						}

						if (fragmentDevices instanceof DevicesFragment) {
							((DevicesFragment) fragmentDevices)
									.updateDeviceList();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failure does not stop the chain; polling moves on to the next watch.
					APIConfigs.WatchOnOff[watchindex] = watchListEntity[watchindex].getWatchId();
					LogUtil.LOGD(TAG, "onFailure responseString:" + responseString);
					if (indexNext < watchListEntity.length) {
						DoRequestCheckOnOffline(indexNext);
					} else {
						for (int i = 0; i < watchListEntity.length; i++) {
							LogUtil.LOGD(TAG, "onSuccess:" + i + ","
									+ APIConfigs.WatchOnOff[i]);
						}
						
						if (SlidingMenuRightFragment.getInstance() != null)
						{
							SlidingMenuRightFragment.getInstance().updateDeviceList();
						}

						if (fragmentDevices instanceof DevicesFragment) {
							((DevicesFragment) fragmentDevices)
									.updateDeviceList();
						}
					}
				}
				
			});
		}
	}
	
	/**
	 * Finds the address held by the entry with the same watch id in the current list; an empty
	 * string is returned when there is no list, no id or no match.
	 */
	public String getOldAddrInfo(WatchListEntity watch)
	{
		String addr = "";
		if ((watch != null) && (watch.getWatchId() != null) && (watchListEntity != null)) 
		{
			for (WatchListEntity aWatchListEntity : watchListEntity) 
			{
				if ((aWatchListEntity != null) && (aWatchListEntity.getWatchId() != null) && (aWatchListEntity.getWatchId().compareTo(watch.getWatchId()) == 0))
				{
					addr = aWatchListEntity.getAddr();
						break;
					}
				}
			}
		return addr;
		}

	/**
	 * Title-bar buttons open the menu on each side: false for the left one, true for the right,
	 * both animated.
	 */
	private void initView()
	{
		ImageButton ivTitleBtnLeft = (ImageButton)findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSlideMenu.open(false, true);
            }
        });
        
        ImageButton ivTitleBtnRight = (ImageButton)findViewById(R.id.ivTitleBtnRight);
        ivTitleBtnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSlideMenu.open(true, true);
            }
        });
        
        ivTitleName = (TextView) findViewById(R.id.ivTitleName); 
	}
	
	/**
	 * Saves a watch's head-image path in the "perference_head" preferences under its watch id,
	 * updates the matching list entry and tells the right menu. The whole update is skipped until
	 * a watch list has been loaded.
	 */
	private void setLocalHeadImg(String watchId, String filePath)
	{
		if (watchListEntity != null)
		{
			SharedPreferences.Editor editor = mShareHeadSetup.edit();
			editor.putString(watchId, filePath);
			editor.apply();
			
			for (WatchListEntity aWatchListEntity : watchListEntity) 
			{
				if ((aWatchListEntity != null) && (watchId.compareTo(aWatchListEntity.getWatchId()) == 0))
				{
					aWatchListEntity.setHeadImage(filePath);
					break;
				}
			}
			
			if (SlidingMenuRightFragment.getInstance() != null)
			{
				SlidingMenuRightFragment.getInstance().updateHeadImage(watchId, filePath);
			}
		}
	}
	
    /**
     * Shows the picture-source popup at the bottom of the screen; its clicks are handled by
     * myOnClickListener.
     */
    public void showPicSelDialog(View v, WatchListEntity watch)
    {
    	SelectPicturePopupWindow menuWindow = new SelectPicturePopupWindow(this, 0, watch);
        menuWindow.setMyOnClickListener(new myOnClickListener(menuWindow));
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * Closes the popup, then starts the camera (request 1, saving to head.png on external storage)
     * or the gallery picker (request 0). onActivityResult picks up both results.
     */
    public class myOnClickListener implements View.OnClickListener
	{

		private SelectPicturePopupWindow menuWindow = null;
		 myOnClickListener(SelectPicturePopupWindow menuWindow)
		{
			this.menuWindow = menuWindow;
		}
		@Override
		public void onClick(View v)
		{
			menuWindow.dismiss();
			switch (v.getId())
			{
		        // camera
				case R.id.selectpic_popupmenu_button_take_photo:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"head.png")));
	                SlideMenuMainActivity.this.startActivityForResult(intentFromCapture, 1);
	                break;
				// gallery
				case R.id.selectpic_popupmenu_button_pick_photo:
					
				Intent intentFromGallery = new Intent();
	                intentFromGallery.setType("image/*");
	                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
	                SlideMenuMainActivity.this.startActivityForResult(intentFromGallery, 0);
	                break;
				default:
		             break;
		
			}
		}

	}
	/**
	 * Runs the head-image chain: gallery (0) or camera (1) result goes to the cropper, and the
	 * crop result (2) is saved and stored. A cancelled step ends the chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	        if (resultCode != RESULT_CANCELED)
	        {
	            switch (requestCode)
	            {
	                case 0: // gallery
	                    startPhotoZoom(data.getData());
	                    break;
	                case 1: // camera
	                    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
	                            "head.png")));
	                    break;
	                case 2: // crop result
	                    if (data != null){
	                        getImageToView(data);
	                    }
	                    break;
	            }
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	  }
	 /**
	  * Asks the system crop activity for a 1:1 crop scaled to 300 by 300 and returned inside the
	  * result Intent, which onActivityResult receives as request 2.
	  */
	 public void startPhotoZoom(Uri uri)
	    {
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);

	        intent.putExtra("outputX", 300);
	        intent.putExtra("outputY", 300);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, 2);
	    }
	    
	    /**
	     * Reads the cropped bitmap from the "data" extra, saves it and, when the save worked,
	     * records the path as the user's own head image.
	     */
	    private void getImageToView(Intent data)
	    {
	        Bundle extras = data.getExtras();
	        if (extras != null && extras.getParcelable("data") != null){
	        	Bitmap photo = extras.getParcelable("data");
				String imageName=saveMyBitmap(photo);
				if (imageName != null) {
					setLocalHeadImg(imageName);
				}
			}
	    }
	    
	  /**
	   * Writes the bitmap as PNG to external storage under a name built from the current time down
	   * to the second, and returns its file URI string, or null when writing fails. Two saves in
	   * the same second use the same file name.
	   */
	  public String saveMyBitmap(Bitmap bitmap)
	    {
		  	SimpleDateFormat  format1= new  SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");  
		  	String  fileName= format1.format( new   Date())+".png";
	        File f = new File(Environment.getExternalStorageDirectory(), fileName);
	        try
	        {
	            f.createNewFile();
	            FileOutputStream fOut = new FileOutputStream(f);
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut ); 
	            fOut.flush();
	            fOut.close();
	        } 
	        catch (IOException e)
	        {
	            e.printStackTrace();
	            return null;
	        }  
	        // The return value is a file URI string rather than a plain path, and that form is
	        // what gets stored in preferences.
	        return Uri.fromFile(f).toString();
	    }
	    
		/**
		 * Stores the user's own head image in the same preferences file, keyed by the user name
		 * instead of a watch id, and announces it with EventUpdateHeadImage.
		 */
		protected void setLocalHeadImg(String filePath) 
		{
			SharedPreferences.Editor editor = mShareHeadSetup.edit();
			editor.putString(SPSystemSetup.getSetupInfoEntity().getUserName(), filePath);
			editor.apply();
			EventBus.getDefault().post(new EventUpdateHeadImage(filePath));
		}
		
	/**
	 * Forwards to every SlidingMenuLeftFragment the fragment manager currently holds.
	 */
	public void switchMessage()
	{
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null)
		{
			for (Fragment fragment : fragmentList)
			{
				if (fragment instanceof SlidingMenuLeftFragment)
				{
					SlidingMenuLeftFragment slidingMenuLeftFragment = (SlidingMenuLeftFragment) fragment;
					slidingMenuLeftFragment.switchMessage();
				}
			}
		}
	}
	
	/**
	 * Reopens the preferences itself, because this runs inside watch-list callbacks; returns an
	 * empty string for an empty id or when no path is stored.
	 */
	public String getLocalHeadImg(String watchId)
	{
		String headImage = "";
		if (!TextUtils.isEmpty(watchId))
		{
			mShareHeadSetup = getSharedPreferences("perference_head",MODE_PRIVATE);
			headImage = mShareHeadSetup.getString(watchId, "");
		}
        
        return headImage;
    }
	
	
	
    /**
     * Stops the timer so no further ticks reach mHandler. The receiver is unregistered only when
     * it was created, since an early hand-off to sign-in skips registration.
     */
    @Override
    protected void onDestroy()
    {
    	stopTimer();
		instance = null;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
    }
    
    /**
     * Replaces the stored Intent, so later getIntent calls see the latest one, such as a
     * notification's.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
    }
    
    /**
     * Turns the two action strings registered in onContentChanged into short toasts.
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            LogUtil.LOGD(TAG, "action: " + action);

            if (action.equals("permission check error")) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_key_error_prompt), Toast.LENGTH_SHORT).show();
            } else if (action.equals("network error")) {
            	Toast.makeText(getApplicationContext(), getString(R.string.str_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
	/**
	 * Fetches the update description; only a 200 response with a body that decodes is passed on to
	 * updateSoft.
	 */
	public void DoRequestVersionInfo() 
    {
		final RequestParams params = new RequestParams();
		HttpRestClient.get("http://update.example/apk/update.js", "", "",params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) 
			{
				VersionInfoEntity versionInfo = null;
				if (statusCode == 200) {
					if (!TextUtils.isEmpty(responseString)) {
						try
						{
							versionInfo = JSON.decode(responseString, VersionInfoEntity.class);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							return;
						}
						
						SlideMenuMainActivity.this.updateSoft(versionInfo);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) 
			{
			}
		});
	}

	/**
	 * Compares the server's version number with the installed versionCode and offers the update
	 * only when the server's is strictly higher. Example: installed 12, server 13 shows the
	 * dialog, and server 12 does nothing.
	 */
	public void updateSoft(VersionInfoEntity versionInfo) 
	{
		if (versionInfo == null)
		{
			return;	
		}
		
		int curVersionNo = getAppVerInfo(); 
		int updateVersionNo = 0;
		
		try
		{
			// The version is turned into a string before parsing, so any value type is accepted; a
			// value that does not parse leaves 0, which never beats an installed version.
			updateVersionNo = Integer.parseInt("" + versionInfo.getVersion());
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		if (updateVersionNo > curVersionNo) 
		{
			doNewVersionUpdate(versionInfo.getUrl());
		}
	}
	
	/**
	 * Returns the installed versionCode, or 0 when the package lookup fails.
	 */
	private int getAppVerInfo()
	{
		int versionCode = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Asks before updating. Accepting builds pBar and then starts the download, which shows it,
	 * while declining only closes the dialog.
	 */
	private void doNewVersionUpdate(final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.str_update));
		builder.setMessage(getString(R.string.str_is_update));
		builder.setPositiveButton(getString(R.string.str_update_immediately),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pBar = new ProgressDialog(SlideMenuMainActivity.this);
						pBar.setTitle(getString(R.string.str_downloading));
						pBar.setMessage(getString(R.string.str_please_wait));
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downAPKFile(apkUrl);
					}
				});
		builder.setNegativeButton(getString(R.string.str_no_update),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Downloads on a new thread into a file on external storage named after the package, in
	 * 2048-byte chunks. pBar has to exist before this runs, because it is shown here and cancelled
	 * on failure.
	 */
	void downAPKFile(final String url) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new SystemDefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					int responseCode = response.getStatusLine().getStatusCode();
					// A non-200 status is turned into an IOException so that it ends up in the
					// same catch as network errors.
					if (responseCode != HttpStatus.SC_OK) {
						throw new IOException();
					}
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(Environment.getExternalStorageDirectory(), WatchPhoneApp.getInstance().getPackageName());
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[2048];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}

					// Install steps touch the UI, so they are handed to the main thread through
					// down.
					down();
				} catch (IOException e) {
					e.printStackTrace();
					pBar.cancel();
				}

			}
		}.start();
	}

	/**
	 * Posts to handlerUpdate, which was created on the main thread, so the dialog is closed and
	 * the install started from there.
	 */
	void down() {
		handlerUpdate.post(new Runnable() {
			public void run() {
				pBar.cancel();
				softUpdate();
			}
		});
	}

	/**
	 * Starts the package installer on the downloaded file only when its package name and
	 * signatures match the installed app; otherwise the file is deleted.
	 */
	void softUpdate() {
		File apkFile = new File(Environment.getExternalStorageDirectory(),  WatchPhoneApp.getInstance().getPackageName());
		if (!matchesInstalledSignature(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * True only when the archive can be read, names this same package and has signatures equal,
	 * element by element, to those of the installed package; any lookup failure gives false.
	 */
	private boolean matchesInstalledSignature(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns true, marking this activity as an event subscriber; the two onEventMainThread
	 * methods below are its handlers.
	 */
	@Override
	protected boolean isSubscribedEvent()
	{
		return true;
	}

	/**
	 * Reloads the watch list; the event's flag decides whether a failed decode shows a toast.
	 */
	public void onEventMainThread(EventWatchListChanged event)
	{
		boolean isHasTip = event.getData();
		doRequestGetWatchList(isHasTip);
	}
	
	/**
	 * Applies a watch head-image change made elsewhere, through the per-watch preference update.
	 */
	public void onEventMainThread(EventUpdateWatchHeadImage event)
	{
		setLocalHeadImg(event.getWatchId(), event.getFilePath());
	}
}
