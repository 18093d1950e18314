package com.ralvivia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.ralvivia.www.model.LoginEntity;
import com.ralvivia.www.net.APIConfigs;
import com.ralvivia.www.net.HttpRestClient;
import com.ralvivia.www.ui.activity.DianZiWeiLanEditBaiduActivity;
import com.ralvivia.www.ui.activity.DianZiWeiLanEditGoogleActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.activity.WifiLabelEditBaiduActivity;
import com.ralvivia.www.ui.activity.WifiLabelEditGoogleActivity;
import com.ralvivia.www.ui.form.UserManager_FormMain;
import com.ralvivia.www.ui.fragment.MessageFragment;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;

import de.greenrobot.event.EventBus;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import watchservice.WatchService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in service, started once and emptied for each test, and a wait
 * that runs the main looper until the app's asynchronous answers have come in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The stand-in service, empty; call it before the app makes its first request. The app's
     * statics start as in a new process (Robolectric keeps them from test to test), and the default
     * EventBus is new, so that screens of earlier tests in this JVM hear no events. Answers still
     * on their way to an earlier test's screens are let in first, where this test sees none of them.
     */
    public static WatchService service() {
        try {
            WatchService service = WatchService.start();   // before the app's client reads the proxy setting
            for (int round = 0; round < 3; round++) {
                requestsDone();
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException staleScreen) {
                    // an earlier test's screen, gone with its files
                }
            }
            ShadowToast.reset();
            ShadowDialog.reset();
            ShadowAlertDialog.reset();
            clear(EventBus.class, "defaultInstance");
            clear(SlideMenuMainActivity.class, "instance");
            clear(SlidingMenuRightFragment.class, "instance");
            clear(SPLoginResult.class, "loginResult");
            UserManager_FormMain.password = UserManager_FormMain.phonenumber = null;
            MessageFragment.listUpdate = 0;
            DianZiWeiLanEditBaiduActivity.weiLanLatLng = WifiLabelEditBaiduActivity.wifiLabelLatLng = null;
            DianZiWeiLanEditGoogleActivity.weiLanLatLng = null;
            WifiLabelEditGoogleActivity.wifiLabelLatLng = null;
            Arrays.fill(APIConfigs.WatchOnOff, "");
            for (int i = 0; i < APIConfigs.WatchOnOff.length; i++) {
                Arrays.fill(APIConfigs.watch_AlertType[i], "");
                Arrays.fill(APIConfigs.watch_Version[i], "");
            }
            service.reset();
            return service;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app's requests are done (five seconds at most). */
    private static void requestsDone() {
        try {
            ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpRestClient.getClient().getThreadPool();
            for (long until = System.currentTimeMillis() + 5_000;
                 requests.getActiveCount() > 0 && System.currentTimeMillis() < until; ) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the answers to the app's requests in, wherever their screens are now. */
    public static void answersIn() {
        requestsDone();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A new user of the service, signed in as sign-in leaves the app (SPLoginResult). */
    public static WatchService.User signIn(WatchService service, String phone) {
        WatchService.User user = service.addUser(phone, "secret", "Ann");
        LoginEntity login = new LoginEntity();
        login.setUserid(user.userid);
        login.setSession("s1");
        SPLoginResult.setLoginResult(login);
        return user;
    }

    /** Waits for the activity to start a screen of the type (passing over others) and returns its intent. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
