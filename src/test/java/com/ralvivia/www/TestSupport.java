package com.ralvivia.www;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.ralvivia.www.model.LoginEntity;

import de.greenrobot.event.EventBus;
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
     * The stand-in service, empty; call it before the app makes its first request. The default
     * EventBus is new as well, so that screens of earlier tests in this JVM hear no events.
     */
    public static WatchService service() {
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            WatchService service = WatchService.start();
            service.reset();
            return service;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
