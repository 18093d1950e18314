/*
 * Robolectric tests follow pushed messages and notifications from XGPushManager into the app.
 * Before the main activity is built, each test signs in a user who owns and is bound to a watch.
 * The tests check that the registration token reaches the service and that pushed messages are
 * stored in the app's SQLite tools and shown in the message list. They also check that a shown
 * notification is posted, recorded in xgpush.db and triggers a fetch of unread messages, and that
 * tapping it opens the messages page. Steps that finish off the main thread are awaited with
 * TestSupport.waitFor.
 */
package com.ralvivia.www.xinge;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.MessageListAdapter;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push stand-in's broadcasts reach XGMessageReceiver and the main screen (a pushed
 * location moves the map's marker: WatchMapTest).
 */
@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {

    private WatchService service;
    private WatchService.User user;
    private SlideMenuMainActivity main;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        service = TestSupport.service();
        user = TestSupport.signIn(service, "13900000008");
        // Setting the owner and adding the user to the bound map tie the watch to this user before
        // the activity is built, so pushes naming this watch id belong to the account.
        WatchService.Watch watch = service.addWatch("W8", "123456");
        watch.owner = user.userid;
        watch.boundUsers.put(user.userid, "1");
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
    }

    private List<XGPushContentPushMsgEntity> stored() {
        // Reads every stored message; tests compare exact counts, so each test relies on starting
        // with none.
        return WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity();
    }

    private ListView list() {
        // This is null until the messages page has been inflated, which is why one wait checks for
        // null first.
        return main.findViewById(R.id.main_anfang_mylistview);
    }

    @Test
    public void registerResultSendsTheToken() {
        // The token is sent in the background after registration, so the test waits until the
        // service's user holds it.
        TestSupport.waitFor(() -> user.deviceToken != null);
        assertEquals(CacheManager.getRegisterInfo(context), user.deviceToken);
    }

    @Test
    public void pushedMessageIsStoredAndListed() {
        // Opens the messages page first so the list exists when the message arrives.
        main.findViewById(R.id.messageLayout).performClick();
        XGPushManager.pushTextMessage(context, "", "{\"type\":\"0\",\"pushmsg\":{\"watchId\":\"W8\","
                + "\"time\":\"2026-12-17 10:00:00\",\"phone\":\"10086\",\"msg\":\"hello\"}}", null);
        // Waits for both the stored row and the list row, since they are updated separately.
        TestSupport.waitFor(() -> stored().size() == 1 && list().getAdapter().getCount() == 1);
        assertTrue(((MessageListAdapter) list().getAdapter()).getItem(0).getFormatContent().contains("hello"));
    }

    @Test
    public void shownNotificationIsKeptAndFetchesTheUnreadMessages() {
        // After the fetch made at start-up, a message is queued and the request count recorded, so
        // a later fetch can be told apart.
        TestSupport.waitFor(() -> !service.requestsTo("/user/unreadmsg.gz").isEmpty());
        Map<String, String> message = new LinkedHashMap<>();
        message.put("watchId", "W8");
        message.put("type", "3");
        message.put("time", "2026-12-17 11:00:00");
        service.messages.add(message);
        int fetches = service.requestsTo("/user/unreadmsg.gz").size();

        // One shown notification must store one message, cause another unread fetch, post exactly
        // one system notification and write a row whose second selected column is the content.
        XGPushManager.pushNotification(context, "GT Watch", "battery low", null);
        TestSupport.waitFor(() -> stored().size() == 1);
        assertTrue(service.requestsTo("/user/unreadmsg.gz").size() > fetches);
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("xgpush.db").getPath(), null, 0);
             Cursor cursor = db.rawQuery("select title, content from notification", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("battery low", cursor.getString(1));
        }
    }

    @Test
    public void clickedNotificationOpensTheMessagesPage() throws Exception {
        // Tapping a plain notification opens the messages page, recognised by its title.
        click(XGPushManager.pushNotification(context, "GT Watch", "fence", null));
        TestSupport.waitFor(() -> list() != null && list().isShown());
        assertEquals(main.getString(R.string.string_137),
                ((TextView) main.findViewById(R.id.ivTitleName)).getText().toString());

        // Custom content with message type 4 is listed with its text after a content prefix.
        click(XGPushManager.pushNotification(context, "Notice", "service down tonight",
                "{\"message_type\":\"4\",\"time\":\"2026-12-17 12:00\"}"));
        TestSupport.waitFor(() -> list().getAdapter().getCount() == 1);
        assertTrue(((MessageListAdapter) list().getAdapter()).getItem(0).getFormatContent()
                .contains("content: service down tonight"));
    }

    private void click(long msgId) throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the message id cast to int; sending its content intent
        // acts as a tap.
        Notification notification = shadowOf(manager).getNotification((int) msgId);
        notification.contentIntent.send();
    }
}
