/*
 * Lets a user view and change one watch's settings: name, SIM and contact numbers, fence distance
 * and days, leave distance, alarm clock, alert mode, head image and wifi labels. onCreate reads
 * the watch and bind authority from the intent and loads the stored fence settings. It then builds
 * the views and requests device info. Depending on the authority and whether the id counts as
 * CDMA, it starts one-shot poll timers for version, wifi labels and alert mode. Results are cached
 * in the static tables APIConfigs.watch_Version and APIConfigs.watch_AlertType, so a later visit
 * can skip a poll. Saving runs editmywatch and, for authority "1", generalcmd after it.
 */
package com.ralvivia.www.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.event.EventUpdateWatchHeadImage;
import com.ralvivia.www.event.EventWatchListChanged;
import com.ralvivia.www.model.DeviceInfoEntity;
import com.ralvivia.www.model.DeviceWifiHotspotEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.net.APIConfigs;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.popupwindow.ClockPopupWindow;
import com.ralvivia.www.ui.popupwindow.EditNumberNamePopupWindow;
import com.ralvivia.www.ui.popupwindow.SelectPicturePopupWindow;
import com.ralvivia.www.utils.GTHandlerTimer;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.json.JSONObject;

/**
 * Serves as click listener for its own buttons and as the callback target of the number-edit and
 * clock popups. Each server call is asynchronous, and its callbacks write straight into the views
 * bound in initView.
 */
public class DeviceInfoEditActivity extends BaseActivity implements View.OnClickListener,
        EditNumberNamePopupWindow.OnEditNumberNamePopupWindowClickListener, ClockPopupWindow.OnClockPopupWindowClickListener
{
    /**
     * Intent extra holding the bind authority as text. "1" unlocks the numbers, clock, fence,
     * password, wifi label and alert sections and makes save send the numbers too. "0" hides those
     * sections and ends save after the first request. The extra must be present, because it is
     * compared with String.compareTo.
     */
    public static final String BIND_AUTHORITY = "BIND_AUTHORITY";
    /**
     * Intent extra carrying the Serializable WatchListEntity. onCreate uses it at once, so callers
     * must always supply it.
     */
    public static final String INTENT_EXTRA_WATCH_ENTITY_KEY = "INTENT_EXTRA_WATCH_ENTITY_KEY";
    /**
     * Names from the latest hotspot scan with empty names left out, rebuilt by
     * showWifiHotspotDialog. Its array form is wifiLabelListString.
     */
    final List<String> wifiLabelList = new ArrayList<String>();
    private static final String TAG = LogUtil.makeLogTag(DeviceInfoEditActivity.class);
    /**
     * Version text that means no usable version. DoRequestGetVersion never caches it or shows it.
     * A cached row holding it makes onCreate show no version and start no poll.
     */
    private static final String WATCHPOWEROFF = "watch is offline";
    /**
     * Text initView writes into the version label before hiding it. A cached or fetched version
     * overwrites it when the label is shown.
     */
    private static final String WATCHVERSION = "v150209.wifi";
    /**
     * The watch being edited. Its id keys every request, SPGlobal entry and cache row, and its
     * head image is replaced in place after a crop.
     */
    private WatchListEntity watch;
    private TextView textview_devicenumber, edittext_fence_distance, edittext_fence_notify_time;
    private EditText edittext_name, edittext_phone;
    private TextView edittext_sos_phone1, edittext_sos_phone2, edittext_sos_phone3;
    private TextView edittext_listen_phone1, edittext_listen_phone2;
    private TextView edittext_friend_phone1, edittext_friend_phone2, edittext_friend_phone3, edittext_friend_phone4, edittext_friend_phone5;

    /**
     * Leave-distance bar. Its progress is what save sends as "distance", and updateData sets it
     * from the server value.
     */
    private SeekBar seek;
    private TextView textview_curdistance;

    /**
     * Row with the three alert options; its visibility is set in initView and again by onCreate or
     * the alert mode response.
     */
    private LinearLayout linearlayout_ringmotor_setup;
    private ImageView icon_set_motor, icon_set_motor_ring, icon_set_motor_ring_silent;
    private ImageView imageview_version_update;
    private TextView version_update;

    /**
     * Stripped numbers of the first eight entries of numberViews (three SOS, five friend), cut
     * before the first "(". Refreshed on each number tap and read by
     * checkListenNumberSameWithOthers.
     */
    private final String[] NumberListString = new String[8];

    private ImageView imageview_photo;
    private final ButtonOnClickFenceDistance buttonOnClickFenceDistance = new ButtonOnClickFenceDistance();
    /**
     * Notify days, one flag per entry of the day dialog, index 0 pairing with
     * str_fence_notice_time_sun. onCreate fills it from SPGlobal before initView renders it.
     */
    private final Boolean[] fence_time = new Boolean[7];
    /**
     * One row per wifi label slot. This array, imageview_wifilabel_line and wifi_label are all
     * indexed by the slot number the server sends as cur_index.
     */
    private final LinearLayout[] linearlayout_wifi_label = new LinearLayout[WIFI_LABEL_TOTAL];
    private final ImageView[] imageview_wifilabel_line = new ImageView[WIFI_LABEL_TOTAL];
    private final TextView[] wifi_label = new TextView[WIFI_LABEL_TOTAL];
    /**
     * MAC addresses in the same order as wifiLabelListString, passed with it to the label editor
     * so each name keeps its address.
     */
    private final String[] wifiLabelListMAC = {"", "", ""};
    private final ButtonOnClick buttonOnClick = new ButtonOnClick();
    /**
     * Position in initView's numberViews of the last tapped number view; the edit popup reads it
     * through getCurrentEditIndex.
     */
    public int currEditIndex = 0;
    /**
     * Set once a fetched version contains ".pro". It turns off the check that listen numbers
     * differ from the SOS and friend numbers: always at save, and in the popup only for non-CDMA
     * ids.
     */
    private boolean watch_version_all = false;
    private String watchId = "";
    /**
     * Index 0 to 3 of the fence choices 2000m, 3000m, 4000m and 5000m. Any other stored value is
     * displayed as 2000m.
     */
    private int fence_distance = 0;
    /**
     * Last successfully decoded device info; null until the info request succeeds. The clock popup
     * refuses to open while it is null.
     */
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * Re-read from the intent in onCreate, initView and the save callback, so it always matches
     * the extra.
     */
    private String bindAuthority = "0";
    private String[] wifiLabelListString = {"", "", ""};
    /**
     * Slot index and total count from the latest wifi mark response; they decide whether another
     * slot is requested.
     */
    private int wifiLabelCurrIndex = 0;
    private int wifiLabelTotal = 0;

    /**
     * Number of wifi label slots, matching the twenty rows bound in initView. Responses with
     * cur_index outside 0 to 19 are dropped.
     */
    private static final int WIFI_LABEL_TOTAL = 20;

    // Short ids or ids containing letters are treated as CDMA watches
    private boolean CDMA_checkISCDMA(String watchId)
    {
        // Example: a 15-digit id with no letters returns false. A 14-character id, or any id
        // containing an ASCII letter such as 'a' or 'Z', returns true. Digits and other characters
        // never change the result, and the loop checks every character even after a letter is
        // found.
        boolean CDMA_ISCDMA = false;
        char[] array;
        int len = watchId.length();
        array = watchId.toCharArray();
        if (len <= 14)
            CDMA_ISCDMA = true;
        for (int i = 0; i < len; i++)
        {
            if (array[i] <= 'Z' && array[i] >= 'A')
            {
                CDMA_ISCDMA = true;
            }
            if (array[i] <= 'z' && array[i] >= 'a')
            {
                CDMA_ISCDMA = true;
            }

        }
        return CDMA_ISCDMA;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info_edit);
        // watchId keeps a copy of the id for the duplicate-number check in the edit popup.
        watch = (WatchListEntity) getIntent().getSerializableExtra(INTENT_EXTRA_WATCH_ENTITY_KEY);
        watchId = watch.getWatchId();

        // Fence distance and days must be loaded before initView, which renders both into their
        // text views.
        fence_distance = SPGlobal.getWatchFenceDistance(watch.getWatchId());

        boolean[] fence_time_array = SPGlobal.getWatchFenceTime(watch.getWatchId());
        // Copies element by element into the Boolean array; SPGlobal must return at least seven
        // entries.
        for (int i = 0; i < 7; i++)
            fence_time[i] = fence_time_array[i];
        // initView binds every view that updateData and the poll callbacks write to, so it runs
        // before any request is issued.
        initView();
        DoRequestDeviceInfo(watch.getWatchId());
        // The wifi mark poll starts only when no complete label set is stored, the authority is
        // "1" and the id is not CDMA. In exactly that case initView has already cleared the stored
        // labels and hidden every row.
        boolean wifilabelflag = SPGlobal.getWatchWifiLabelFlag(watch.getWatchId());
        bindAuthority = getIntent().getStringExtra(BIND_AUTHORITY);
        if (!wifilabelflag)
        {
            if ("1".compareTo(bindAuthority) == 0)
            {
                if (!CDMA_checkISCDMA(watch.getWatchId()))
                {
                    startWifiMarkTimer();
                }
            }
        }
        // Looks up this watch in the shared version table; i ends at the matching row, or at the
        // table length when there is none.
        int i = 0;
        if ("1".compareTo(bindAuthority) == 0)
        {
            if (!CDMA_checkISCDMA(watch.getWatchId()))
            {
                for (i = 0; i < APIConfigs.watch_Version.length; i++)
                {
                    if (APIConfigs.watch_Version[i][0].equals(watch.getWatchId()))
                    {
                        break;
                    }
                }
                // A cached, non-empty version is shown unless it equals WATCHPOWEROFF. A missing
                // or empty entry starts the version poll instead. Showing a cached version does
                // not set watch_version_all; only a fetched version can.
                if (i < APIConfigs.watch_Version.length && !APIConfigs.watch_Version[i][1].equals(""))
                {
                    if (!WATCHPOWEROFF.equals(APIConfigs.watch_Version[i][1]))
                    {
                        imageview_version_update.setVisibility(View.VISIBLE);
                        version_update.setVisibility(View.VISIBLE);
                        version_update.setText(getString(R.string.str_version_update) + APIConfigs.watch_Version[i][1]);
                    }
                }
                else
                    startGetVersionTimer();
            }
        }
        // Same lookup in the alert type table. The result is used only when the authority is "1".
        for (i = 0; i < APIConfigs.watch_AlertType.length; i++)
        {
            if (APIConfigs.watch_AlertType[i][0].equals(watch.getWatchId()))
            {
                break;
            }
        }
        if ("1".compareTo(bindAuthority) == 0)
        {
            // Cached codes map to the selected checkbox: "0" selects the motor-and-ring icon, "1"
            // the motor icon and "2" the silent icon. CDMA ids show arrows instead. Without a
            // cached code, the alert mode poll fills the table and the icons later.
            if (i < APIConfigs.watch_AlertType.length && !APIConfigs.watch_AlertType[i][1].equals(""))
            {
                linearlayout_ringmotor_setup.setVisibility(View.VISIBLE);
                if (CDMA_checkISCDMA(watch.getWatchId()))
                {
                    icon_set_motor.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
                    icon_set_motor_ring.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
                    icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
                }
                else if ("0".equals(APIConfigs.watch_AlertType[i][1]))
                {
                    icon_set_motor.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                    icon_set_motor_ring.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox_s));
                    icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                }
                else if ("1".equals(APIConfigs.watch_AlertType[i][1]))
                {
                    icon_set_motor.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox_s));
                    icon_set_motor_ring.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                    icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                }
                else if ("2".equals(APIConfigs.watch_AlertType[i][1]))
                {
                    icon_set_motor.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                    icon_set_motor_ring.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox));
                    icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(this, R.drawable.ringmotor_checkbox_s));
                }
            }
            else
                startgetAlertModeTimer();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops whichever of the three poll timers is still held. Each stop method checks for
        // null, so timers that already fired or never started are skipped.
        stopGetVersionTimer();
        stopWifiMarkTimer();
        stopgetAlertModeTimer();
    }

    @SuppressLint("SetTextI18n")
    private void initView()
    {

        // Binds every view, wires listeners, renders the stored fence settings and sets visibility
        // by bind authority and CDMA status. onCreate runs after this and may override the version
        // and alert-mode visibility set here.
        Button button_left = (Button) this.findViewById(R.id.button_left);
        Button button_right = (Button) this.findViewById(R.id.button_right);
        imageview_photo = (ImageView) this.findViewById(R.id.imageview_photo);
        textview_devicenumber = (TextView) this.findViewById(R.id.textview_devicenumber);
        edittext_name = (EditText) this.findViewById(R.id.edittext_name);

        ImageView imageview_simphone_above = (ImageView) this.findViewById(R.id.imageview_simphone_above);
        LinearLayout linearlayout_simphone = (LinearLayout) this.findViewById(R.id.linearlayout_simphone);
        edittext_phone = (EditText) this.findViewById(R.id.edittext_phone);

        LinearLayout linearlayout_phonecontainer = (LinearLayout) this.findViewById(R.id.linearlayout_phonecontainer);
        LinearLayout linearlayout_phonecontainer2 = (LinearLayout) this.findViewById(R.id.linearlayout_phonecontainer2);
        LinearLayout linearlayout_fencesetup = (LinearLayout) this.findViewById(R.id.linearlayout_fence_setup);

        edittext_fence_distance = (TextView) this.findViewById(R.id.edittext_fence_distance);
        edittext_fence_notify_time = (TextView) this.findViewById(R.id.edittext_fence_notify_time);

        edittext_sos_phone1 = (TextView) this.findViewById(R.id.edittext_sos_phone1);
        edittext_sos_phone2 = (TextView) this.findViewById(R.id.edittext_sos_phone2);
        edittext_sos_phone3 = (TextView) this.findViewById(R.id.edittext_sos_phone3);
        edittext_listen_phone1 = (TextView) this.findViewById(R.id.edittext_listen_phone1);
        edittext_listen_phone2 = (TextView) this.findViewById(R.id.edittext_listen_phone2);
        TextView textViewFriend = (TextView) this.findViewById(R.id.textview_friend);
        LinearLayout linearLayoutFriendPhone1 = (LinearLayout) this.findViewById(R.id.linearlayout_friend_phone1);
        LinearLayout linearLayoutFriendPhone2 = (LinearLayout) this.findViewById(R.id.linearlayout_friend_phone2);
        LinearLayout linearLayoutFriendPhone3 = (LinearLayout) this.findViewById(R.id.linearlayout_friend_phone3);
        LinearLayout linearLayoutFriendPhone4 = (LinearLayout) this.findViewById(R.id.linearlayout_friend_phone4);
        LinearLayout linearLayoutFriendPhone5 = (LinearLayout) this.findViewById(R.id.linearlayout_friend_phone5);

        // The twenty rows are bound by id one by one. Index i here must name the same slot as
        // index i in imageview_wifilabel_line and wifi_label.
        linearlayout_wifi_label[0] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label1);
        linearlayout_wifi_label[1] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label2);
        linearlayout_wifi_label[2] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label3);
        linearlayout_wifi_label[3] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label4);
        linearlayout_wifi_label[4] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label5);
        linearlayout_wifi_label[5] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label6);
        linearlayout_wifi_label[6] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label7);
        linearlayout_wifi_label[7] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label8);
        linearlayout_wifi_label[8] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label9);
        linearlayout_wifi_label[9] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label10);
        linearlayout_wifi_label[10] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label11);
        linearlayout_wifi_label[11] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label12);
        linearlayout_wifi_label[12] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label13);
        linearlayout_wifi_label[13] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label14);
        linearlayout_wifi_label[14] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label15);
        linearlayout_wifi_label[15] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label16);
        linearlayout_wifi_label[16] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label17);
        linearlayout_wifi_label[17] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label18);
        linearlayout_wifi_label[18] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label19);
        linearlayout_wifi_label[19] = (LinearLayout) this.findViewById(R.id.linearlayout_wifi_label20);

        edittext_friend_phone1 = (TextView) this.findViewById(R.id.edittext_friend_phone1);
        edittext_friend_phone2 = (TextView) this.findViewById(R.id.edittext_friend_phone2);
        edittext_friend_phone3 = (TextView) this.findViewById(R.id.edittext_friend_phone3);
        edittext_friend_phone4 = (TextView) this.findViewById(R.id.edittext_friend_phone4);
        edittext_friend_phone5 = (TextView) this.findViewById(R.id.edittext_friend_phone5);

        TextView textview_wifi_label_title = (TextView) this.findViewById(R.id.textview_wifi_label_title);

        imageview_wifilabel_line[0] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line1);
        imageview_wifilabel_line[1] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line2);
        imageview_wifilabel_line[2] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line3);
        imageview_wifilabel_line[3] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line4);
        imageview_wifilabel_line[4] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line5);
        imageview_wifilabel_line[5] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line6);
        imageview_wifilabel_line[6] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line7);
        imageview_wifilabel_line[7] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line8);
        imageview_wifilabel_line[8] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line9);
        imageview_wifilabel_line[9] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line10);
        imageview_wifilabel_line[10] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line11);
        imageview_wifilabel_line[11] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line12);
        imageview_wifilabel_line[12] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line13);
        imageview_wifilabel_line[13] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line14);
        imageview_wifilabel_line[14] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line15);
        imageview_wifilabel_line[15] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line16);
        imageview_wifilabel_line[16] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line17);
        imageview_wifilabel_line[17] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line18);
        imageview_wifilabel_line[18] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line19);
        imageview_wifilabel_line[19] = (ImageView) this.findViewById(R.id.imageview_wifilabel_line20);

        wifi_label[0] = (TextView) this.findViewById(R.id.wifi_label1);
        wifi_label[1] = (TextView) this.findViewById(R.id.wifi_label2);
        wifi_label[2] = (TextView) this.findViewById(R.id.wifi_label3);
        wifi_label[3] = (TextView) this.findViewById(R.id.wifi_label4);
        wifi_label[4] = (TextView) this.findViewById(R.id.wifi_label5);
        wifi_label[5] = (TextView) this.findViewById(R.id.wifi_label6);
        wifi_label[6] = (TextView) this.findViewById(R.id.wifi_label7);
        wifi_label[7] = (TextView) this.findViewById(R.id.wifi_label8);
        wifi_label[8] = (TextView) this.findViewById(R.id.wifi_label9);
        wifi_label[9] = (TextView) this.findViewById(R.id.wifi_label10);
        wifi_label[10] = (TextView) this.findViewById(R.id.wifi_label11);
        wifi_label[11] = (TextView) this.findViewById(R.id.wifi_label12);
        wifi_label[12] = (TextView) this.findViewById(R.id.wifi_label13);
        wifi_label[13] = (TextView) this.findViewById(R.id.wifi_label14);
        wifi_label[14] = (TextView) this.findViewById(R.id.wifi_label15);
        wifi_label[15] = (TextView) this.findViewById(R.id.wifi_label16);
        wifi_label[16] = (TextView) this.findViewById(R.id.wifi_label17);
        wifi_label[17] = (TextView) this.findViewById(R.id.wifi_label18);
        wifi_label[18] = (TextView) this.findViewById(R.id.wifi_label19);
        wifi_label[19] = (TextView) this.findViewById(R.id.wifi_label20);

        linearlayout_ringmotor_setup = (LinearLayout) this.findViewById(R.id.linearlayout_ringmotor_setup);
        TextView text_set_motor = (TextView) this.findViewById(R.id.text_set_motor);
        TextView text_set_motor_ring = (TextView) this.findViewById(R.id.text_set_motor_ring);
        TextView text_set_motor_ring_silent = (TextView) this.findViewById(R.id.text_set_motor_ring_silent);
        icon_set_motor = (ImageView) this.findViewById(R.id.icon_set_motor);
        icon_set_motor_ring = (ImageView) this.findViewById(R.id.icon_set_motor_ring);
        icon_set_motor_ring_silent = (ImageView) this.findViewById(R.id.icon_set_motor_ring_silent);
        // CDMA ids show arrow icons rather than checkboxes for the three alert options.
        if (CDMA_checkISCDMA(watch.getWatchId()))
        {
            icon_set_motor.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
            icon_set_motor_ring.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
            icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
        }
        imageview_version_update = (ImageView) this.findViewById(R.id.imageview_versionupdate_linetop);
        version_update = (TextView) this.findViewById(R.id.version_update);
        version_update.setText(getString(R.string.str_version_update) + WATCHVERSION);

        TextView textview_setupclock = (TextView) this.findViewById(R.id.textview_setupclock);
        LinearLayout linearlayout_setupclock = (LinearLayout) this.findViewById(R.id.linearlayout_setupclock);
        Button button_setupclock = (Button) this.findViewById(R.id.button_setupclock);
        textview_curdistance = (TextView) this.findViewById(R.id.textview_curdistance);
        seek = (SeekBar) this.findViewById(R.id.seek);
        LinearLayout linearlayout_modifypass = (LinearLayout) this.findViewById(R.id.linearlayout_modifypass);
        Button button_modifypass = (Button) this.findViewById(R.id.button_modifypass);

        button_left.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_setupclock.setOnClickListener(this);
        button_modifypass.setOnClickListener(this);
        seek.setOnSeekBarChangeListener(seekBarListener);
        // Tapping an option's icon or its text sends the same request: 0 for motor only, 1 for
        // motor and ring, 2 for silent.
        icon_set_motor.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(0);
            }
        });
        text_set_motor.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(0);
            }
        });
        icon_set_motor_ring.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(1);
            }
        });
        text_set_motor_ring.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(1);
            }
        });
        icon_set_motor_ring_silent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(2);
            }
        });
        text_set_motor_ring_silent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DoRequestSetAlertModeMotorRing(2);
            }
        });

        edittext_fence_distance.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showFenceDistanceDialog();
            }
        });
        edittext_fence_notify_time.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showFenceTimeDialog();
            }
        });
        // Maps fence_distance to its label: 1, 2 and 3 give 3000m, 4000m and 5000m, and 0 or any
        // other value gives 2000m.
        if (fence_distance == 1)
            edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                    + getString(R.string.str_fence_distance_3000m));
        else if (fence_distance == 2)
            edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                    + getString(R.string.str_fence_distance_4000m));
        else if (fence_distance == 3)
            edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                    + getString(R.string.str_fence_distance_5000m));
        else
            edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                    + getString(R.string.str_fence_distance_2000m));

        // Builds the days text: the title, then each selected day's label with a space on each
        // side. Example: with days 1 and 3 set, the text is title + " " + label 1 + "  " + label 3
        // + " ".
        String time = getString(R.string.str_fence_notice_time);
        String[] Week = new String[]{
                getString(R.string.str_fence_notice_time_0),
                getString(R.string.str_fence_notice_time_1),
                getString(R.string.str_fence_notice_time_2),
                getString(R.string.str_fence_notice_time_3),
                getString(R.string.str_fence_notice_time_4),
                getString(R.string.str_fence_notice_time_5),
                getString(R.string.str_fence_notice_time_6)};
        for (int i = 0; i < 7; i++)
        {
            if (fence_time[i])
            {
                time += " ";
                time += Week[i];
                time += " ";
            }
        }

        edittext_fence_notify_time.setText(time);


        // Order matters. Indexes 0 to 2 are SOS, 3 to 7 friend and 8 to 9 listen numbers, and both
        // currEditIndex and NumberListString rely on this order.
        final TextView[] numberViews = {edittext_sos_phone1, edittext_sos_phone2, edittext_sos_phone3, edittext_friend_phone1, edittext_friend_phone2, edittext_friend_phone3, edittext_friend_phone4, edittext_friend_phone5, edittext_listen_phone1, edittext_listen_phone2};
        for (final TextView mTextView : numberViews)
        {
            mTextView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    // Finds the tapped view's position by object identity.
                    for (int j = 0; j < numberViews.length; j++)
                    {
                        if (mTextView == numberViews[j])
                        {
                            currEditIndex = j;
                        }
                    }
                    // Snapshots the first eight views only, cutting each before its first "(".
                    // Example: "12345(name)" gives "12345"; text without "(" is kept whole.
                    for (int k = 0; k < NumberListString.length; k++)
                    {
                        String text = numberViews[k].getText().toString();
                        int index = text.indexOf("(");
                        if (index != -1)
                        {
                            NumberListString[k] = text.substring(0, index);
                        }
                        else
                        {
                            NumberListString[k] = text;
                        }
                    }
                    showEditNumberNamePopupWindow(v, mTextView);
                }
            });
        }

        // Every wifi label row starts the same hotspot scan when tapped, whichever slot it shows.
        for (final TextView mTextView : this.wifi_label)
        {
            mTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DoRequestDeviceGetWifiHotspot();
                }
            });
        }
        // Authority "0" hides the clock, friend, phone, fence, SIM, password and wifi label
        // sections.
        bindAuthority = getIntent().getStringExtra(BIND_AUTHORITY);
        if ("0".compareTo(bindAuthority) == 0)
        {
            textview_setupclock.setVisibility(View.GONE);
            linearlayout_setupclock.setVisibility(View.GONE);
            button_setupclock.setVisibility(View.GONE);
            textViewFriend.setVisibility(View.GONE);
            linearLayoutFriendPhone1.setVisibility(View.GONE);
            linearLayoutFriendPhone2.setVisibility(View.GONE);
            linearLayoutFriendPhone3.setVisibility(View.GONE);
            linearLayoutFriendPhone4.setVisibility(View.GONE);
            linearLayoutFriendPhone5.setVisibility(View.GONE);
            linearlayout_phonecontainer.setVisibility(View.GONE);
            linearlayout_phonecontainer2.setVisibility(View.GONE);
            linearlayout_fencesetup.setVisibility(View.GONE);
            imageview_simphone_above.setVisibility(View.GONE);
            linearlayout_simphone.setVisibility(View.GONE);
            linearlayout_modifypass.setVisibility(View.GONE);
            textview_wifi_label_title.setVisibility(View.GONE);
            for (int i = 0; i < WIFI_LABEL_TOTAL; i++)
            {
                imageview_wifilabel_line[i].setVisibility(View.GONE);
                linearlayout_wifi_label[i].setVisibility(View.GONE);
            }
        }
        else
        {
            // With any other authority, rows whose label text is still empty are hidden and rows
            // that already have text stay visible.
            for (int i = 0; i < WIFI_LABEL_TOTAL; i++)
            {
                String label = wifi_label[i].getText().toString();
                if (TextUtils.isEmpty(label))
                {
                    imageview_wifilabel_line[i].setVisibility(View.GONE);
                    linearlayout_wifi_label[i].setVisibility(View.GONE);
                }
            }
        }
        // CDMA ids never show wifi labels. For authority "1", when the complete flag is set, the
        // non-empty cached labels are filled in and their rows shown. Without the flag, every
        // cached label is cleared and every row hidden, so the wifi mark poll can refill them slot
        // by slot.
        if (CDMA_checkISCDMA(watch.getWatchId()))
        {
            textview_wifi_label_title.setVisibility(View.GONE);
            for (int i = 0; i < WIFI_LABEL_TOTAL; i++)
            {
                imageview_wifilabel_line[i].setVisibility(View.GONE);
                linearlayout_wifi_label[i].setVisibility(View.GONE);
            }
        }
        else if ("1".compareTo(bindAuthority) == 0)
        {

            if (SPGlobal.getWatchWifiLabelFlag(watch.getWatchId()))
            {
                for (int i = 0; i < WIFI_LABEL_TOTAL; i++)
                {
                    String label = SPGlobal.getWatchWifiLabel(watch.getWatchId(), i);
                    if (!TextUtils.isEmpty(label))
                    {
                        wifi_label[i].setText(label);
                        imageview_wifilabel_line[i].setVisibility(View.VISIBLE);
                        linearlayout_wifi_label[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                for (int i = 0; i < WIFI_LABEL_TOTAL; i++)
                {
                    SPGlobal.setWatchWifiLabel(watch.getWatchId(), i, "");
                    wifi_label[i].setText("");
                    imageview_wifilabel_line[i].setVisibility(View.GONE);
                    linearlayout_wifi_label[i].setVisibility(View.GONE);
                }
            }
        }
        // Version views start hidden; onCreate or the version response shows them.
        imageview_version_update.setVisibility(View.GONE);
        version_update.setVisibility(View.GONE);

        // Only CDMA ids with authority "1" show the alert section here. For other ids, onCreate or
        // the alert mode response makes it visible once a code is known.
        if (CDMA_checkISCDMA(watch.getWatchId()))
        {
            if ("1".compareTo(bindAuthority) == 0)
                linearlayout_ringmotor_setup.setVisibility(View.VISIBLE);
            else
                linearlayout_ringmotor_setup.setVisibility(View.GONE);
        }
        else
            linearlayout_ringmotor_setup.setVisibility(View.GONE);
        imageview_photo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showPicSelDialog(v, watch);
            }
        });
        // A stored head image is loaded by Picasso and scaled to fit, with the default head shown
        // until it arrives. Without one, the default drawable itself is loaded.
        if (!TextUtils.isEmpty(watch.getHeadImage()))
        {
            Picasso.with(this).load(watch.getHeadImage()).fit().placeholder(R.drawable.main_default_head1).into(imageview_photo);
        }
        else
        {
            Picasso.with(this).load(R.drawable.main_default_head1).fit().into(imageview_photo);
        }
    }

    protected void showEditNumberNamePopupWindow(View view, TextView text)
    {

        // The popup gets the tapped text view and a listener. Through the listener it reads
        // currEditIndex and asks whether an entered number duplicates one of the others.
        final EditNumberNamePopupWindow menuWindow = new EditNumberNamePopupWindow(this, text, new EditNumberNamePopupWindow.OnEditNumberNameListener()
        {

            @Override
            public int getCurrentEditIndex()
            {
                return currEditIndex;
            }

            @Override
            public Boolean checkListenNumberSameWithOthers(EditText number)
            {
                // The duplicate check is skipped for ids whose fetched version contains ".pro",
                // unless the id counts as CDMA. Empty input is never a duplicate.
                if (watch_version_all && !CDMA_checkISCDMA(watchId))
                {
                    return false;
                }
                if (TextUtils.isEmpty((number.getText().toString())))
                {
                    return false;
                }
                // Only input longer than three characters is compared, against each of the eight
                // stripped numbers. Example: "1234" equal to the stripped SOS 1 value returns
                // true, while "123" returns false even when it matches.
                if(number.getText().toString().length()>3)
                {
                    for (String aNumberListString : NumberListString) {
                        if (aNumberListString.equals(number.getText().toString())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        menuWindow.setOnEditNumberNamePopupWindowClickListener(this);
        menuWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @SuppressLint("SetTextI18n")
    private void updateData(DeviceInfoEntity result)
    {

        // Fills the form from the device info. Each empty number is replaced by SPGlobal's country
        // code, so the field starts with that code, and each space in a stored number is shown as
        // '+'. Example: " 123" is shown as "+123".
        if (result != null)
        {
            LogUtil.LOGD(TAG, "edittext_listen_phone10:" + result.getMONITOR1());
            LogUtil.LOGD(TAG, "edittext_listen_phone11:" + result.getMONITOR1());
            LogUtil.LOGD(TAG, "edittext_listen_phone20:" + result.getMONITOR2());
            LogUtil.LOGD(TAG, "edittext_listen_phone21:" + result.getMONITOR2());
            // The device number label always uses the id from the intent, not a value from the
            // response.
            textview_devicenumber.setText(getString(R.string.str_equipment_no) + watch.getWatchId());
            edittext_name.setText(result.getUserName() + "");
            String cCode = SPGlobal.getCountryCode();
            String str;
            str = result.getPhoneIMSI();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_phone.setText(str + "");
            str = result.getSos1();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_sos_phone1.setText(str + "");
            str = result.getSos2();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_sos_phone2.setText(str + "");
            str = result.getSos3();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_sos_phone3.setText(str + "");
            str = result.getMONITOR1();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_listen_phone1.setText(str + "");
            str = result.getMONITOR2();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_listen_phone2.setText(str + "");
            str = result.getPh1();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_friend_phone1.setText(str + "");
            str = result.getPh2();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_friend_phone2.setText(str + "");
            str = result.getPh3();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_friend_phone3.setText(str + "");
            str = result.getPh4();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_friend_phone4.setText(str + "");
            str = result.getPh5();
            if (TextUtils.isEmpty(str))
            {
                str = cCode;
            }
            else
            {
                str = str.replace(" ", "+");
            }
            edittext_friend_phone5.setText(str + "");
            // The distance becomes the bar's progress. A null or non-numeric value fails to parse
            // (null concatenates to the text "null") and leaves 0. When the progress changes,
            // seekBarListener refreshes the distance label.
            int distance = 0;
            try
            {
                distance = Integer.parseInt(result.getDistance() + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            seek.setProgress(distance);
        }

    }

    @Override
    public void onClick(View v)
    {
        // Back closes the screen, the right button saves through DoRequestEditMywatch, the clock
        // button opens the alarm popup, and the password case opens ModifyDevicePassActivity.
        switch (v.getId())
        {
            case R.id.button_left:
                this.finish();
                break;
            case R.id.button_right:
                DoRequestEditMywatch(watch.getWatchId());
                break;
            case R.id.button_setupclock:
                showClockPopupWindow(v);
                break;
            case R.id.linearlayout_modifypass:
            case R.id.button_modifypass:
                gotoModifyDevicePassAct();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps textview_curdistance in step with the bar, for taps and for setProgress calls alike.
     * Example: progress 250 shows str_leave + "250" + str_meters.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            System.out.println("stop: > " + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            System.out.println("start: => " + seekBar.getProgress());
        }

        @Override @SuppressLint("SetTextI18n")
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            System.out.println(progress);
            textview_curdistance.setText(getString(R.string.str_leave) + progress
                    + getString(R.string.str_meters));
        }
    };
    protected void showClockPopupWindow(View view)
    {
        // CDMA ids need a SIM phone number before an alarm can be set. Every id needs loaded
        // device info, because the popup is seeded from its stored alarm time and name.
        String phonenumber;
        if (CDMA_checkISCDMA(watch.getWatchId()))
        {
            phonenumber = edittext_phone.getText().toString();
            if (phonenumber.isEmpty())
            {
                showToast(getString(R.string.str_phonenumber_cannot_empty));
                return;
            }
        }
        if (deviceInfoEntity == null)
        {
            showToast(getString(R.string.str_get_equipment_info_failure));
            return;
        }
        String time = deviceInfoEntity.getSettime() + "";
        String content = deviceInfoEntity.getContent() + "";
        // Every field defaults to the current time. Calendar.MONTH counts from zero, hence the +1.
        int year, month, day, hour, min;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        // A stored time containing '-' has each ':' turned into '-' and is split into year, month,
        // day, hour and minute. Example: "1-2-3-4:5" gives 1, 2, 3, 4 and 5. If one field fails to
        // parse, the fields before it keep their parsed values and the rest stay at the current
        // time.
        if (time.contains("-") )
        {
            time = time.replace(":", "-");
            String[] fields = time.split("-");
            if (time.length() >= 5)
            {
                try
                {
                    year = Integer.parseInt(fields[0]);
                    month = Integer.parseInt(fields[1]);
                    day = Integer.parseInt(fields[2]);
                    hour = Integer.parseInt(fields[3]);
                    min = Integer.parseInt(fields[4]);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        }
        final ClockPopupWindow menuWindow = new ClockPopupWindow(this, year, month, day, hour, min);
        menuWindow.setEventName(content);
        menuWindow.setOnClockPopupWindowClickListener(this);
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClockClick(String date, String eventName)
    {
        // Spaces in the popup's date become dashes before sending. On success, the same text is
        // stored as the entity's settime, which is the form showClockPopupWindow parses next time.
        DoRequestDeviceSettimer(watch.getWatchId(), date.replace(" ", "-"), eventName);
    }

    private void gotoModifyDevicePassAct()
    {
        // Passes only the watch id, under the key INTENT_EXTRA_WATCH_ID_KEY.
        Intent myIntent = new Intent(this, ModifyDevicePassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA_WATCH_ID_KEY", watch.getWatchId());
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

    private void showWifiHotspotDialog(DeviceWifiHotspotEntity data)
    {
        final String wifi1name = data.getWifi1_name();
        final String wifi2name = data.getWifi2_name();
        final String wifi3name = data.getWifi3_name();


        // Builds the choice list only when the first hotspot has a name; otherwise no dialog
        // appears. Empty second or third names are skipped, so the list holds one to three
        // entries.
        wifiLabelList.clear();
        if (!TextUtils.isEmpty(wifi1name))
        {
            wifiLabelList.add(wifi1name);

            if (!TextUtils.isEmpty(wifi2name))
            {
                wifiLabelList.add(wifi2name);
            }
            if (!TextUtils.isEmpty(wifi3name))
            {
                wifiLabelList.add(wifi3name);
            }
            // MACs follow the compacted list: if the second name is empty, the list's second entry
            // is the third hotspot, so slot 1 takes wifi3's MAC. Example: names A, "", C give list
            // [A, C] and MACs [mac1, mac3, mac3].
            wifiLabelListMAC[0] = data.getWifi1_mac();
            wifiLabelListMAC[1] = TextUtils.isEmpty(wifi2name) ? data.getWifi3_mac() : data.getWifi2_mac();
            wifiLabelListMAC[2] = data.getWifi3_mac();

            wifiLabelListString = wifiLabelList.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.str_wifi_add_label);
            // The dialog preselects item 0, so the shared listener's index is reset to match.
            // Otherwise a choice from an earlier dialog would carry over to a confirm made without
            // tapping.
            buttonOnClick.index = 0;
            builder.setSingleChoiceItems(wifiLabelListString, 0, buttonOnClick);
            builder.setPositiveButton(R.string.str_edit, buttonOnClick);
            builder.setNegativeButton(R.string.str_cancel, buttonOnClick);
            builder.show();
        }
    }

    private void showFenceDistanceDialog()
    {
        // Choice order matches fence_distance's 0 to 3 meaning. The current value is both
        // preselected and loaded into the listener, so confirming without a tap keeps it.
        String[] FenceDistanceString = new String[]{
                getString(R.string.str_fence_distance_2000m),
                getString(R.string.str_fence_distance_3000m),
                getString(R.string.str_fence_distance_4000m),
                getString(R.string.str_fence_distance_5000m)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_fence_distance_select);
        buttonOnClickFenceDistance.index = fence_distance;
        builder.setSingleChoiceItems(FenceDistanceString, fence_distance, buttonOnClickFenceDistance);
        builder.setPositiveButton(R.string.str_ok, buttonOnClickFenceDistance);
        builder.setNegativeButton(R.string.str_cancel, buttonOnClickFenceDistance);
        builder.show();
    }

    private void showFenceTimeDialog()
    {
        // The dialog edits a copy, so Cancel discards the changes. OK saves the copy through
        // SPGlobal, copies it into fence_time and rebuilds the days text the same way initView
        // does.
        final boolean[] choice = new boolean[7];
        String[] FenceTimeString = new String[]{
                getString(R.string.str_fence_notice_time_sun),
                getString(R.string.str_fence_notice_time_mon),
                getString(R.string.str_fence_notice_time_tue),
                getString(R.string.str_fence_notice_time_wed),
                getString(R.string.str_fence_notice_time_thu),
                getString(R.string.str_fence_notice_time_fri),
                getString(R.string.str_fence_notice_time_sat)};

        for (int i = 0; i < 7; i++)
            choice[i] = fence_time[i];

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.str_fence_notice_time_select)
                .setMultiChoiceItems(
                        FenceTimeString, choice,
                        new DialogInterface.OnMultiChoiceClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked)
                            {
                                choice[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.str_ok,
                        new DialogInterface.OnClickListener()
                        {
                            @Override @SuppressLint("SetTextI18n")
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                SPGlobal.updateWatchFenceTime(watch.getWatchId(), choice);
                                for (int i = 0; i < 7; i++)
                                    fence_time[i] = choice[i];
                                String time = getString(R.string.str_fence_notice_time);
                                String[] Week = new String[]{
                                        getString(R.string.str_fence_notice_time_0),
                                        getString(R.string.str_fence_notice_time_1),
                                        getString(R.string.str_fence_notice_time_2),
                                        getString(R.string.str_fence_notice_time_3),
                                        getString(R.string.str_fence_notice_time_4),
                                        getString(R.string.str_fence_notice_time_5),
                                        getString(R.string.str_fence_notice_time_6)};
                                for (int i = 0; i < 7; i++)
                                {
                                    if (fence_time[i])
                                    {
                                        time += " ";
                                        time += Week[i];
                                        time += " ";
                                    }
                                }

                                edittext_fence_notify_time.setText(time);
                            }
                        })
                .setNegativeButton(R.string.str_cancel,
                        null).create();
        dialog.show();
    }

    public void DoRequestDeviceInfo(String watchId)
    {
        // Posts the user id and watch id and shows the progress dialog while the request runs. A
        // 200 response with a body is decoded with JSONIC into deviceInfoEntity.
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", "" + watchId);
        params.add("token", "");
        HttpRestClient.post("http://watchapi.example:7000/device/info.gz", "", "", params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                startProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_get_equipment_info_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                {
                    LogUtil.LOGD(TAG, "responseString:" + responseString);
                    try
                    {
                        // A decode failure leaves deviceInfoEntity unchanged. On the first load it
                        // is still null, so the failure toast below is shown.
                        deviceInfoEntity = JSON.decode(responseString, DeviceInfoEntity.class);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if (deviceInfoEntity == null)
                    {
                        Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_get_equipment_info_failure), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_get_equipment_info_succ), Toast.LENGTH_SHORT).show();
                        // updateData fills the form. EventWatchListChanged(false) is then posted
                        // on the default EventBus for other subscribers.
                        updateData(deviceInfoEntity);
                        EventBus.getDefault().post(new EventWatchListChanged(false));
                    }
                }
                else
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_get_equipment_info_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }

        });

    }

    public void DoRequestEditMywatch(final String watchId)
    {

        // Names of 16 or more characters are rejected. Names that reach 8 by
        // StringUtils.lenWithChinese are rejected next. Either check ends the save with a toast
        // before any request.
        final String userName = "" + edittext_name.getText().toString();
        if (userName.length() >= 16)
        {
            showToast(getString(R.string.string_186));
            return;
        }
        if (StringUtils.lenWithChinese(userName) >= 8)
        {
            showToast(getString(R.string.string_187));
            return;
        }
        String phonenumber;
        // CDMA ids also require the SIM phone field to be filled.
        if (CDMA_checkISCDMA(watchId))
        {
            phonenumber = edittext_phone.getText().toString();
            if (phonenumber.isEmpty())
            {
                showToast(getString(R.string.str_phonenumber_cannot_empty));
                return;
            }

        }
        // Each listen number, cut before its first "(", is compared with the eight SOS and friend
        // numbers cut the same way. A match with a listen number longer than three characters
        // stops the save, unless watch_version_all is set. Example: listen "5551234(x)" and friend
        // "5551234" block saving.
        final TextView[] textview_number_other = {edittext_sos_phone1, edittext_sos_phone2, edittext_sos_phone3, edittext_friend_phone1, edittext_friend_phone2, edittext_friend_phone3, edittext_friend_phone4, edittext_friend_phone5};
        TextView[] textview_number_listen = {edittext_listen_phone1, edittext_listen_phone2};
        String listenText;
        String listenNumber;
        String otherText;
        String otherNumber;
        for (TextView listenView : textview_number_listen)
        {
            listenText = listenView.getText().toString();
            int index = listenText.indexOf("(");
            if (index != -1)
            {
                listenNumber = listenText.substring(0, index);
            }
            else
            {
                listenNumber = listenText;
            }
            for (TextView otherView : textview_number_other)
            {
                otherText = otherView.getText().toString();
                index = otherText.indexOf("(");
                if (index != -1)
                {
                    otherNumber = otherText.substring(0, index);
                }
                else
                {
                    otherNumber = otherText;
                }
                if (!watch_version_all && !TextUtils.isEmpty(listenNumber) && listenNumber.length() > 3
                        && otherNumber.equals(listenNumber))
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_number_not_same_other), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Only the name and the bar's distance go in this first request; the numbers follow in
        // DoRequestDeviceGeneralCmd.
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", "" + watchId);
        params.add("name", userName);
        params.add("distance", "" + seek.getProgress());
        params.add("token", "");
        HttpRestClient.post("http://watchapi.example:7000/user/editmywatch.gz", "", "", params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                startProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (statusCode != 200)
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_failure), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Authority "0" finishes here with a success toast and the change event.
                    // Authority "1" goes on to generalcmd, whose success posts the same event
                    // instead.
                    bindAuthority = getIntent().getStringExtra(BIND_AUTHORITY);
                    if ("0".compareTo(bindAuthority) == 0)
                    {
                        Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_succ), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new EventWatchListChanged(false));
                    }
                    else
                        DoRequestDeviceGeneralCmd(watchId);
                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }

        });
    }

    public void DoRequestDeviceGeneralCmd(String watchid)
    {


        // Each number field longer than three characters is sent through
        // StringUtils.getStringValue. Shorter text, such as a field holding only a short prefix,
        // is sent as an empty value. Keys: phoneIMSI for the SIM, sos1 to sos3, MONITOR1 and
        // MONITOR2 for the listen numbers, and ph1 to ph5 for friends.
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", "" + watchid);
        if (edittext_phone.getText().toString().length() > 3)
        {
            params.add("phoneIMSI", "" + StringUtils.getStringValue(edittext_phone.getText().toString()));
        }
        else
        {
            params.add("phoneIMSI", "");
        }
        if (edittext_sos_phone1.getText().toString().length() > 3)
        {
            params.add("sos1", "" + StringUtils.getStringValue(edittext_sos_phone1.getText().toString()));
        }
        else
        {
            params.add("sos1", "");
        }
        if (edittext_sos_phone2.getText().toString().length() > 3)
        {
            params.add("sos2", "" + StringUtils.getStringValue(edittext_sos_phone2.getText().toString()));
        }
        else
        {
            params.add("sos2", "");
        }
        if (edittext_sos_phone3.getText().toString().length() > 3)
        {
            params.add("sos3", "" + StringUtils.getStringValue(edittext_sos_phone3.getText().toString()));
        }
        else
        {
            params.add("sos3", "");
        }
        if (edittext_listen_phone1.getText().toString().length() > 3)
        {
            params.add("MONITOR1", "" + StringUtils.getStringValue(edittext_listen_phone1.getText().toString()));
        }
        else
        {
            params.add("MONITOR1", "");
        }
        if (edittext_listen_phone2.getText().toString().length() > 3)
        {
            params.add("MONITOR2", "" + StringUtils.getStringValue(edittext_listen_phone2.getText().toString()));
        }
        else
        {
            params.add("MONITOR2", "");
        }
        if (edittext_friend_phone1.getText().toString().length() > 3)
        {
            params.add("ph1", "" + StringUtils.getStringValue(edittext_friend_phone1.getText().toString()));
        }
        else
        {
            params.add("ph1", "");
        }
        if (edittext_friend_phone2.getText().toString().length() > 3)
        {
            params.add("ph2", "" + StringUtils.getStringValue(edittext_friend_phone2.getText().toString()));
        }
        else
        {
            params.add("ph2", "");
        }
        if (edittext_friend_phone3.getText().toString().length() > 3)
        {
            params.add("ph3", "" + StringUtils.getStringValue(edittext_friend_phone3.getText().toString()));
        }
        else
        {
            params.add("ph3", "");
        }
        if (edittext_friend_phone4.getText().toString().length() > 3)
        {
            params.add("ph4", "" + StringUtils.getStringValue(edittext_friend_phone4.getText().toString()));
        }
        else
        {
            params.add("ph4", "");
        }
        if (edittext_friend_phone5.getText().toString().length() > 3)
        {
            params.add("ph5", "" + StringUtils.getStringValue(edittext_friend_phone5.getText().toString()));
        }
        else
        {
            params.add("ph5", "");
        }
        params.add("token", "");
        LogUtil.LOGD(TAG, "edittext_listen_phone21:" + StringUtils.getStringValue(edittext_listen_phone1.getText().toString()));
        LogUtil.LOGD(TAG, "edittext_listen_phone21:" + StringUtils.getStringValue(edittext_listen_phone1.getText().toString()));
        // This second request shows the progress dialog again. A 200 response posts
        // EventWatchListChanged(false) and shows the success toast.
        HttpRestClient.post("http://watchapi.example:7000/device/generalcmd.gz", "", "", params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                startProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (statusCode != 200)
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_failure), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_change_equipment_info_succ), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventWatchListChanged(false));
                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }

        });
    }

    public void DoRequestDeviceSettimer(String watchId, final String time, String content)
    {

        // Sends the alarm time and event name. A 200 response updates the local entity; any other
        // outcome shows the alarm failure toast.
        RequestParams params = new RequestParams();
        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchId", "" + watchId);
        params.add("settime", "" + time);
        params.add("content", "" + content);
        params.add("token", "");
        HttpRestClient.post("http://watchapi.example:7000/device/settimer.gz", "", "", params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                startProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (statusCode != 200)
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_failed), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Keeps the local entity in step, so reopening the clock popup shows the alarm
                    // just set. It relies on deviceInfoEntity being loaded, which
                    // showClockPopupWindow checks before the popup can open.
                    deviceInfoEntity.setSettime(time);
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_succ), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }

        });
    }

    public void DoRequestDeviceSetWifiMark(String watchId, String wifi_mark_name, String longitude, String latitude, String wifi1_mac, String wifi1_name, String wifi2_mac, String wifi2_name, String wifi3_mac, String wifi3_name)
    {

        RequestParams params = new RequestParams();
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
        HttpRestClient.post("http://watchapi.example:7000/device/setWifiMark.gz", "", "", params, new TextHttpResponseHandler()
        {

            @Override
            public void onStart()
            {
                startProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                if (statusCode != 200)
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_failed), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(DeviceInfoEditActivity.this, getString(R.string.str_alarm_setting_succ), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish()
            {
                stopProgressDialog();
            }

        });
    }

    public void showPicSelDialog(View v, WatchListEntity watch)
    {
        // The popup's buttons go to myOnClickListener, which starts the camera or the gallery;
        // results come back in onActivityResult.
        final SelectPicturePopupWindow menuWindow = new SelectPicturePopupWindow(this, 0, watch);
        View.OnClickListener listener = new myOnClickListener(menuWindow);
        menuWindow.setMyOnClickListener(listener);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles the picture popup's buttons. It dismisses the popup first, then starts the camera
     * under request 1 or the gallery picker under request 0.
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

                case R.id.selectpic_popupmenu_button_take_photo:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to head.png in external storage.
                    // onActivityResult reopens the same path for request 1.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.png")));
                    startActivityForResult(intentFromCapture, 1);
                    break;

                case R.id.selectpic_popupmenu_button_pick_photo:
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, 0);

                    break;

                default:

                    break;
            }

        }

    }

    @Override
    public void onEditNumberNameClick(int viewID, String text)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        // Request codes: 0 is a gallery result, cropped from its data URI; 1 is a camera result,
        // cropped from head.png; 2 is a crop result, saved and shown. Cancelled results are
        // ignored, but the superclass is always called.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case 0:
                    startPhotoZoom(data.getData());

                    break;

                case 1:
                    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.png")));

                    break;

                case 2:
                    if (data != null)
                    {
                        getImageToView(data);
                    }

                    break;

                default:

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri)
    {

        // Asks the platform crop action for a square 300 by 300 image. return-data makes it come
        // back inline as the "data" extra, under request code 2.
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

    private void getImageToView(Intent data)
    {
        // Reads the cropped Bitmap and saves it as PNG. It stores the file URI as the watch's head
        // image, announces it with EventUpdateWatchHeadImage and reloads the photo view. A failed
        // save returns without changing anything.
        Bundle extras = data.getExtras();
        if (extras != null && extras.getParcelable("data") != null)
        {
            Bitmap photo = extras.getParcelable("data");
            String imageName = saveMyBitmap(photo);
            if (imageName == null)
            {
                return;
            }
            watch.setHeadImage(imageName);
            EventBus.getDefault().post(new EventUpdateWatchHeadImage(watch.getWatchId(), imageName));
            if (!TextUtils.isEmpty(watch.getHeadImage()))
            {
                Picasso.with(this).load(watch.getHeadImage()).fit().placeholder(R.drawable.main_default_head1).into(imageview_photo);
            }
            else
            {
                Picasso.with(this).load(R.drawable.main_default_head1).fit().into(imageview_photo);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String saveMyBitmap(Bitmap bitmap)
    {
        // The file name is the watch id, then the current time in yyyy_MM_dd_HH_mm_ss, then
        // ".png", placed in the external storage root. Saves made in different seconds therefore
        // create separate files.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = watch.getWatchId() + format1.format(new Date()) + ".png";
        File f = new File(Environment.getExternalStorageDirectory(), fileName);
        try
        {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        // Returns the file URI as text for Picasso and the event. A create or write failure
        // returns null instead.
        return Uri.fromFile(f).toString();
    }

    private void DoRequestDeviceGetWifiMark(final int index)
    {
        // Fetches one wifi label slot without a progress dialog, since it runs from the poll timer
        // and chains itself. The response's "wifimark" field is a JSON string holding
        // wifi_mark_name, wifi_name, cur_index and total.
        RequestParams params = new RequestParams();

        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        params.add("wifimark_index", String.valueOf(index));
        params.add("token", "");
        HttpRestClient.get("http://watchapi.example:7000/device/getWifiMark.gz", "", "", params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                        {
                            String wifimark = "";
                            // If the outer parse fails, wifimark stays empty, and the inner parse
                            // below throws and is caught.
                            try
                            {
                                JSONObject jsonObject = new JSONObject(responseString);
                                jsonObject.getInt("status");
                                wifimark = jsonObject.getString("wifimark");
                            }
                            catch (org.json.JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            JSONObject jsonObject_ext;
                            try
                            {
                                jsonObject_ext = new JSONObject(wifimark);

                                String wifi_markname = jsonObject_ext.getString("wifi_mark_name");
                                String wifi_name = jsonObject_ext.getString("wifi_name");
                                int cur_index = jsonObject_ext.getInt("cur_index");
                                int total = jsonObject_ext.getInt("total");
                                if (cur_index < 0 || cur_index >= WIFI_LABEL_TOTAL)
                                {
                                    return;
                                }

                                wifiLabelCurrIndex = cur_index;
                                wifiLabelTotal = total;
                                // The label shows the hotspot name and the mark name on two lines.
                                // Example: "ap1" and "desk" give "ap1\r\ndesk".
                                String label = wifi_name + "\r\n";
                                label += wifi_markname;
                                // With total 0 the row is shown but keeps its old text, while the
                                // combined label is still cached.
                                if (total != 0)
                                    wifi_label[cur_index].setText(label);
                                imageview_wifilabel_line[cur_index].setVisibility(View.VISIBLE);
                                linearlayout_wifi_label[cur_index].setVisibility(View.VISIBLE);
                                SPGlobal.setWatchWifiLabel(watch.getWatchId(), cur_index, label);
                                // The complete flag is true only when the slot just stored is the
                                // last one (cur_index == total - 1). Once it is set, onCreate
                                // starts no poll and initView reads the cache.
                                SPGlobal.setWatchWifiLabelFlag(watch.getWatchId(), (cur_index == (total - 1)));
                            }
                            catch (org.json.JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            // Requests the next slot until all are fetched. Example: total 3 walks
                            // slots 0, 1 and 2, then stops because 3 < 3 is false. Each step waits
                            // for the previous response.
                            if (wifiLabelCurrIndex + 1 < wifiLabelTotal)
                                DoRequestDeviceGetWifiMark(wifiLabelCurrIndex + 1);

                        }
                        else
                        {
                            showToast(getString(R.string.str_get_wifi_label_fail));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable)
                    {
                        // On a request failure the first row is made visible, giving the user a
                        // row to tap for a hotspot scan.
                        imageview_wifilabel_line[0].setVisibility(View.VISIBLE);
                        linearlayout_wifi_label[0].setVisibility(View.VISIBLE);
                        showToast(getString(R.string.str_get_wifi_label_fail));
                    }

                    @Override
                    public void onFinish()
                    {

                    }

                });
    }

    private void DoRequestDeviceGetWifiHotspot()
    {
        // Fetches up to three hotspots for this watch. The "wifihotspot" field is a JSON string
        // with a name, MAC and rssi for each of them.
        RequestParams params = new RequestParams();

        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        params.add("token", "");
        HttpRestClient.get("http://watchapi.example:7000/device/getWifiHotspot.gz", "", "", params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                        startProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        DeviceWifiHotspotEntity wifiHotspotData = new DeviceWifiHotspotEntity();
                        if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                        {
                            JSONObject jsonObject = null;
                            String wifihotspot = "";
                            String wifiname = "";
                            try
                            {
                                jsonObject = new JSONObject(responseString);
                                jsonObject.getInt("status");
                                wifihotspot = jsonObject.getString("wifihotspot");
                            }
                            catch (org.json.JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            JSONObject jsonObject_ext;
                            try
                            {
                                jsonObject_ext = new JSONObject(wifihotspot);
                                String wifi1_name = jsonObject_ext.getString("wifi1_name");
                                String wifi1_mac = jsonObject_ext.getString("wifi1_mac");
                                int wifi1_rssi = jsonObject_ext.getInt("wifi1_rssi");

                                String wifi2_name = jsonObject_ext.getString("wifi2_name");
                                String wifi2_mac = jsonObject_ext.getString("wifi2_mac");
                                int wifi2_rssi = jsonObject_ext.getInt("wifi2_rssi");

                                String wifi3_name = jsonObject_ext.getString("wifi3_name");
                                String wifi3_mac = jsonObject_ext.getString("wifi3_mac");
                                int wifi3_rssi = jsonObject_ext.getInt("wifi3_rssi");
                                // wifiname is assigned only after all nine keys are read. If any
                                // key is missing, the exception skips this assignment and wifiname
                                // stays empty.
                                wifiname = wifi1_name;
                                // A second hotspot with the same MAC as the first loses its name,
                                // so showWifiHotspotDialog leaves it out of the list.
                                if (wifi2_mac.equals(wifi1_mac))
                                {
                                    wifi2_name = "";

                                }
                                wifiHotspotData.setWifi1_name(wifi1_name);
                                wifiHotspotData.setWifi1_mac(wifi1_mac);
                                wifiHotspotData.setWifi1_rssi(wifi1_rssi);

                                wifiHotspotData.setWifi2_name(wifi2_name);
                                wifiHotspotData.setWifi2_mac(wifi2_mac);
                                wifiHotspotData.setWifi2_rssi(wifi2_rssi);

                                wifiHotspotData.setWifi3_name(wifi3_name);
                                wifiHotspotData.setWifi3_mac(wifi3_mac);
                                wifiHotspotData.setWifi3_rssi(wifi3_rssi);

                            }
                            catch (org.json.JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            // No dialog is shown when the outer JSON failed or no first name was
                            // read; both cases show the no-data toast.
                            if (jsonObject == null)
                            {
                                showToast(getString(R.string.str_haveno_wifi_host_data));
                            }
                            else if (TextUtils.isEmpty(wifiname))
                            {
                                showToast(getString(R.string.str_haveno_wifi_host_data));
                            }
                            else
                            {
                                showWifiHotspotDialog(wifiHotspotData);
                            }
                        }
                        else
                        {
                            showToast(getString(R.string.str_get_wifi_host_fail));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable)
                    {
                        showToast(getString(R.string.str_get_wifi_host_fail));
                    }

                    @Override
                    public void onFinish()
                    {
                        stopProgressDialog();
                    }

                });
    }

    private void DoRequestGetVersion()
    {
        // Background version query with no progress dialog. Failures are silent, so the version
        // label simply stays hidden.
        RequestParams params = new RequestParams();

        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        params.add("token", "");

        HttpRestClient.get("http://watchapi.example:7000/device/getVersion.gz", "", "", params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        if (statusCode == 200 && !TextUtils.isEmpty(responseString))
                        {
                            JSONObject jsonObject = null;
                            String version = "";

                            try
                            {
                                jsonObject = new JSONObject(responseString);

                                version = jsonObject.getString("version");
                            }
                            catch (org.json.JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            // A usable version is cached in the first empty row of
                            // APIConfigs.watch_Version or in this watch's row, whichever comes
                            // first. With a full table and no match, nothing is cached.
                            // WATCHPOWEROFF is never cached, so the next visit polls again.
                            if (!WATCHPOWEROFF.equals(version))
                            {
                                for (int i = 0; i < APIConfigs.watch_Version.length; i++)
                                {
                                    if (APIConfigs.watch_Version[i][0].equals(""))
                                    {
                                        APIConfigs.watch_Version[i][0] = watch.getWatchId();
                                        APIConfigs.watch_Version[i][1] = version;
                                        break;
                                    }
                                    if (APIConfigs.watch_Version[i][0].equals(watch.getWatchId()))
                                    {
                                        APIConfigs.watch_Version[i][0] = watch.getWatchId();
                                        APIConfigs.watch_Version[i][1] = version;
                                        break;
                                    }
                                }

                            }
                            if (!WATCHPOWEROFF.equals(version))
                            {
                                imageview_version_update.setVisibility(View.VISIBLE);
                                version_update.setVisibility(View.VISIBLE);
                                version_update.setText(getString(R.string.str_version_update) + version);
                            }
                            // A version containing ".pro" lifts the rule that listen numbers must
                            // differ from the others, for the rest of this screen's life.
                            if (version.contains(".pro"))
                            {
                                watch_version_all = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable)
                    {
                    }

                    @Override
                    public void onFinish()
                    {

                    }

                });
    }

    private void DoRequestGetAlertMode()
    {
        // Background alert mode query with no progress dialog. Failures are ignored, and the alert
        // section then stays as initView left it.
        RequestParams params = new RequestParams();

        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        params.add("token", "");

        HttpRestClient.get("http://watchapi.example:7000/device/getAlertMode.gz", "", "", params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        // The body is searched as plain text. 18 and 17 are the lengths of the two
                        // keys, so the flag is the character right after each "=". Example:
                        // "alert_motor_onoff=1&alert_ring_onoff=0" yields '1' and '0'. If either
                        // key is absent, nothing changes.
                        int index1 = responseString.indexOf("alert_motor_onoff=");
                        int index2 = responseString.indexOf("alert_ring_onoff=");
                        int i = 0;
                        if (index1 != -1 && index2 != -1)
                        {
                            char alert_motor = responseString.charAt(index1 + 18);
                            char alert_ring = responseString.charAt(index2 + 17);
                            // Row choice: the first empty row or this watch's row, whichever comes
                            // first. When neither exists, the last row is reused. Example: a full
                            // table of N other ids ends with i = N, which is clamped to N - 1.
                            for (i = 0; i < APIConfigs.watch_AlertType.length; i++)
                            {
                                if (TextUtils.isEmpty(APIConfigs.watch_AlertType[i][0]))
                                {
                                    break;
                                }
                                if (watch.getWatchId().equals(APIConfigs.watch_AlertType[i][0]))
                                {
                                    break;
                                }
                            }
                            if (i >= APIConfigs.watch_AlertType.length)
                                i = APIConfigs.watch_AlertType.length - 1;

                            APIConfigs.watch_AlertType[i][0] = watch.getWatchId();
                            linearlayout_ringmotor_setup.setVisibility(View.VISIBLE);
                            if (CDMA_checkISCDMA(watch.getWatchId()))
                            {
                                icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                                icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                                icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                            }
                            else if ((alert_motor == '1') && (alert_ring == '1'))
                            {
                                APIConfigs.watch_AlertType[i][1] = "0";

                                icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                                icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                                icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            }
                            else if ((alert_motor == '1') && (alert_ring == '0'))
                            {
                                APIConfigs.watch_AlertType[i][1] = "1";

                                icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                                icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                                icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            }
                            else
                            {
                                APIConfigs.watch_AlertType[i][1] = "2";

                                icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                                icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                                icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable)
                    {
                    }

                    @Override
                    public void onFinish()
                    {

                    }

                });
    }

    private void DoRequestSetAlertModeMotorRing(final int type)
    {
        // Option number and cached code differ. Option 0 sends motor 1, ring 0 and caches "1";
        // option 1 sends 1 and 1 and caches "0"; option 2 sends 0 and 0 and caches "2". These
        // match the codes DoRequestGetAlertMode stores for the same flags.
        RequestParams params = new RequestParams();

        params.add("userid", SPLoginResult.getLoginResult().getUserid());
        params.add("watchid", watch.getWatchId());
        if (type == 0)
        {
            params.add("alert_motor_onoff", "1");
            params.add("alert_ring_onoff", "0");
        }
        else if (type == 1)
        {
            params.add("alert_motor_onoff", "1");
            params.add("alert_ring_onoff", "1");
        }
        else
        {
            params.add("alert_motor_onoff", "0");
            params.add("alert_ring_onoff", "0");
        }
        params.add("token", "");

        HttpRestClient.get("http://watchapi.example:7000/device/setAlertMode.gz", "", "", params,
                new TextHttpResponseHandler()
                {

                    @Override
                    public void onStart()
                    {
                        startProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {

                        // Uses the same row lookup and clamping as DoRequestGetAlertMode. Every
                        // success callback updates the cache and icons and shows the success
                        // toast, without looking at the status code or body.
                        int i = 0;
                        for (i = 0; i < APIConfigs.watch_AlertType.length; i++)
                        {
                            if (TextUtils.isEmpty(APIConfigs.watch_AlertType[i][0]))
                            {
                                break;
                            }
                            if (watch.getWatchId().equals(APIConfigs.watch_AlertType[i][0]))
                            {
                                break;
                            }
                        }
                        if (i >= APIConfigs.watch_AlertType.length)
                            i = APIConfigs.watch_AlertType.length - 1;
                        APIConfigs.watch_AlertType[i][0] = watch.getWatchId();
                        if (CDMA_checkISCDMA(watch.getWatchId()))
                        {
                            icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                            icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                            icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ic_arrow));
                        }
                        else if (type == 0)
                        {
                            APIConfigs.watch_AlertType[i][1] = "1";
                            icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                            icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                        }
                        else if (type == 1)
                        {
                            APIConfigs.watch_AlertType[i][1] = "0";
                            icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                            icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                        }
                        else
                        {
                            APIConfigs.watch_AlertType[i][1] = "2";
                            icon_set_motor.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            icon_set_motor_ring.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox));
                            icon_set_motor_ring_silent.setBackground(ContextCompat.getDrawable(DeviceInfoEditActivity.this, R.drawable.ringmotor_checkbox_s));
                        }

                        showToast(getString(R.string.str_setting_succ));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        stopProgressDialog();
                    }

                });
    }

    /**
     * Pending version poll, or null. startGetVersionTimer replaces it and stopGetVersionTimer
     * clears it.
     */
    private GTHandlerTimer getVersionTimer = null;

    private void startGetVersionTimer()
    {
        // On its first message the handler stops and clears the timer, then sends one version
        // request; nothing here starts it again.
        getVersionTimer = new GTHandlerTimer(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                stopGetVersionTimer();
                DoRequestGetVersion();

            }

        });
        // Delay 3000 and period 5000, in GTHandlerTimer's own units.
        getVersionTimer.setDelay(3000);
        getVersionTimer.setPeriod(5000);
        getVersionTimer.startTimer();
    }

    private void stopGetVersionTimer()
    {
        if (null != getVersionTimer)
        {
            getVersionTimer.stopTimer();
            getVersionTimer = null;
        }
    }

    /**
     * Used as both the delay and the period of the wifi mark timer.
     */
    private static final int WIFILABEL_TIME = 5000;
    private GTHandlerTimer getWifiMarkTimer = null;

    private void startWifiMarkTimer()
    {
        // On its first message the handler stops and clears the timer, then starts the wifi mark
        // chain at slot 0; later slots are requested by the responses themselves.
        getWifiMarkTimer = new GTHandlerTimer(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                stopWifiMarkTimer();
                DoRequestDeviceGetWifiMark(0);

            }

        });
        getWifiMarkTimer.setDelay(WIFILABEL_TIME);
        getWifiMarkTimer.setPeriod(WIFILABEL_TIME);
        getWifiMarkTimer.startTimer();
    }

    private void stopWifiMarkTimer()
    {
        if (null != getWifiMarkTimer)
        {
            getWifiMarkTimer.stopTimer();
            getWifiMarkTimer = null;
        }
    }

    private static final int ALERT_TIME = 5000;
    private GTHandlerTimer getAlertModeTimer = null;

    private void startgetAlertModeTimer()
    {
        // Same one-shot pattern for the alert mode query, with a shorter first delay of 1000.
        getAlertModeTimer = new GTHandlerTimer(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                stopgetAlertModeTimer();
                DoRequestGetAlertMode();

            }

        });
        getAlertModeTimer.setDelay(1000);
        getAlertModeTimer.setPeriod(ALERT_TIME);
        getAlertModeTimer.startTimer();
    }

    private void stopgetAlertModeTimer()
    {
        if (null != getAlertModeTimer)
        {
            getAlertModeTimer.stopTimer();
            getAlertModeTimer = null;
        }
    }

    private class ButtonOnClick implements DialogInterface.OnClickListener
    {
        /**
         * Position highlighted in the hotspot dialog. showWifiHotspotDialog resets it before each
         * dialog, and each item tap updates it.
         */
        private int index = 0;

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            // A non-negative which is a list position; the buttons arrive as the negative
            // DialogInterface constants.
            if (which >= 0)
            {
                index = which;
            }
            else if (which == DialogInterface.BUTTON_POSITIVE)
            {
                Intent myIntent;
                Bundle bundle = new Bundle();
                // The map type setting picks which of two wifi label editor activities opens. Both
                // get a null label entity, the watch id, the names, the aligned MACs and the
                // chosen position.
                if (SPSystemSetup.getSetupInfoEntity().isMap_type())
                {
                    myIntent = new Intent(DeviceInfoEditActivity.this, WifiLabelEditBaiduActivity.class);
                    bundle.putSerializable("INTENT_EXTRA_WIFI_LABEL_ENTITY", null);
                }
                else
                {
                    myIntent = new Intent(DeviceInfoEditActivity.this, WifiLabelEditGoogleActivity.class);
                    bundle.putSerializable("INTENT_EXTRA_WIFI_LABEL_ENTITY", null);
                }
                bundle.putSerializable("watchid", watch.getWatchId());
                bundle.putSerializable("wifilist", wifiLabelListString);

                bundle.putSerializable("wifimac", wifiLabelListMAC);

                bundle.putInt("wifichoice", index);

                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE)
            {
                dialog.cancel();
            }
        }

    }

    private class ButtonOnClickFenceDistance implements DialogInterface.OnClickListener
    {
        /**
         * Keeps the highlighted position until OK. OK stores it in SPGlobal and in fence_distance
         * and redraws the distance text; Cancel leaves both untouched.
         */
        private int index = 0;

        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            if (which >= 0)
            {
                index = which;
            }
            else if (which == DialogInterface.BUTTON_POSITIVE)
            {
                SPGlobal.setWatchFenceDistance(watch.getWatchId(), index);
                fence_distance = index;
                if (fence_distance == 1)
                    edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                            + getString(R.string.str_fence_distance_3000m));
                else if (fence_distance == 2)
                    edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                            + getString(R.string.str_fence_distance_4000m));
                else if (fence_distance == 3)
                    edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                            + getString(R.string.str_fence_distance_5000m));
                else
                    edittext_fence_distance.setText(getString(R.string.str_fence_distance)
                            + getString(R.string.str_fence_distance_2000m));
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE)
            {
                dialog.cancel();
            }
        }

    }
}
