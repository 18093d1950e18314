/*
 * Drives the watch-adding flows end to end through the real screens with Robolectric, while
 * WatchService records every request and holds the watch data the assertions read. Each test signs
 * in, registers watch W100 with its password, opens SlideMenuMainActivity and waits for its first
 * watch-list request. It then works the add, bind and delete popups through latestPopup and enter.
 * Results are checked on both sides: rows in the two list views, and the owner and boundUsers
 * entries kept by the service. The QR test builds an NV21 preview frame from a generated code and
 * feeds it to the capture camera's preview callback.
 */
package com.ralvivia.www.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvivia.www.R;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.ui.fragment.SlidingMenuRightFragment;
import com.ralvivia.www.ui.popupwindow.AddDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindDevicePopupWindow;
import com.ralvivia.www.ui.popupwindow.BindUnboundDevicePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a watch by ID or QR code (also from the devices page's empty state), bind it with its password, delete it from the right menu. */
@RunWith(RobolectricTestRunner.class)
public class WatchBindTest {

    private WatchService service;
    private WatchService.User user;
    private SlideMenuMainActivity activity;

    /**
     * Runs before each test. W100 starts with owner "0" (as refusesAnEmptyOrWrongWatchPassword
     * asserts), so by default the app treats it as an unbound watch.
     */
    @Before
    public void signIn() {
        service = TestSupport.service();
        user = TestSupport.signIn(service, "13900000001");
        service.addWatch("W100", "654321");
    }

    /**
     * Builds the main activity and blocks until it has asked for the watch list, so every test
     * starts after that first getwatchlist request; later list requests are counted on top of this
     * one.
     */
    private void openMain() {
        activity = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        TestSupport.waitFor(() -> !service.requestsTo("/user/getwatchlist.gz").isEmpty());
    }

    /**
     * Returns the application's most recently shown popup, so after each step it points at
     * whatever popup the app opened next.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the ID into the add popup opened from the right menu's button and presses OK. */
    private void addFromRightMenu(String watchId) {
        SlidingMenuRightFragment.getInstance().getView().findViewById(R.id.button_right).performClick();
        enter(R.id.edittext_id, watchId);
    }

    /**
     * Fills one field of the current popup and presses its OK button. The popup is looked up
     * afresh on each call, so this one helper serves the add, bind and password popups in turn.
     */
    private static void enter(int editId, String text) {
        View content = latestPopup().getContentView();
        ((EditText) content.findViewById(editId)).setText(text);
        content.findViewById(R.id.button_ok).performClick();
    }

    /**
     * Counts adapter rows through the activity instance, which also finds views inside the
     * right-menu fragment. mylistview is the right menu's list and main_qingjing_mylistview is the
     * devices page's list.
     */
    private static int rows(int listId) {
        return ((ListView) SlideMenuMainActivity.getInstance().findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void bindsAnUnboundWatchFromTheDevicesPage() {
        openMain();
        // the empty state of the devices page, once the (empty) list came in
        View addNow = activity.findViewById(R.id.textview_add_devices_now);
        TestSupport.waitFor(() -> addNow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_logo).getVisibility());
        assertEquals(0, rows(R.id.main_qingjing_mylistview));
        addNow.performClick();
        assertTrue(latestPopup() instanceof AddDevicePopupWindow);
        enter(R.id.edittext_id, "W100");
        // W100 has owner "0", so the app answers this ID with BindUnboundDevicePopupWindow rather
        // than BindDevicePopupWindow.
        TestSupport.waitFor(() -> latestPopup() instanceof BindUnboundDevicePopupWindow);
        enter(R.id.edittext_password, "654321");

        // Binding triggers a second getwatchlist request, and the first one was made on opening,
        // so a count of at least two marks the refresh; after it, both lists hold the one watch.
        TestSupport.waitFor(() -> service.requestsTo("/user/getwatchlist.gz").size() >= 2 && rows(R.id.mylistview) == 1);
        assertEquals(user.userid, service.watches.get("W100").owner);
        assertEquals(1, rows(R.id.main_qingjing_mylistview));
    }

    @Test
    public void followsAWatchBoundToSomeoneElse() {
        // A second user owns W100 with right "1", so adding it leads to the popup for a watch that
        // is bound to someone else.
        WatchService.User owner = service.addUser("13900000002", "pw", "Bob");
        service.watches.get("W100").owner = owner.userid;
        service.watches.get("W100").boundUsers.put(owner.userid, "1");
        openMain();
        addFromRightMenu("W100");
        TestSupport.waitFor(() -> latestPopup() instanceof BindDevicePopupWindow);
        View content = latestPopup().getContentView();
        // The title of that popup names the owner by phone number.
        assertTrue(((TextView) content.findViewById(R.id.textview_title)).getText().toString()
                .contains("13900000002"));
        enter(R.id.edittext_password, "654321");

        // Following stores this user with right "0", while the owner stays the other user.
        TestSupport.waitFor(() -> "0".equals(service.watches.get("W100").boundUsers.get(user.userid)));
        assertEquals(owner.userid, service.watches.get("W100").owner);
    }

    @Test
    public void refusesAnEmptyOrWrongWatchPassword() {
        openMain();
        addFromRightMenu("W100");
        TestSupport.waitFor(() -> latestPopup() instanceof BindUnboundDevicePopupWindow);
        PopupWindow bind = latestPopup();
        enter(R.id.edittext_password, "");
        // An empty password is refused locally with a toast and the bind popup stays open, so
        // nothing is sent.
        assertEquals(activity.getString(R.string.str_input_login_psw), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());

        enter(R.id.edittext_password, "000000");
        // The wrong-password toast is two strings joined together. Afterwards the watch is still
        // unowned and the right menu stays empty.
        String wrong = activity.getString(R.string.str_add_device_fail) + activity.getString(R.string.str_password_error);
        TestSupport.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", service.watches.get("W100").owner);
        assertEquals(0, rows(R.id.mylistview));
    }

    @Test
    public void reportsAnUnknownWatchId() {
        openMain();
        addFromRightMenu("W999");
        String failure = activity.getString(R.string.str_add_device_fail_information);
        // An ID the service does not know yields an alert with this message, and the add popup is
        // still the latest one, so no bind popup was opened.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && failure.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertTrue(latestPopup() instanceof AddDevicePopupWindow);
    }

    @Test
    public void deletesAWatchFromTheRightMenuAfterConfirming() {
        // W100 is made this user's own watch with right "1", so it appears in the right menu's
        // list.
        service.watches.get("W100").owner = user.userid;
        service.watches.get("W100").boundUsers.put(user.userid, "1");
        openMain();
        TestSupport.waitFor(() -> rows(R.id.mylistview) == 1);
        ListView list = (ListView) activity.findViewById(R.id.mylistview);
        // Calls the list's long-click listener directly for row 0. A confirmation dialog comes
        // first, and no delwatch request is sent before it is answered.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(service.requestsTo("/user/delwatch.gz").isEmpty());
        // In this dialog the negative button carries out the deletion.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        TestSupport.waitFor(() -> activity.getString(R.string.str_delete_device_succ).equals(ShadowToast.getTextOfLatestToast()));
        // Deletion resets the owner to "0" and empties boundUsers; the row then leaves the list.
        assertEquals("0", service.watches.get("W100").owner);
        assertTrue(service.watches.get("W100").boundUsers.isEmpty());
        TestSupport.waitFor(() -> rows(R.id.mylistview) == 0);
    }

    @Test
    public void scansTheWatchIdFromAPreviewFrame() throws Exception {
        // The camera permission is granted first, so tapping the QR icon goes on to
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMain();
        SlidingMenuRightFragment.getInstance().getView().findViewById(R.id.button_right).performClick();
        latestPopup().getContentView().findViewById(R.id.imageview_qr).performClick();
        // The capture screen is built from the intent that TestSupport.started takes from the main
        // activity.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, TestSupport.started(activity, CaptureActivity.class)).setup().get();

        android.hardware.Camera.Size size = capture.camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's own width and height, so each pixel maps to exactly
        // one luminance byte of the frame.
        BitMatrix code = new QRCodeWriter().encode("W100", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];   // NV21: the Y plane, then chroma
        // Filling every byte with 128 leaves the chroma neutral. The loop then overwrites only the
        // Y plane, with 0 for a dark module and 255 for a light one. For a 640 by 480 preview the
        // frame has 460,800 bytes, of which the first 307,200 are Y.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(capture.camera).invokePreviewCallback(new byte[frame.length]);   // no code yet: keeps scanning
        assertFalse(capture.isFinishing());
        // Once a code is decoded from this frame, the capture activity finishes.
        shadowOf(capture.camera).invokePreviewCallback(frame);

        assertTrue(capture.isFinishing());
        TestSupport.waitFor(() -> latestPopup() instanceof BindUnboundDevicePopupWindow);
        // The decoded text reached the service as the watchId of the first checkwatch request.
        assertEquals("W100", service.requestsTo("/user/checkwatch.gz").get(0).param("watchId"));
    }
}
