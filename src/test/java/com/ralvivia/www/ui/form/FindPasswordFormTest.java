/*
 * Robolectric test of the forgot-password form, reached from the sign-in screen. code() reads the
 * digits the verification popup shows, and request() runs one full round: phone, popup, correct
 * answer and the expected toast. The test walks through an empty phone, a wrong code that sends
 * nothing, an unknown phone and a known one, then checks the phone sent in the last request.
 */
package com.ralvivia.www.ui.form;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.ui.activity.AuthSignInActivity;
import com.ralvivia.www.ui.activity.AuthSignInActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find password asks for the phone, then the shown code, then sends the request. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordFormTest {

    /**
     * Joins the texts of the four views in order; a popup showing 7, 0, 3, 1 yields "7031".
     */
    private static String code(View popup) {
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.tvHideA, R.id.tvHideB, R.id.tvHideC, R.id.tvHideD}) {
            code.append(((TextView) popup.findViewById(id)).getText());
        }
        return code.toString();
    }

    /** Types the phone, opens the code popup and answers it with the code it shows. */
    private static void request(Activity activity, String phone, String toast) {
        AuthSignInActivityTest.type(activity, R.id.edittext_account, phone);
        activity.findViewById(R.id.button_right).performClick();
        // The click just opened the code popup, so it is the latest popup the application shadow
        // records.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        ((EditText) view.findViewById(R.id.edittext_id)).setText(code(view));
        // Clearing old toasts keeps an earlier identical toast from satisfying the wait below.
        ShadowToast.reset();
        view.findViewById(R.id.button_ok).performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // An accepted code closes the popup whatever the server answers.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void emptyPhoneWrongCodeUnknownAndKnownPhone() {
        WatchService service = TestSupport.service();
        // The user is stored under the +65-prefixed number while the form is typed without it, so
        // the last assertion shows the prefix being added.
        service.addUser("+6513800000004", "pw", "Cy");
        Activity activity = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        // The form opens within the same activity, so the same activity is used for every later
        // lookup.
        activity.findViewById(R.id.textview_forgetpassword).performClick();

        AuthSignInActivityTest.clickAndWaitForToast(activity, R.id.button_right,
                activity.getString(R.string.str_input_phone_number));

        AuthSignInActivityTest.type(activity, R.id.edittext_account, "13800000004");
        activity.findViewById(R.id.button_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        // Picks a code that differs from the shown one in its first digit: a shown "0419" gives
        // "1111", while "5302" gives "0000".
        String wrong = code(view).charAt(0) == '0' ? "1111" : "0000";
        ((EditText) view.findViewById(R.id.edittext_id)).setText(wrong);
        view.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.str_error_verificationcode), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // A wrong code keeps the popup open and must send no request at all.
        assertEquals(0, service.requestsTo("/user/getLoginPassword.gz").size());
        // Dismissed so request() below finds its own new popup as the latest one.
        popup.dismiss();

        request(activity, "13800000009", activity.getString(R.string.str_please_check_number));
        request(activity, "13800000004", activity.getString(R.string.str_psw_send_success));
        // Index 1 is the known-phone request; index 0 was the unknown number's.
        assertEquals("+6513800000004", service.requestsTo("/user/getLoginPassword.gz").get(1).param("phone"));
    }
}
