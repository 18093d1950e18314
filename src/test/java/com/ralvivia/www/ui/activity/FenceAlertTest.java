package com.ralvivia.www.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.ralvivia.www.R;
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
import java.util.List;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the main screen's timer checks the watch's position against its fences. */
@RunWith(RobolectricTestRunner.class)
public class FenceAlertTest {

    private static DianZiWeiLanEntity fence(String name, double lat, double lng, String tip) {
        DianZiWeiLanEntity fence = new DianZiWeiLanEntity();
        fence.setName(name);
        fence.setLatitude(lat);
        fence.setLongitude(lng);
        fence.setTiptype(tip);
        return fence;
    }

    @Test
    public void alertsTheEnteredAndTheLeftFenceOnTheTimer() {
        WatchService service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000001");
        WatchService.Watch watch = service.addWatch("W1", "123456");
        watch.boundUsers.put(user.userid, "1");
        watch.fixes.add(new WatchService.Fix("W1", 22.50, 114.00, String.valueOf(System.currentTimeMillis() / 1000), 80));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // inside "Home" (1 km off, 2 km round), outside "School" (far off)
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("Home", 22.509, 114.0, app.getString(R.string.str_enter_remind)));
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("School", 23.0, 115.0, app.getString(R.string.str_exit_remind)));
        WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity("W1", fence("Park", 23.0, 115.0, app.getString(R.string.str_enter_remind)));

        SlideMenuMainActivity main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.main_qingjing_mylistview);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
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
        assertTrue(stored.containsAll(texts));
        assertTrue(String.join("|", stored).contains("enter the fence  Home"));
        assertTrue(String.join("|", stored).contains("exit the fence  School"));
    }
}
