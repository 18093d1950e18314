/*
 * Robolectric test of the registration form, opened from the sign-in screen. Each click on the
 * right button with a field missing must give that field's toast, in the order phone, name,
 * password, then password mismatch. Sex and birthday are then picked through popups, and a
 * successful registration is checked in the stored user and the prefilled sign-in fields.
 * Registering the same phone again must then fail.
 */
package com.ralvivia.www.ui.form;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.ui.activity.AuthSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watchservice.WatchService;

import static com.ralvivia.www.ui.activity.AuthSignInActivityTest.clickAndWaitForToast;
import static com.ralvivia.www.ui.activity.AuthSignInActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Register refuses empty fields, a mismatch and a taken phone; success returns to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormTest {

    /**
     * Returns the shown text of the TextView with this id as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Acts on the most recently shown popup, so the caller must have just opened it.
     */
    static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void registerErrorsThenSuccessFillsSignInThenTakenPhone() {
        WatchService service = TestSupport.service();
        Activity activity = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        activity.findViewById(R.id.textview_register).performClick();

        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_input_phone_number));
        type(activity, R.id.edittext_phone, "13800000003");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_input_user_name));
        type(activity, R.id.edittext_account, "Bob");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_input_login_psw));
        type(activity, R.id.edittext_password, "pw1");
        type(activity, R.id.edittext_password_1, "pw2");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_psw_not_match));
        // A mismatch clears the first password field, which is why both fields are typed again
        // before the successful try.
        assertEquals("", text(activity, R.id.edittext_password));

        activity.findViewById(R.id.textview_sex).performClick();
        // Choosing woman shows the female label, and the user is stored with sex "2".
        clickInPopup(R.id.sex_popupmenu_button_woman);
        assertEquals(activity.getString(R.string.str_female), text(activity, R.id.textview_sex));
        activity.findViewById(R.id.textview_birthday).performClick();
        // Running the pending main-looper tasks lets the date popup appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // the popup opens on 1980-06-15; drag the day wheel up by two rows
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The third child of the wheel container is taken as the day wheel.
        View day = ((ViewGroup) popup.getContentView().findViewById(R.id.wheelmain)).getChildAt(2);
        // One row is taken as a fifth of the wheel's height.
        int row = day.getHeight() / 5;
        // Sends DOWN at y=100, then MOVE to 100-row, then MOVE twice and UP at 100-2*row, because
        // Math.min(step, 2) gives 0, 1, 2, 2, 2. Events are 500 ms apart, so the last lands at
        // 2000 ms. Two rows up moves the day from 15 to 17.
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            day.dispatchTouchEvent(MotionEvent.obtain(0, step * 500L, action, 10, 100 - Math.min(step, 2) * row, 0));
        }
        clickInPopup(R.id.button_ok);
        assertEquals("1980-06-17", text(activity, R.id.textview_birthday));
        type(activity, R.id.edittext_password, "pw1");
        type(activity, R.id.edittext_password_1, "pw1");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_register_succ));

        // The new user is keyed by the +65-prefixed phone.
        WatchService.User user = service.users.get("+6513800000003");
        assertEquals("Bob", user.name);
        assertEquals("2", user.sex);
        assertEquals("1980-06-17", user.birth);
        // Success goes back to sign-in with the typed phone and password filled in.
        assertEquals("13800000003", text(activity, R.id.edittext_account));
        assertEquals("pw1", text(activity, R.id.edittext_password));

        // A second registration with the same phone must be refused.
        activity.findViewById(R.id.textview_register).performClick();
        type(activity, R.id.edittext_phone, "13800000003");
        type(activity, R.id.edittext_account, "Bob");
        type(activity, R.id.edittext_password, "pw1");
        type(activity, R.id.edittext_password_1, "pw1");
        // The expected toast is the fail text followed directly by the already-exists text.
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_register_fail)
                + activity.getString(R.string.str_ueser_already_exist));
    }
}
