/*
 * Robolectric test of the messages page on the main screen. Before each test a fresh service gets
 * a signed-in user who owns and is bound to W7. raise() appends raw message maps to the service,
 * and openMessages() opens the page and waits until the list holds every raised message. The tests
 * check newest-first order and the empty label, the read colour after opening a message's details,
 * and deletion by long press after confirming.
 */
package com.ralvivia.www.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.ui.activity.MessageDetailsActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.MessageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages page lists the fetched messages newest first; detail marks read; long press deletes. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private WatchService service;
    /**
     * Kept as the controller, not the activity, so a test can pause and resume the main screen.
     */
    private ActivityController<SlideMenuMainActivity> main;

    @Before
    public void signIn() {
        service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000007");
        WatchService.Watch watch = service.addWatch("W7", "123456");
        watch.owner = user.userid;
        watch.boundUsers.put(user.userid, "1");
    }

    private void raise(String type, String time) {
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, String> message = new LinkedHashMap<>();
        message.put("watchId", "W7");
        message.put("type", type);
        message.put("time", time);
        service.messages.add(message);
    }

    /** Opens the main screen and the messages page from the left menu, once the unread ones came in. */
    private void openMessages() {
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup();
        // Counting first lets the wait below detect a new unread-message request rather than one
        // made while the screen started.
        int before = service.requestsTo("/user/unreadmsg.gz").size();
        main.get().findViewById(R.id.messageLayout).performClick();
        TestSupport.waitFor(() -> service.requestsTo("/user/unreadmsg.gz").size() > before);
        // The list fills only after that response, so a second wait is needed.
        TestSupport.waitFor(() -> list().getAdapter().getCount() == service.messages.size());
    }

    private ListView list() {
        return main.get().findViewById(R.id.main_anfang_mylistview);
    }

    private TextView row(int position) {
        // Passing null as the recycled view makes the adapter build a fresh row for the position.
        View view = list().getAdapter().getView(position, null, list());
        return view.findViewById(R.id.text_view_content);
    }

    @Test
    public void listsMessagesNewestFirstAndTheEmptyState() {
        openMessages();
        // Nothing has been raised yet, so the empty label must show.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.textview_have_no_message).getVisibility());

        raise("3", "2026-12-17 08:00:00");
        raise("5", "2026-12-17 09:00:00");
        // Clicking the menu entry again fetches the two new messages.
        main.get().findViewById(R.id.messageLayout).performClick();
        TestSupport.waitFor(() -> list().getAdapter().getCount() == 2);
        // The 09:00 message comes first and the 08:00 one second, so the list is ordered newest
        // first.
        assertTrue(row(0).getText().toString().contains("09:00"));
        assertTrue(row(1).getText().toString().contains("The power is too low"));
        assertEquals(View.GONE, main.get().findViewById(R.id.textview_have_no_message).getVisibility());
    }

    @Test
    public void openingAMessageMarksItRead() {
        raise("3", "2026-12-17 08:00:00");
        openMessages();
        // An unread row is drawn in opaque black; once read, it turns 0xFF525552.
        assertEquals(0xFF000000, row(0).getCurrentTextColor());

        list().performItemClick(null, 0, 0);
        // The item click only records the intent, so the details activity is built by hand from
        // it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pausing the main screen before the details and resuming it afterwards follows the order
        // a real return from the details takes.
        main.pause();
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.textview_content)).getText().toString()
                .contains("The power is too low"));
        details.findViewById(R.id.button_left).performClick();
        assertTrue(details.isFinishing());
        main.resume();

        // The wait lasts until the item's formatted content ends with "#", the state the colour
        // check after it relies on.
        TestSupport.waitFor(() -> ((MessageListAdapter) list().getAdapter()).getItem(0).getFormatContent().endsWith("#"));
        assertEquals(0xFF525552, row(0).getCurrentTextColor());
    }

    @Test
    public void longPressDeletesAfterTheConfirmation() {
        raise("3", "2026-12-17 08:00:00");
        openMessages();

        // The listener is called directly with a null view and position 0.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        // The negative button is the one that confirms the deletion in this dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        TestSupport.waitFor(() -> list().getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, ((View) list().getParent()).findViewById(R.id.imageview_logo).getVisibility());
        // The deleted message must also be gone from the local SQLite store.
        assertTrue(WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity().isEmpty());
    }
}
