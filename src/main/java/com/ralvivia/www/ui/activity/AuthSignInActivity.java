/*
 * Hosts the sign-in screens as a stack of form objects and shows only the top one as the whole
 * content view. Forms are pushed with showFormLayer and popped with PopView or the Back key. Each
 * time a form comes to the top, it is initialised again and its layout view is set and focused.
 * Key presses and orientation changes go to the top form first.
 */
package com.ralvivia.www.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.form.UserManager_FormMain;
import com.ralvivia.www.ui.form.base.IformBase;
import com.ralvivia.www.utils.LogUtil;

import java.util.Vector;

public class AuthSignInActivity extends BaseActivity {

    private static String TAG = LogUtil.makeLogTag(AuthSignInActivity.class);

    public static final String LOGIN_FLAG = "LOGIN_FLAG";

    private String phoneNumber = "";

    /**
     * Forms are stored bottom first; after onCreate the stack holds at least the main form.
     */
    private final Vector<IformBase> viVector = new Vector<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddView(new UserManager_FormMain(this, IformBase.MO_MAIN_MGR));
    }

    public boolean getLoginFlag() {
        // Returns false when the starting intent carries no such extra.
        return getIntent().getBooleanExtra(LOGIN_FLAG, false);
    }


    public void showFormLayer(IformBase fm) {
        AddView(fm);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than landscape and portrait are not forwarded.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetLastForm().onOrientedChanged(IformBase.ORIENT_LAND);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            GetLastForm().onOrientedChanged(IformBase.ORIENT_PORT);
        }
    }

    private void AddView(IformBase fm) {
        viVector.add(fm);
        showForm(fm);
    }

    public IformBase PopView() {
        IformBase fm = null;
        // The last form is never popped; null is returned instead.
        if (viVector.size() <= 1) {
            return fm;
        }
        fm = viVector.remove(viVector.size() - 1);
        if (fm != null)
            fm.UnInitForm();
        // The form now on top runs InitForm again through showForm.
        showForm(viVector.lastElement());
        return fm;
    }

    public IformBase PopView(int num) {
        IformBase fm = null;
        // Removes the top two forms and returns the lower of them; with two or fewer forms it does
        // nothing and returns null.
        if (viVector.size() <= 2) {
            return fm;
        }
        viVector.remove(viVector.size() - 1);
        fm = viVector.remove(viVector.size() - 1);
        if (fm != null)
            fm.UnInitForm();
        showForm(viVector.lastElement());
        return fm;
    }

    private void ShowCurForm() {
        showForm(GetLastForm());
    }

    public void ShowFirstForm() {
        int nsize = viVector.size();
        if (nsize <= 1) {
            return;
        }
        // Removes forms from the top down until only the first is left, then shows that one.
        while (nsize > 1) {
            viVector.removeElementAt(nsize - 1);
            nsize = viVector.size();
        }
        ShowCurForm();
    }

    private IformBase GetLastForm() {
        return viVector.lastElement();
    }

    public IformBase getFirstForm() {
        return viVector.firstElement();
    }

    private void showForm(IformBase fm) {
        fm.InitForm();
        setContentView(fm.getLayoutView());
        fm.getLayoutView().requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top form sees every key first, including Back.
        boolean handled = GetLastForm().onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back pops a form even when the form handled the key, and Back is always consumed.
            // The activity finishes only when one form is left and that form did not handle Back.
            IformBase popped = PopView();
            if (popped == null && !handled) {
                this.finish();
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
