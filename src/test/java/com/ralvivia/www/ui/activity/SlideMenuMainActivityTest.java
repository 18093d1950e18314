/*
 * Tests the main screen against WatchService, with a user signed in by the signIn method. It
 * covers the devices list (online state, battery, position time and an address from Baidu or
 * Google) and the right menu's watch rights. It also covers menu switching, back handling, help
 * pictures per locale, answers that arrive after the screen is destroyed, and the update check
 * with its signature rule. The watch and open helpers set up service data and the map choice
 * before the screen is built. Most checks then wait on the main looper, because the screen's
 * requests answer asynchronously.
 */
package com.ralvivia.www.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.net.APIConfigs;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import watchservice.WatchService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its menus, the devices, helps and about pages, the update check. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuMainActivityTest {

    /**
     * Emptied and given a signed-in user before each test.
     */
    private WatchService service;
    private WatchService.User user;
    /**
     * Built by open or by the test itself. Null until then.
     */
    private SlideMenuMainActivity main;

    @Before
    public void signIn() {
        service = TestSupport.service();
        user = TestSupport.signIn(service, "13900000001");
    }

    /**
     * A right of "1" shows as modify permission in the right menu and "0" as view permission. The
     * position always lies at 22.54, 113.95 at epoch second 1480000000.
     */
    private WatchService.Watch watch(String id, String right, boolean online, int battery) {
        WatchService.Watch watch = service.addWatch(id, "123456");
        watch.boundUsers.put(user.userid, right);
        watch.online = online;
        watch.fixes.add(new WatchService.Fix(id, 22.54, 113.95, "1480000000", battery));
        return watch;
    }

    /**
     * true builds the screen for the Baidu map and false for Google, which changes where the row's
     * address comes from.
     */
    private void open(boolean baiduMap) {
        SPSystemSetup.getSetupInfoEntity().setMap_type(baiduMap);
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
    }

    private ListView devices() {
        return (ListView) main.findViewById(R.id.main_qingjing_mylistview);
    }

    private View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row from its current data, so a row
        // read after a wait shows the latest state.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idles so that the page switch, and anything else the click queued, runs before the
        // caller checks.
        shadowOf(getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.ivTitleName)).getText().toString();
    }

    @Test
    public void devicesListWatchesWithOnOffStateAndBaiduAddress() {
        WatchService.Watch online = watch("358688000000001", "1", true, 80);
        online.name = "Kid";
        watch("358688000000002", "0", false, 10);
        open(true);
        // The second row's address is the last answer to arrive, so the wait ends only when the
        // whole list is filled in.
        TestSupport.waitFor(() -> !APIConfigs.WatchOnOff[1].isEmpty()
                && devices().getAdapter().getCount() == 2
                && !text(row(devices(), 1), R.id.textview_dingweididian).isEmpty());

        // The online watch's id carries a trailing #, the offline one's does not.
        assertEquals("358688000000001#", APIConfigs.WatchOnOff[0]);
        assertEquals("358688000000002", APIConfigs.WatchOnOff[1]);
        View first = row(devices(), 0);
        assertEquals("Kid", text(first, R.id.textview_name));
        assertEquals(main.getString(R.string.str_watch_online), text(first, R.id.textview_onoffline));
        assertEquals(main.getString(R.string.str_watch_offline), text(row(devices(), 1), R.id.textview_onoffline));
        assertEquals("ID:358688000000001", text(first, R.id.textview_deviceid));
        // Battery 80 picks the dianliang4 picture. Comparing constant states works because
        // drawables from one resource share one.
        assertSame(picture(R.drawable.dianliang4), ((ImageView) first.findViewById(R.id.imageview_dianlaing)).getDrawable().getConstantState());
        // The service gives the time in seconds, and the row shows it as a local date and time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1480000000000L)),
                text(first, R.id.textview_dingweishijian));
        // the Baidu address names the point converted from the watch's GPS fix
        assertEquals("22.54570N 113.95654E", text(first, R.id.textview_dingweididian));

        // the right menu lists the same watches with the user's rights
        ListView watches = (ListView) SlidingMenuRightFragment.getInstance().getView().findViewById(R.id.mylistview);
        assertEquals(2, watches.getAdapter().getCount());
        // A watch with a nickname shows that nickname, and one without shows its ID. Either way
        // the user's right follows after \r\n.
        assertEquals(main.getString(R.string.str_nick_name) + "Kid\r\n" + main.getString(R.string.str_permissions_modify),
                text(row(watches, 0), R.id.textview_name));
        assertEquals("ID:358688000000002\r\n" + main.getString(R.string.str_permissions_view), text(row(watches, 1), R.id.textview_name));
    }

    @Test
    public void devicesAddressComesFromGoogleGeocodeWithGoogleMap() {
        watch("358688000000001", "1", true, 50);
        open(false);
        TestSupport.waitFor(() -> devices().getAdapter().getCount() == 1
                && !text(row(devices(), 0), R.id.textview_dingweididian).isEmpty());

        // With the Google map, the address is requested from the geocode path with the position
        // given as "lat,lng".
        assertEquals("22.54,113.95", service.requestsTo("/maps/api/geocode/json").get(0).param("latlng"));
        // The shown address has five decimals, N and E suffixes and a comma between the two
        // values. trim drops the surrounding blanks.
        assertEquals("22.54000N, 113.95000E", text(row(devices(), 0), R.id.textview_dingweididian).trim());
    }

    @Test
    public void menusSwitchPagesAndBackReturnsToDevicesThenExits() {
        SPSystemSetup.getSetupInfoEntity().setUserName("13900000001");
        open(true);
        // The user name set before opening appears in the menu header.
        assertEquals("13900000001", text(main.getWindow().getDecorView(), R.id.nickNameTextView));
        click(R.id.ivTitleBtnLeft);
        assertTrue(main.getSlideMenu().isOpen());
        // Choosing a menu entry closes the menu and swaps the page, and the title changes with it.
        click(R.id.aboutLayout);
        assertFalse(main.getSlideMenu().isOpen());
        assertEquals(main.getString(R.string.string_136), title());
        assertEquals("Version: v3.0.1.161109", text(main.getWindow().getDecorView(), R.id.textview_version));
        click(R.id.messageLayout);
        assertEquals(main.getString(R.string.string_137), title());
        // The right title button opens the menu as well.
        click(R.id.ivTitleBtnRight);
        assertTrue(main.getSlideMenu().isOpen());
        // a tap on the content moved aside closes the menu
        main.getSlideMenu().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(main.getSlideMenu().isOpen());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press on another page returns to the devices page instead of leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.string_138), title());
        assertEquals(View.VISIBLE, devices().getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The next back press only warns. A third press, with no looper time in between, finishes
        // the screen.
        assertEquals(main.getString(R.string.str_press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * Passes when a save, a position request and a watch deletion, all sent before the screen is
     * destroyed, have their answers let in afterwards without an exception.
     */
    @Test
    public void answersThatComeWhenTheMainScreenIsGoneAreDropped() {
        watch("358688000000001", "1", true, 80);
        SPLoginResult.getLoginResult().setUserSex("1");   // as sign-in leaves it, for the settings page
        ActivityController<SlideMenuMainActivity> screen = Robolectric.buildActivity(SlideMenuMainActivity.class).setup();
        main = screen.get();
        ListView watches = (ListView) SlidingMenuRightFragment.getInstance().getView().findViewById(R.id.mylistview);
        TestSupport.waitFor(() -> devices().getAdapter().getCount() == 1 && watches.getAdapter().getCount() == 1);
        click(R.id.settingLayout);
        // the settings page's save, the devices page's fixes and the right menu's delete are on
        // their way when the screen goes
        main.findViewById(R.id.button_save).performClick();
        // Tapping the device row sends the request to /device/getGpsData.gz.
        devices().getOnItemClickListener().onItemClick(devices(), null, 0, 0);
        watches.getOnItemLongClickListener().onItemLongClick(watches, null, 0, 0);
        // Confirms the deletion, which sends /user/delwatch.gz.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Tears the screen down while the three answers may still be on their way.
        screen.pause().stop().destroy();

        // All three requests must have reached the service before the answers are let in.
        // Otherwise answersIn could run before any answer exists.
        TestSupport.waitFor(() -> service.requestsTo("/device/getGpsData.gz").size() == 1
                && service.requestsTo("/user/delwatch.gz").size() == 1 && service.requestsTo("/user/edit.gz").size() == 1);
        // Delivers the answers to the destroyed screen, and any exception they raise fails the
        // test.
        TestSupport.answersIn();
    }

    @Test
    public void helpsPageStepsThroughTheLocalePictures() {
        // English has twelve help pictures, helpen01 to helpen12.
        stepThroughHelps(R.drawable.helpen01, 12, R.drawable.helpen12, R.drawable.helpen11);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void helpsPageHasOnePictureFewerInChinese() {
        // The zh-rCN qualifier switches to the Chinese set, which has eleven pictures.
        stepThroughHelps(R.drawable.help01, 11, R.drawable.help11, R.drawable.help10);
    }

    /**
     * Starts on the first picture with prev hidden. It presses next pages - 1 times while next
     * stays visible, and expects next hidden on the last picture. One prev then shows the picture
     * before the last and brings next back.
     */
    private void stepThroughHelps(int first, int pages, int last, int beforeLast) {
        open(true);
        click(R.id.helpsLayout);
        View prev = main.findViewById(R.id.buttonprev);
        View next = main.findViewById(R.id.buttonnext);
        View page = main.findViewById(R.id.linearLayout_helps);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertSame(picture(first), page.getBackground().getConstantState());
        for (int i = 1; i < pages; i++) {
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertSame(picture(last), page.getBackground().getConstantState());
        prev.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertSame(picture(beforeLast), page.getBackground().getConstantState());
    }

    private Drawable.ConstantState picture(int id) {
        // Drawables of one resource share a constant state, so assertSame tells which picture a
        // view shows.
        return ContextCompat.getDrawable(main, id).getConstantState();
    }

    @Test
    public void updateOfferedOnlyForNewerVersionAndInstalledOnlyWithMatchingSignature() {
        service.releaseVersion = 77;   // the installed version: nothing to offer
        // Three bytes, so a saved file length of 3 shows the download went through.
        service.releasePackage = new byte[] {1, 2, 3};
        // The file the downloaded package is expected to be saved to.
        File apk = new File(Environment.getExternalStorageDirectory(), "com.ralvivia.www");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature signature = new Signature(new byte[] {9, 9});
        // The installed app's signature. The archive's signature differs from it at first.
        shadowOf(pm).getInternalMutablePackageInfo("com.ralvivia.www").signatures = new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.ralvivia.www";
        archive.signatures = new Signature[] {new Signature(new byte[] {7})};
        // Registers the archive's package info at the download path, so reading the saved file's
        // signatures gives the archive's.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        open(true);
        // Waits until the check made on opening has reached the service. With version 77 it offers
        // nothing.
        TestSupport.waitFor(() -> !service.requestsTo("/apk/update.js").isEmpty());

        // a newer package signed by someone else is downloaded, then dropped
        service.releaseVersion = 78;
        // Checks again, now that 78 is newer than the installed 77.
        main.DoRequestVersionInfo();
        downloadOffered();
        // The package with the other signature is deleted, and no installer is started.
        assertFalse(apk.exists());
        assertNull(installer());

        // With the same signature as the installed app, this download is kept and handed to the
        // installer.
        archive.signatures = new Signature[] {signature};
        main.DoRequestVersionInfo();
        downloadOffered();
        // The installer intent points at the saved file.
        assertEquals(Uri.fromFile(apk), installer().getData());
        assertEquals(3, apk.length());
        // Counts the update offers shown across all three checks.
        int offers = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offers += dialog instanceof AlertDialog && main.getString(R.string.str_update)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())) ? 1 : 0;
        }
        assertEquals(2, offers);   // none for version 77
    }

    private Intent installer() {
        Intent intent;
        // Drains the started screens, skipping others until one carries the package-archive type.
        // Returns null when there is none.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }

    private void downloadOffered() {
        // Taken before the click, so the wait below needs a new download request.
        int downloads = service.requestsTo("/apk/WatchPhone.apk").size();
        // Waits until an offer dialog is actually showing, because the check answers
        // asynchronously.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is over once the new request has come in and pBar is no longer showing.
        TestSupport.waitFor(() -> service.requestsTo("/apk/WatchPhone.apk").size() > downloads && !main.pBar.isShowing());
    }
}
