/*
 * Drives the launcher AppStartActivity under Robolectric against WatchService, which setUp empties
 * before each test. Each test runs the main looper past the one-second splash and reads which
 * screen was started. On a first run that is the intro pager. Once the intro has been created it
 * is sign-in. When the assistant app shares a phone number, the start screen either falls back to
 * the intro or registers the number and opens the main screen.
 */
package com.ralvivia.www.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen hands on to the intro pager, sign-in, or signs the shared phone in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    /**
     * Read after the app's requests, to check the users it registered and the paths it called.
     */
    private WatchService service;

    @Before
    public void setUp() {
        service = TestSupport.service();
    }

    /** Starts the launcher and returns the screen it opens after its second of splash. */
    static Intent start() {
        // setup() runs create, start and resume, so whatever the screen schedules in those steps
        // waits on the main looper for the idleFor below.
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null while nothing has been started, so a splash longer than a second makes
        // callers fail on getComponent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsIntroThenSignIn() {
        Intent intro = start();
        assertEquals(HelpActivity.class.getName(), intro.getComponent().getClassName());
        // Creating the intro screen writes firstRun false into its preferences (HelpActivityTest
        // checks this), and that is what sends the second start below to sign-in.
        Robolectric.buildActivity(HelpActivity.class, intro).setup();
        assertEquals(AuthSignInActivity.class.getName(), start().getComponent().getClassName());
    }

    /** The assistant app (cn.eseals.assistant), built for a current platform, shares the phone number in its preferences. */
    private static void sharePhone(String phone) throws Exception {
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "cn.eseals.assistant";
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = assistant.packageName;
        // The data directory lies inside this app's own files, so the test can write the
        // assistant's preferences there.
        assistant.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDir("assistant", 0).getPath();
        assistant.applicationInfo.targetSdkVersion = Build.VERSION_CODES.N;   // world-readable modes are refused from here on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(assistant);
        // the assistant's own file, as the assistant wrote it
        File prefs = new File(assistant.applicationInfo.dataDir, "shared_prefs/watchphone.xml");
        prefs.getParentFile().mkdirs();
        // A SharedPreferences XML file with one string entry, phone, which is the value the start
        // screen is expected to pick up.
        Files.write(prefs.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"phone\">" + phone + "</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sharedPhoneOfAUserWithAnotherPasswordFallsBackToTheIntro() throws Exception {
        service.addUser("13900000002", "secret", "Ann");
        sharePhone("13900000002");
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Running the splash is not enough here, because the sign-in attempt for the shared phone
        // answers asynchronously. The wait keeps the looper running until a screen is started.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The number already belongs to a user, so no registration may be sent, and the mismatched
        // password leads back to the intro.
        assertTrue(service.requestsTo("/user/regist.gz").isEmpty());
    }

    @Test
    public void sharedPhoneRegistersThenSignsIn() throws Exception {
        sharePhone("13900000001");
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(SlideMenuMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        WatchService.User user = service.users.get("13900000001");
        // The registration is expected to use the phone number itself as the password.
        assertEquals("13900000001", user.password);
        assertEquals(user.userid, SPLoginResult.getLoginResult().getUserid());
        // Exactly two login requests are expected in this flow, so any change in how often the
        // start screen signs in shows up here.
        assertEquals(2, service.requestsTo("/user/login.gz").size());
        assertTrue(activity.isFinishing());
    }
}
