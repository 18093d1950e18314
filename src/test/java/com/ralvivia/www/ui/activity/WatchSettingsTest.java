/*
 * Exercises DeviceInfoEditActivity and ModifyDevicePassActivity against WatchService. The tests
 * cover loading a watch's name, numbers and settings; validating and saving edits; sending alarm
 * and ring settings; keeping fence distance and days in SPGlobal; loading the version and wifi
 * labels on timers; cropping a head photo; and changing or requesting the watch password. setUp
 * registers one watch named Kid with an SOS number and a distance of 300. open binds the signed-in
 * user with a given right, starts the screen with that right in its intent, and waits until the
 * name has loaded. Tests then check the service's stored settings and the requests it recorded.
 */
package com.ralvivia.www.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.event.EventUpdateWatchHeadImage;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;
import watchservice.WatchService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch settings screen and the watch password screen, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    private WatchService service;
    private WatchService.User user;
    /**
     * The watch every test edits; assertions read its name, password, settings and wifiMarks after
     * the screen saves.
     */
    private WatchService.Watch watch;

    @Before
    public void setUp() {
        service = TestSupport.service();
        user = TestSupport.signIn(service, "13800000000");
        watch = service.addWatch("861000000001000", "123456");
        watch.name = "Kid";
        // The SOS number is stored as the number followed by a name in parentheses, the same
        // format in which friend numbers are saved.
        watch.settings.put("sos1", "+8613800000001(Mom)");
        // A distance of 300 shows up as the seek bar's progress on load.
        watch.settings.put("distance", "300");
    }

    /** Opens the screen as the right menu does (see managerLoadsEditsAndSavesTheWatch): the watch and its right. */
    private DeviceInfoEditActivity open(String authority) {
        // The same right goes into the service's boundUsers, the entity's owner and the
        // BIND_AUTHORITY extra, so the screen and the service agree. With "1" the number fields
        // are shown; with "0" they are hidden.
        watch.boundUsers.put(user.userid, authority);
        WatchListEntity entity = new WatchListEntity();
        entity.setWatchId(watch.watchId);
        entity.setOwner(authority);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoEditActivity.class)
                .putExtra("INTENT_EXTRA_WATCH_ENTITY_KEY", entity).putExtra("BIND_AUTHORITY", authority);
        return loaded(Robolectric.buildActivity(DeviceInfoEditActivity.class, intent).setup().get());
    }

    private static DeviceInfoEditActivity loaded(DeviceInfoEditActivity activity) {
        TextView name = activity.findViewById(R.id.edittext_name);
        // The name appears only after the watch info has arrived, so seeing it marks the end of
        // loading.
        TestSupport.waitFor(() -> name.getText().toString().equals("Kid"));
        return activity;
    }

    private static View popup() {
        // Asserts that the latest popup is still showing, so a bare call after a refused input
        // checks that the popup stayed open.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** Taps a number and types it in EditNumberNamePopupWindow. */
    private static void editNumber(DeviceInfoEditActivity activity, int id, String number, String name) {
        // Tapping the number field opens the popup. OK hands the number and name back to the
        // screen, which shows them as number(name).
        activity.findViewById(id).performClick();
        View popup = popup();
        ((EditText) popup.findViewById(R.id.editnumber)).setText(number);
        ((EditText) popup.findViewById(R.id.editname)).setText(name);
        popup.findViewById(R.id.button_ok).performClick();
    }

    private static String text(DeviceInfoEditActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(int id) {
        // showedToast searches every toast shown so far, not only the latest, so a later toast
        // does not hide this one.
        String toast = RuntimeEnvironment.getApplication().getString(id);
        TestSupport.waitFor(() -> ShadowToast.showedToast(toast));
    }

    @Test
    public void managerLoadsEditsAndSavesTheWatch() {
        // a tap on the watch in the right menu: checkwatch, then this screen
        watch.boundUsers.put(user.userid, "1");
        SlideMenuMainActivity main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        ListView watches = SlidingMenuRightFragment.getInstance().getView().findViewById(R.id.mylistview);
        TestSupport.waitFor(() -> watches.getAdapter().getCount() == 1);
        // A tap on row 0 of the right menu's list sends checkwatch and then starts this screen.
        watches.performItemClick(null, 0, 0);
        DeviceInfoEditActivity activity = loaded(Robolectric.buildActivity(DeviceInfoEditActivity.class,
                TestSupport.started(main, DeviceInfoEditActivity.class)).setup().get());
        assertEquals("+8613800000001(Mom)", text(activity, R.id.edittext_sos_phone1));
        assertEquals(300, ((SeekBar) activity.findViewById(R.id.seek)).getProgress());

        editNumber(activity, R.id.edittext_friend_phone1, "13700000005", "Dad");
        // The edited number and name come back in the field as number(name).
        assertEquals("13700000005(Dad)", text(activity, R.id.edittext_friend_phone1));
        ((EditText) activity.findViewById(R.id.edittext_name)).setText("Kiddo");
        // Saving sends the name and numbers. The new friend number is stored under ph1, and sos1
        // keeps its value.
        activity.findViewById(R.id.button_right).performClick();

        waitForToast(R.string.str_change_equipment_info_succ);
        assertEquals("Kiddo", watch.name);
        assertEquals("13700000005(Dad)", watch.settings.get("ph1"));
        assertEquals("+8613800000001(Mom)", watch.settings.get("sos1"));
    }

    @Test
    public void viewerSavesOnlyTheName() {
        // With right "0" the phone container is hidden, and saving sends only editmywatch, never
        // generalcmd.
        DeviceInfoEditActivity activity = open("0");
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_phonecontainer).getVisibility());
        activity.findViewById(R.id.button_right).performClick();

        waitForToast(R.string.str_change_equipment_info_succ);
        assertEquals(1, service.requestsTo("/user/editmywatch.gz").size());
        assertTrue(service.requestsTo("/device/generalcmd.gz").isEmpty());
    }

    @Test
    public void badNumbersAndNamesAreRefused() {
        DeviceInfoEditActivity activity = open("1");
        // "123#4" contains a # and is refused with a toast; the popup() call that follows confirms
        // the popup stayed open.
        editNumber(activity, R.id.edittext_sos_phone2, "123#4", "");
        assertEquals(activity.getString(R.string.str_number_have_invalid_char), ShadowToast.getTextOfLatestToast());
        popup();

        // a listen number may not repeat another number
        editNumber(activity, R.id.edittext_listen_phone1, "+8613800000001", "");
        assertEquals(activity.getString(R.string.str_number_not_same_other), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edittext_listen_phone2)).setText("+8613800000001");
        activity.findViewById(R.id.button_right).performClick();
        assertEquals(activity.getString(R.string.str_number_not_same_other), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.edittext_listen_phone2)).setText("");

        EditText name = activity.findViewById(R.id.edittext_name);
        // A 17-letter Latin name is refused with string_186.
        name.setText("abcdefghijklmnopq");
        activity.findViewById(R.id.button_right).performClick();
        assertEquals(activity.getString(R.string.string_186), ShadowToast.getTextOfLatestToast());
        // A name of eight escaped characters is refused with string_187. None of the attempts in
        // this test reached editmywatch.
        name.setText("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b");
        activity.findViewById(R.id.button_right).performClick();
        assertEquals(activity.getString(R.string.string_187), ShadowToast.getTextOfLatestToast());
        assertTrue(service.requestsTo("/user/editmywatch.gz").isEmpty());
    }

    @Test
    public void alarmClockIsSentToTheWatch() {
        // The offset is 22 hours minus the milliseconds since UTC midnight, so local time reads
        // 22:00 within the same second. At 06:30 UTC the offset is 79,200,000 − 23,400,000 =
        // 55,800,000 ms, that is 15.5 hours, and 06:30 plus 15:30 gives 22:00. The original zone
        // is restored in finally so other tests keep it.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (22 * 3_600_000L - now % 86_400_000L), "22h"));   // now is 22:00 here
        try {
            DeviceInfoEditActivity activity = open("1");
            activity.findViewById(R.id.button_setupclock).performClick();   // no alarm yet: it starts at now
            View popup = popup();
            ((EditText) popup.findViewById(R.id.edittext_event_name)).setText("Wake up");
            popup.findViewById(R.id.button_ok).performClick();

            waitForToast(R.string.str_alarm_setting_succ);
            // settime is the date followed by hour:minute. The hour is 22 because the alarm starts
            // at the current time in the shifted zone.
            assertTrue(watch.settings.get("settime").matches("\\d{4}-\\d\\d-\\d\\d-22:\\d\\d"));
            assertEquals("Wake up", watch.settings.get("content"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alarmClockWaitsForTheWatchInfo() {
        // a watch the service doesn't give this user: its info doesn't come
        WatchListEntity entity = new WatchListEntity();
        entity.setWatchId(watch.watchId);
        entity.setOwner("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoEditActivity.class)
                .putExtra("INTENT_EXTRA_WATCH_ENTITY_KEY", entity).putExtra("BIND_AUTHORITY", "1");
        DeviceInfoEditActivity activity = Robolectric.buildActivity(DeviceInfoEditActivity.class, intent).setup().get();
        // The failed info load is reported once. reset clears the recorded toasts, so the next
        // assertion sees only the clock button's answer.
        waitForToast(R.string.str_get_equipment_info_failure);
        ShadowToast.reset();
        activity.findViewById(R.id.button_setupclock).performClick();
        assertEquals(activity.getString(R.string.str_get_equipment_info_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fenceDistanceAndDaysAreKeptForTheWatch() {
        // SPGlobal keeps the fence distance per watch as an index into the dialog's choices.
        SPGlobal.setWatchFenceDistance(watch.watchId, 3);
        DeviceInfoEditActivity activity = open("1");
        activity.findViewById(R.id.edittext_fence_distance).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // the shown choice stays
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SPGlobal.getWatchFenceDistance(watch.watchId));

        activity.findViewById(R.id.edittext_fence_distance).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Selects index 2; the stored value becomes 2, and the label ends with
        // str_fence_distance_4000m.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SPGlobal.getWatchFenceDistance(watch.watchId));
        assertTrue(text(activity, R.id.edittext_fence_distance).endsWith(activity.getString(R.string.str_fence_distance_4000m)));

        activity.findViewById(R.id.edittext_fence_notify_time).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lays the list out with its checks
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A copy of the days taken before the tap; flipping entry 3 in it gives the result
        // expected after the dialog saves.
        boolean[] days = SPGlobal.getWatchFenceTime(watch.watchId).clone();
        dialog.getListView().performItemClick(null, 3, 3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        days[3] = !days[3];
        assertArrayEquals(days, SPGlobal.getWatchFenceTime(watch.watchId));
        // The label contains str_fence_notice_time_3 exactly when day 3 is now set.
        assertEquals(days[3], text(activity, R.id.edittext_fence_notify_time).contains(activity.getString(R.string.str_fence_notice_time_3)));
    }

    @Test
    public void ringModeIsReadAndChanged() {
        // Motor on and ring off, which the screen shows by checking the motor choice.
        watch.settings.put("alert_motor_onoff", "1");
        watch.settings.put("alert_ring_onoff", "0");
        DeviceInfoEditActivity activity = open("1");
        View setup = activity.findViewById(R.id.linearlayout_ringmotor_setup);
        // Advances the main looper two seconds so posts delayed by up to that long have run before
        // waiting for the setup row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> setup.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.ringmotor_checkbox_s, shadowOf(activity.findViewById(R.id.icon_set_motor).getBackground()).getCreatedFromResId());

        // Silent sets both switches to "0", moves the check to the silent icon and clears the
        // motor icon.
        activity.findViewById(R.id.text_set_motor_ring_silent).performClick();
        waitForToast(R.string.str_setting_succ);
        assertEquals("0", watch.settings.get("alert_motor_onoff"));
        assertEquals("0", watch.settings.get("alert_ring_onoff"));
        assertEquals(R.drawable.ringmotor_checkbox_s, shadowOf(activity.findViewById(R.id.icon_set_motor_ring_silent).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ringmotor_checkbox, shadowOf(activity.findViewById(R.id.icon_set_motor).getBackground()).getCreatedFromResId());
    }

    @Test
    public void versionAndWifiLabelsLoadOnTimers() {
        watch.settings.put("version", "v170301.wifi");
        // Twenty marks, one per label row, named Mark1 to Mark20 with hotspots AP1 to AP20.
        for (int i = 1; i <= 20; i++) {
            Map<String, String> mark = new HashMap<>();
            mark.put("wifi_mark_name", "Mark" + i);
            mark.put("wifi1_name", "AP" + i);
            watch.wifiMarks.add(mark);
        }
        DeviceInfoEditActivity activity = open("1");
        // Six seconds of looper time let the delayed version and wifi-label requests run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.waitFor(() -> SPGlobal.getWatchWifiLabelFlag(watch.watchId)
                && text(activity, R.id.version_update).endsWith("v170301.wifi"));

        // One getWifiMark request is sent per label, twenty in all.
        assertEquals(20, service.requestsTo("/device/getWifiMark.gz").size());
        // Each label shows the hotspot name, then CR LF, then the mark name.
        assertEquals("AP1\r\nMark1", text(activity, R.id.wifi_label1));
        assertEquals("AP10\r\nMark10", text(activity, R.id.wifi_label10));
        assertEquals("AP20\r\nMark20", text(activity, R.id.wifi_label20));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayout_wifi_label20).getVisibility());
    }

    @Test
    public void hotspotChoiceOpensTheLabelEditorThatSavesTheLabel() {
        watch.settings.put("wifi1_name", "HomeAP");
        watch.settings.put("wifi1_mac", "aa:bb:cc:dd:ee:01");
        watch.settings.put("wifi2_mac", "aa:bb:cc:dd:ee:02");   // no name: not on the list
        watch.settings.put("wifi3_name", "Cafe");
        watch.settings.put("wifi3_mac", "aa:bb:cc:dd:ee:03");
        DeviceInfoEditActivity activity = open("1");
        activity.findViewById(R.id.wifi_label1).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 picks Cafe: wifi2 has no name and is left out, so the list reads HomeAP, Cafe.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the map setting's default is Google; the editor starts where the map last showed the watch
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiLabelEditGoogleActivity.class.getName(), started.getComponent().getClassName());
        // The static start point is set before the editor is built, so the editor picks it up when
        // it is created.
        WifiLabelEditGoogleActivity.wifiLabelLatLng = new com.google.android.gms.maps.model.LatLng(31.0, 121.0);
        WifiLabelEditGoogleActivity editor = Robolectric.buildActivity(WifiLabelEditGoogleActivity.class, started).setup().get();
        editor.findViewById(R.id.button_right).performClick();
        // Saving with no name is refused with str_enter_fence_name.
        assertEquals(editor.getString(R.string.str_enter_fence_name), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edittext_wifilabel)).setText("Gym");
        editor.findViewById(R.id.button_right).performClick();

        waitForToast(R.string.str_wifi_add_label_successful);
        Map<String, String> mark = watch.wifiMarks.get(0);
        assertEquals("Gym", mark.get("wifi_mark_name"));
        // The saved mark holds the chosen hotspot as its wifi1 name and MAC, together with the
        // start point.
        assertEquals("Cafe", mark.get("wifi1_name"));
        assertEquals("aa:bb:cc:dd:ee:03", mark.get("wifi1_mac"));
        assertEquals(31.0, Double.parseDouble(mark.get("latitude")), 1e-4);
        assertEquals(121.0, Double.parseDouble(mark.get("longitude")), 1e-4);
    }

    /**
     * Set by onEvent when the screen posts a head-image update; it stays null while nothing is
     * posted.
     */
    private EventUpdateWatchHeadImage headImage;

    /**
     * EventBus delivers events to this public onEvent method once the test is registered below.
     */
    public void onEvent(EventUpdateWatchHeadImage event) {
        headImage = event;
    }

    @Test
    public void headPhotoIsCroppedSavedAndPosted() throws Exception {
        DeviceInfoEditActivity activity = open("1");
        activity.findViewById(R.id.imageview_photo).performClick();
        popup().findViewById(R.id.selectpic_popupmenu_button_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // Registered only around the crop results, and unregistered in finally so this test
        // instance does not stay on the default bus.
        EventBus.getDefault().register(this);
        File storage = Environment.getExternalStorageDirectory();
        try {
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // a crop that brings no picture, and storage that can't be written to, set no photo
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("return-data", false));
            // A plain file takes the place of the storage folder, so saving the photo fails.
            // createNewFile returning true shows the file did not exist before.
            File notAFolder = new File(storage, "unmounted");
            assertTrue(notAFolder.createNewFile());
            ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            // Neither the crop without data nor the failed save posted an event.
            assertNull(headImage);

            // With the folder restored, the same crop result is saved and posted.
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(watch.watchId, headImage.getWatchId());
        Uri saved = Uri.parse(headImage.getFilePath());
        assertEquals("file", saved.getScheme()); // as Picasso loads it
        // The file exists at the URI's path.
        assertTrue(new File(saved.getPath()).isFile());
    }

    /** Opens the watch password screen from the settings screen's button. */
    private ModifyDevicePassActivity openPassword() {
        DeviceInfoEditActivity settings = open("1");
        // The settings screen's button starts the password screen, and that intent is taken from
        // the settings activity.
        settings.findViewById(R.id.button_modifypass).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(ModifyDevicePassActivity.class, intent).setup().get();
    }

    /**
     * Fills the old, new and repeated passwords and presses the right button.
     */
    private static void type(ModifyDevicePassActivity activity, String old, String password, String again) {
        ((EditText) activity.findViewById(R.id.edittext_oldpassword)).setText(old);
        ((EditText) activity.findViewById(R.id.edittext_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edittext_password_1)).setText(again);
        activity.findViewById(R.id.button_right).performClick();
    }

    @Test
    public void watchPasswordRefusesBadInputThenChanges() {
        ModifyDevicePassActivity activity = openPassword();
        type(activity, "", "654321", "654321");
        // An empty old password is refused before anything is sent.
        assertEquals(activity.getString(R.string.str_input_old_psw), ShadowToast.getTextOfLatestToast());
        type(activity, "123456", "654321", "654322");
        // Mismatched new passwords are refused and the new-password field is cleared. No editpwd
        // request was sent for either refusal.
        assertEquals(activity.getString(R.string.str_not_the_same), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.edittext_password)).getText().toString());
        assertTrue(service.requestsTo("/device/editpwd.gz").isEmpty());

        type(activity, "111111", "654321", "654321");
        // A wrong old password reaches the service, which refuses it, so the password stays
        // 123456.
        waitForToast(R.string.str_orign_psw_error);
        assertEquals("123456", watch.password);

        type(activity, "123456", "654321", "654321");
        // The correct old password changes it, and the screen finishes.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("654321", watch.password);
    }

    @Test
    @Config(qualifiers = "zh")
    public void forgottenWatchPasswordIsRequested() {
        ModifyDevicePassActivity activity = openPassword();
        View forgot = activity.findViewById(R.id.textview_forget_device_password);
        // Under the zh qualifier, the forgotten-password link is visible.
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        View popup = popup();
        StringBuilder code = new StringBuilder();
        // The popup shows a code split across four views. Reading them and typing the result back
        // passes the popup's check.
        for (int id : new int[]{R.id.tvHideA, R.id.tvHideB, R.id.tvHideC, R.id.tvHideD}) {
            code.append(((TextView) popup.findViewById(id)).getText());
        }
        ((EditText) popup.findViewById(R.id.edittext_id)).setText(code);
        popup.findViewById(R.id.button_ok).performClick();

        waitForToast(R.string.str_psw_send_success);
        // The request carries the watch's ID.
        assertEquals(watch.watchId, service.requestsTo("/device/getDevicePassword.gz").get(0).param("watchId"));
    }
}
