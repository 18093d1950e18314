package com.ralvivia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ralvivia.www.ui.activity.AppStartActivity;
import com.ralvivia.www.ui.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): starts the app from its launcher activity under Robolectric,
 * against the stand-in service, twice, and prints where it lands: the intro pager on the first run
 * (whose last page leads on to sign-in), then sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.service();
        for (int run = 1; run <= 2; run++) {
            Activity screen = land(Robolectric.buildActivity(AppStartActivity.class).setup().get(), "start " + run);
            if (screen instanceof HelpActivity) {
                ((ViewPager) screen.findViewById(R.id.activity_help_viewpager)).setCurrentItem(5);
                screen.findViewById(R.id.button_enter).performClick();
                land(screen, "intro pager, last page's button");
            }
        }
    }

    private static Activity land(Activity from, String step) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = classOf(next);
        System.out.println(step + ": " + from.getClass().getSimpleName() + " -> " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
