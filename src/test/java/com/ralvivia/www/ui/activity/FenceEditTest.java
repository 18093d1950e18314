/*
 * Exercises the fence list of watch W1 with the Baidu editor. It adds a fence with a chosen
 * reminder, renames and moves it, then deletes it through a long-press dialog. Robolectric records
 * started screens without running them, so next builds each requested screen from its recorded
 * intent and returnResult hands that screen's result back to its starter. After each step the test
 * reads the database rows through stored and checks the list's adapter.
 */
package com.ralvivia.www.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.WatchListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A watch's fences, added and edited on the Baidu map, with their reminder, and deleted
 * (the way from the map to the fences and the Google editor: WatchMapTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FenceEditTest {

    /**
     * Rebuilt before each test, with a WatchListEntity for W1 in its intent.
     */
    private DianZiWeiLanActivity list;

    @Before
    public void openFences() {
        WatchListEntity watch = new WatchListEntity();
        watch.setWatchId("W1");
        list = Robolectric.buildActivity(DianZiWeiLanActivity.class,
                new Intent().putExtra(DianZiWeiLanActivity.INTENT_EXTRA_WATCH_ENTITY, watch)).setup().get();
    }

    private static List<DianZiWeiLanEntity> stored() {
        return WatchPhoneApp.getInstance().getSqliteTools().queryWeiLanEntity("W1");
    }

    /** Starts the screen that the activity asked for, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the request queued, so returnResult can later take the same entry and pair
        // the result with it. Using get here would leave returnResult nothing to take.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void returnResult(Activity from, Activity finished) {
        // The screen must already have finished itself, as saving or choosing a reminder does
        // here.
        assertTrue(finished.isFinishing());
        // receiveResult calls the starter's onActivityResult with the finished screen's result
        // code and data.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * All three events share one timestamp and x = 100, so the gesture is a single vertical step
     * from fromY to toY.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void addsEditsAndDeletesAFenceOnTheBaiduMap() {
        // true selects the Baidu editor, which list.button_right is expected to open.
        SPSystemSetup.getSetupInfoEntity().setMap_type(true);
        // The editor takes this preset point as the new fence's centre, which the checks after
        // saving confirm.
        DianZiWeiLanEditBaiduActivity.weiLanLatLng = new com.baidu.mapapi.model.LatLng(22.5, 114.0);
        list.button_right.performClick();
        DianZiWeiLanEditBaiduActivity add = next(list, DianZiWeiLanEditBaiduActivity.class);
        add.button_right.performClick();
        // Saving without a name only shows a toast and keeps the editor open.
        assertEquals(add.getString(R.string.str_enter_fence_name), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.edittext_weilan.setText("School");
        add.linearlayout_tixing.performClick();
        DianZiWeiLanEditTipActivity tip = next(add, DianZiWeiLanEditTipActivity.class);
        // The second reminder choice is leaving the fence, as the label checked below shows.
        tip.textview_tixingleixing2.performClick();
        returnResult(add, tip);
        assertEquals(add.getString(R.string.str_exit_remind), add.textview_weilantip.getText().toString());
        add.button_right.performClick();
        // The add screen's result makes the list reload its fences, so the adapter below holds one
        // row.
        returnResult(list, add);

        DianZiWeiLanEntity fence = stored().get(0);
        assertEquals("School", fence.getName());
        assertEquals(add.getString(R.string.str_exit_remind), fence.getTiptype());
        assertEquals(22.5, fence.getLatitude(), 1e-4);
        assertEquals(114.0, fence.getLongitude(), 1e-4);
        assertEquals(1, list.adapter.getCount());
        assertTrue(((TextView) list.adapter.getView(0, null, list.mListView).findViewById(R.id.text_view_des1)).getText().toString().contains("School"));

        // Tapping the row opens the same editor, filled in from the stored fence.
        list.mListView.performItemClick(null, 0, 0);
        DianZiWeiLanEditBaiduActivity edit = next(list, DianZiWeiLanEditBaiduActivity.class);
        assertEquals("School", edit.edittext_weilan.getText().toString());
        edit.edittext_weilan.setText("Park");
        // Dragging the map 200 pixels down is expected to move the point north, past 22.51, that
        // is, more than 0.01 degree from where it was.
        drag(edit.mMapView, 100, 300);
        edit.button_right.performClick();
        returnResult(list, edit);
        // Saving an edit replaces the fence instead of adding a second one.
        assertEquals(1, stored().size());
        assertEquals("Park", stored().get(0).getName());
        assertTrue(stored().get(0).getLatitude() > 22.51);

        list.mListView.getOnItemLongClickListener().onItemLongClick(list.mListView, null, 0, 0);
        // The negative button is the one that confirms deletion in this dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-looper work before the database and the adapter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().isEmpty());
        assertEquals(0, list.adapter.getCount());
    }
}
