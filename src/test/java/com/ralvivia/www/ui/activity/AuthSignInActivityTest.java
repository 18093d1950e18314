/*
 * Walks one sign-in screen through an empty phone field, a missing password, an unknown user, a
 * wrong password and a success. It then checks what later openings of the screen do with the
 * stored login. Every outcome is recognised by the exact toast text it shows. The static helpers
 * fill a field, or click a button and run the looper until a given toast appears.
 */
package com.ralvivia.www.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralvivia.www.R;
import com.ralvivia.www.SPLoginResult;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in refuses empty fields, an unknown user and a wrong password, then signs in. */
@RunWith(RobolectricTestRunner.class)
public class AuthSignInActivityTest {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The reset matters. Without it the wait could end at once on an earlier toast with the same
     * text, as the two success toasts below have.
     */
    public static void clickAndWaitForToast(Activity activity, int id, String toast) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // Fails with an AssertionError after ten seconds if that toast never shows.
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInErrorsThenSuccessIsRememberedForTheNextStart() {
        WatchService service = TestSupport.service();
        // The user is stored with the +65 prefix, but the test types the bare number. Signing in
        // as 13800000002 succeeds only because the country code shown in edittext_country goes in
        // front of the account.
        WatchService.User user = service.addUser("+6513800000002", "secret", "Ann");
        // as the start screen opens it: the stored (empty) login is tried at once
        AuthSignInActivity activity = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        assertEquals(activity.getString(R.string.str_input_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals("+65", ((EditText) activity.findViewById(R.id.edittext_country)).getText().toString());

        type(activity, R.id.edittext_account, "13800000009");
        // An account with no password is refused with the password prompt.
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_input_login_psw));
        type(activity, R.id.edittext_password, "secret");
        // Failure toasts join the general failure text and the reason with a comma and no space.
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_login_fail) + ","
                + activity.getString(R.string.str_ueser_not_exist));
        type(activity, R.id.edittext_account, "13800000002");
        type(activity, R.id.edittext_password, "wrong");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_login_fail) + ","
                + activity.getString(R.string.str_password_error));
        type(activity, R.id.edittext_password, "secret");
        clickAndWaitForToast(activity, R.id.button_right, activity.getString(R.string.str_login_succ));
        assertEquals(SlideMenuMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in keeps the service's userid and session, and keeps the user name
        // without the country code.
        assertEquals(user.userid, SPLoginResult.getLoginResult().getUserid());
        assertEquals(user.session, SPLoginResult.getLoginResult().getSession());
        assertEquals("13800000002", SPSystemSetup.getSetupInfoEntity().getUserName());

        // With remember left checked, the next sign-in screen opens with the password filled in
        // and signs in by itself, starting the main screen again.
        Activity next = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        assertEquals("secret", ((EditText) next.findViewById(R.id.edittext_password)).getText().toString());
        TestSupport.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(SlideMenuMainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // a sign-in with "remember" unchecked (as after signing out) forgets the password and auto sign-in
        AuthSignInActivity unchecked = Robolectric.buildActivity(AuthSignInActivity.class,
                new Intent().putExtra(AuthSignInActivity.LOGIN_FLAG, true)).setup().get();
        type(unchecked, R.id.edittext_account, "13800000002");
        type(unchecked, R.id.edittext_password, "secret");
        // The success toast is built from the first activity's strings, which both screens share.
        clickAndWaitForToast(unchecked, R.id.button_right, activity.getString(R.string.str_login_succ));
        Activity last = Robolectric.buildActivity(AuthSignInActivity.class).setup().get();
        assertEquals("13800000002", ((EditText) last.findViewById(R.id.edittext_account)).getText().toString());
        // The account is kept and the password cleared, so the automatic attempt on opening stops
        // at the password prompt instead of reaching the main screen.
        assertEquals("", ((EditText) last.findViewById(R.id.edittext_password)).getText().toString());
        assertEquals(activity.getString(R.string.str_input_login_psw), ShadowToast.getTextOfLatestToast());
    }
}
