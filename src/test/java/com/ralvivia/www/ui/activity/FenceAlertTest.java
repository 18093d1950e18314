/*
 * Checks the fence check run by the main screen's timer. Two watches are bound to a signed-in user
 * and report positions at the same point. Their fences are stored in the app's database, and W0's
 * fence days are set to leave out today. After ten seconds of looper time, exactly two
 * notifications are expected: one for entering Home and one for leaving School. Each is also saved
 * as a message with the same text.
 */
package com.ralvivia.www.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's timer checks the watches' positions against their fences on the chosen days. */
@RunWith(RobolectricTestRunner.class)
public class FenceAlertTest {

    /**
     * Builds a fence with only a name, a centre and a reminder type, so every other field keeps
     * the entity's default.
     */
    private static DianZiWeiLanEntity fence(String name, double lat, double lng, String tip) {
        DianZiWeiLanEntity fence = new DianZiWeiLanEntity();
        fence.setName(name);
        fence.setLatitude(lat);
        fence.setLongitude(lng);
        fence.setTiptype(tip);
        return fence;
    }

    @Test
    public void alertsTheEnteredAndTheLeftFenceOnTheChosenDays() {
        WatchService service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000001");
        WatchService.Watch watch = service.addWatch("W1", "123456");
        watch.boundUsers.put(user.userid, "1");
        // The position's time is now, in epoch seconds, written as a string.
        watch.fixes.add(new WatchService.Fix("W1", 22.50, 114.00, String.valueOf(System.currentTimeMillis() / 1000), 80));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // inside "Home" (1 km off, 2 km round), outside "School" (far off)
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("Home", 22.509, 114.0, app.getString(R.string.str_enter_remind)));
        // School's centre is about a degree off in both latitude and longitude, far outside the
        // fence. Its reminder is on leaving, so it alerts.
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("School", 23.0, 115.0, app.getString(R.string.str_exit_remind)));
        // Park lies at the same far point but reminds on entering, so it must stay silent. With
        // Home and School, that is why exactly two alerts are expected.
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("Park", 23.0, 115.0, app.getString(R.string.str_enter_remind)));
        // W0 (listed first) is inside its fence "Gym" as well, but its fence days leave out today
        WatchService.Watch off = service.addWatch("W0", "123456");
        off.boundUsers.put(user.userid, "1");
        off.fixes.add(new WatchService.Fix("W0", 22.50, 114.00, watch.fixes.get(0).time, 80));
        // Gym lies where Home does, 0.009 degrees of latitude (about 1 km) north of W0's position,
        // so only the day rule keeps it silent.
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W0", fence("Gym", 22.509, 114.0, app.getString(R.string.str_enter_remind)));
        boolean[] days = {true, true, true, true, true, true, true};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the array
        // index. On a Wednesday (4), index 3 is cleared.
        days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = false;
        SPGlobal.updateWatchFenceTime("W0", days);

        SlideMenuMainActivity main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.main_qingjing_mylistview);
        // Waits until both watches are listed, since their positions arrive asynchronously.
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Moves the main looper's clock ten seconds on, so the timer's check gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().size() >= 2);
        // The wait ends at two or more notifications. The equality check then fails on any extra
        // alert, such as one for Park or Gym.
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            assertEquals(app.getString(R.string.str_fence_remind), shadowOf(notification).getContentTitle().toString());
            texts.add(shadowOf(notification).getContentText().toString());
        }
        List<String> stored = new ArrayList<>();
        for (XGPushContentPushMsgEntity message : WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity()) {
            stored.add(message.getFormatContent());
        }
        assertEquals(2, stored.size());
        // Every notification text must also be among the stored messages.
        assertTrue(stored.containsAll(texts));
        // The expected texts have two spaces before the fence name.
        assertTrue(String.join("|", stored).contains("enter the fence  Home"));
        assertTrue(String.join("|", stored).contains("exit the fence  School"));
        assertFalse(String.join("|", stored).contains("Gym"));
    }
}
