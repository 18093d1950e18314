/*
 * Robolectric tests drive the settings page of the main activity against a WatchService that runs
 * inside the test. They cover saving the profile and switches, the map choice, changing the
 * password, offline maps, the head photo and signing out. openSettings registers a user with the
 * service, stores the login result and the setup credentials, builds the main activity and opens
 * the settings page. Tests then press views through click(), which drains the main looper. Results
 * are read from toasts, the setup SharedPreferences, the service's recorded requests and user
 * record, and the intents the activity started, which started() finds.
 */
package com.ralvivia.www.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.model.LoginEntity;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.ModifyUserPassActivity;
import com.ralvivia.www.ui.activity.OfflineMapBaiduActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.form.UserManager_FormMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executors;

import watchservice.WatchService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page, change password, offline maps and sign out, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * A fresh service for each test; tests change its users map and read the requests it recorded.
     */
    private WatchService service;
    private WatchService.User user;
    private SlideMenuMainActivity main;

    @Before
    public void openSettings() {
        service = TestSupport.service();
        user = service.addUser("+6591234567", "oldpass", "Ann");
        LoginEntity login = new LoginEntity();
        login.setUserid(user.userid);
        login.setUserName("Ann");
        login.setUserSex("1");
        login.setBirthYear("1980");
        // The login result, setup credentials and static password are all stored before the
        // activity is built, so the page opens on this account. The setup user name is the number
        // that later requests and the head image key are expected to carry.
        SPLoginResult.setLoginResult(login);
        SPSystemSetup.getSetupInfoEntity().setUserName("91234567");
        SPSystemSetup.getSetupInfoEntity().setPassword("oldpass");
        SPSystemSetup.setSetupParam();
        UserManager_FormMain.password = "oldpass";
        // setup() runs the activity through create, start and resume; the click on the settings
        // entry and the idle then bring up the settings page.
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        main.findViewById(R.id.settingLayout).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test asserts. Work
        // on other threads is not covered, which is why results of network calls are polled with
        // waitForToast.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitForToast(int id) {
        // Polls until the latest toast shows the given string resource; used where the toast
        // follows a request to the service.
        TestSupport.waitFor(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SharedPreferences setup() {
        // Each getBoolean default in the tests is the opposite of the expected value, so a missing
        // key fails the assertion.
        return RuntimeEnvironment.getApplication().getSharedPreferences("perference_setup", Context.MODE_PRIVATE);
    }

    private Intent started(Class<?> activity) {
        Intent intent;
        // getNextStartedActivity consumes the intent it returns, so intents for other classes met
        // on the way are dropped, and a second call for the same class finds nothing. The result
        // is null when no match is left.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void saveKeepsSwitchesMapNameAndSex() {
        assertEquals("Ann", ((EditText) main.findViewById(R.id.edittext_name)).getText().toString());
        click(R.id.textview_notificationmsg);
        click(R.id.textview_audio);
        click(R.id.textview_map_baidu);
        click(R.id.textview_woman);
        ((EditText) main.findViewById(R.id.edittext_name)).setText("Bea");

        // With the user gone the save fails, and notificationmsg still reads false, showing the
        // switches are not stored when the service refuses.
        service.users.remove(user.phone);
        click(R.id.button_save);
        waitForToast(R.string.str_edit_user_info_fail);
        assertFalse(setup().getBoolean("notificationmsg", false));

        // The same edits saved again with the user back: one click each turned the notification
        // and audio switches on, vibration off, the map type to the clicked map and the sex to the
        // value for woman.
        service.users.put(user.phone, user);
        click(R.id.button_save);
        waitForToast(R.string.str_edit_user_info_succ);
        assertEquals("Bea", user.name);
        assertEquals("2", user.sex);
        assertEquals("Bea", SPLoginResult.getLoginResult().getUserName());
        assertTrue(setup().getBoolean("notificationmsg", false));
        assertTrue(setup().getBoolean("audio", false));
        // The default is true, so only a stored false passes.
        assertFalse(setup().getBoolean("vibration", true));
        assertTrue(setup().getBoolean("map_type", false));
    }

    @Test
    public void googleMapOnlyWithPlayServices() {
        // Without the gms package installed, choosing this map is refused with a toast.
        click(R.id.textview_map_google);
        assertEquals(text(R.string.str_not_support_google_map), ShadowToast.getTextOfLatestToast());

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        // Registers the gms package with the shadow package manager. The map can then be chosen,
        // but the offline map button refuses it, and no offline map page is started.
        shadowOf(main.getPackageManager()).installPackage(gms);
        click(R.id.textview_map_google);
        click(R.id.button_offlinemap);
        assertEquals(text(R.string.str_notsupport_google), ShadowToast.getTextOfLatestToast());
        assertNull(started(OfflineMapBaiduActivity.class));
    }

    @Test
    public void changePasswordChecksThenKeepsTheNewOne() {
        click(R.id.button_modifypass);
        // The page is built from the intent the settings page started, so it gets whatever extras
        // that intent carries.
        ModifyUserPassActivity page = Robolectric.buildActivity(ModifyUserPassActivity.class,
                started(ModifyUserPassActivity.class)).setup().get();
        EditText old = page.findViewById(R.id.edittext_oldpassword);
        EditText pass = page.findViewById(R.id.edittext_password);
        EditText again = page.findViewById(R.id.edittext_password_1);

        // The checks run in order: the old password, then an empty new one, then a mismatch. A
        // wrong old password is also cleared from its field.
        old.setText("wrong");
        page.findViewById(R.id.button_right).performClick();
        assertEquals(text(R.string.str_orign_psw_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", old.getText().toString());

        old.setText("oldpass");
        page.findViewById(R.id.button_right).performClick();
        assertEquals(text(R.string.str_input_new_psw), ShadowToast.getTextOfLatestToast());

        pass.setText("newpass");
        again.setText("other");
        page.findViewById(R.id.button_right).performClick();
        assertEquals(text(R.string.str_not_the_same), ShadowToast.getTextOfLatestToast());
        // None of the failed checks sent a request to the service.
        assertTrue(service.requestsTo("/user/findpwd.gz").isEmpty());

        pass.setText("newpass");
        again.setText("newpass");
        page.findViewById(R.id.button_right).performClick();
        // Only when every check passes does the request go out; the page finishes, the request
        // carries the stored setup user name and the service's user takes the new password.
        waitForToast(R.string.str_modify_psw_succ);
        assertTrue(page.isFinishing());
        assertEquals("91234567", service.requestsTo("/user/findpwd.gz").get(0).param("phone"));
        assertEquals("newpass", user.password);
        // the next sign-in takes the kept phone number and the new password
        Robolectric.buildActivity(AuthSignInActivity.class).setup();
        waitForToast(R.string.str_login_succ);
        // The sign-in sends the new password, so the stored setup password was replaced as well.
        assertEquals("newpass", service.requestsTo("/user/login.gz").get(0).param("pwd"));
    }

    @Test
    public void offlineMapDownloadsAndRemovesACity() {
        click(R.id.textview_map_baidu);
        click(R.id.button_offlinemap);
        OfflineMapBaiduActivity page = Robolectric.buildActivity(OfflineMapBaiduActivity.class,
                started(OfflineMapBaiduActivity.class)).setup().get();
        EditText city = page.findViewById(R.id.edittext_city);
        ListView downloaded = page.findViewById(R.id.listview_downloaded);

        // An unknown city gives a toast and leaves the start button disabled.
        city.setText("Atlantis");
        page.findViewById(R.id.button_search).performClick();
        assertEquals(text(R.string.str_city_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.button_start).isEnabled());

        // A lower-case part of a name finds the city, shown with its size in KB.
        city.setText("shang");
        page.findViewById(R.id.button_search).performClick();
        assertEquals("Shanghai (2050 KB)", ((TextView) page.findViewById(R.id.textview_city)).getText().toString());
        page.findViewById(R.id.button_start).performClick();
        // A download starts at 0%. idleFor advances the paused looper clock and runs the delayed
        // posts: after 500 ms the regex requires two digits from 10% to 99%, and after two more
        // seconds it reads 100%.
        assertEquals("Shanghai 0%", downloaded.getAdapter().getItem(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(String.valueOf(downloaded.getAdapter().getItem(0)).matches("Shanghai [1-9]\\d%"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Shanghai 100%", downloaded.getAdapter().getItem(0));

        // Removing the only city empties the list and disables the remove button again.
        page.findViewById(R.id.button_remove).performClick();
        assertEquals(0, downloaded.getAdapter().getCount());
        assertFalse(page.findViewById(R.id.button_remove).isEnabled());
    }

    @Test
    public void headPhotoFromGalleryIsCroppedSavedAndLoads() throws Exception {
        click(R.id.imageview_photo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selectpic_popupmenu_button_pick_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 30 by 30 bitmap under the data extra stands for a crop that returns a picture.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        // a crop that brings no picture, and storage that can't be written to, set no photo
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("return-data", false));
        // The external storage directory is swapped for a plain file, so no folder can be made
        // under it. createNewFile returns true only if the file did not already exist.
        File storage = Environment.getExternalStorageDirectory();
        File notAFolder = new File(storage, "unmounted");
        assertTrue(notAFolder.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, photo);
        // An empty string means no head image was stored for the account.
        assertEquals("", main.getLocalHeadImg("91234567"));
        // With storage restored, the same crop result is saved.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, photo);

        String saved = main.getLocalHeadImg("91234567");
        Context context = RuntimeEnvironment.getApplication();
        // the settings page and the left menu hand the saved value to Picasso as it is
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> Picasso.with(context).load(saved).get()).get() != null);
    }

    @Test
    public void signOutAsksThenClearsAndReturnsToEmptySignIn() {
        // Sign-out first asks in a dialog; the positive button confirms.
        click(R.id.button_logout);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes only after the logout request, which runs off the main thread.
        TestSupport.waitFor(main::isFinishing);
        assertEquals(user.userid, service.requestsTo("/user/logout.gz").get(0).param("userid"));
        // Signing out removes every setup preference.
        assertTrue(setup().getAll().isEmpty());

        Intent signIn = started(AuthSignInActivity.class);
        // The sign-in page is started with LOGIN_FLAG set, and because the preferences were
        // cleared it opens with empty account and password fields.
        assertTrue(signIn.getBooleanExtra(AuthSignInActivity.LOGIN_FLAG, false));
        AuthSignInActivity page = Robolectric.buildActivity(AuthSignInActivity.class, signIn).setup().get();
        assertEquals("", ((EditText) page.findViewById(R.id.edittext_account)).getText().toString());
        assertEquals("", ((EditText) page.findViewById(R.id.edittext_password)).getText().toString());
    }
}
