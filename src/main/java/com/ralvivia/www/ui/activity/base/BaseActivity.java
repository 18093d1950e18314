/*
 * Base class for the app's activities. It keeps a weak static reference to whichever instance was
 * most recently created, started or handed a new intent, tracks pause state, and caches display
 * metrics in onCreate. Every runtime permission request made through requestPermissions ends in
 * onRequestPermissionsResult, which forwards to RequestPermissionsObserver, so callers get an
 * answer even on pre-Marshmallow devices or when the user declines the rationale dialog.
 * Subclasses opt into EventBus by overriding isSubscribedEvent; onCreate registers and onDestroy
 * unregisters based on that same flag, so it must not change during the instance's life.
 */
package com.ralvivia.www.ui.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.observer.RequestPermissionsObserver;
import com.ralvivia.www.ui.dialogfragment.GenericAlertDialog;
import com.ralvivia.www.ui.popupwindow.CustomProgressDialog;
import com.ralvivia.www.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseActivity extends RxAppCompatActivity {
    private static String TAG = LogUtil.makeLogTag(BaseActivity.class);

    /**
     * Held weakly so the static field does not keep an activity alive; it is only ever replaced,
     * never set back to null, so it can still point at an instance that is no longer in front.
     */
    private static WeakReference<BaseActivity> gCurrentActivityRef = null;

    /**
     * True from onPause until the next onResume; false before the first resume.
     */
    public boolean isPaused;

    /**
     * Filled by getScreenMetricInfo during onCreate and zero until then.
     */
    protected int screenWidthPixels = 0;
    protected int screenHeightPixels = 0;
    protected float screenDensity = 0;
    protected float screenDensityDpi = 0;
    /**
     * Created on demand by startProgressDialog and reset to null by stopProgressDialog, so the
     * next start builds a fresh dialog.
     */
    protected CustomProgressDialog progressDialog = null;

    protected WatchPhoneApp mApplication;


    public static WeakReference<BaseActivity> getCurrentActivityRef() {
        // Never returns null: before any activity has registered, it returns a new empty reference
        // whose get() yields null, so callers only need to check the referent.
        return gCurrentActivityRef == null ? new WeakReference<BaseActivity>(null) : gCurrentActivityRef;
    }

    public static String getFileLineMethod() {
        // Returned unchanged if reading the stack trace throws, for example when it has fewer than
        // two frames.
        String info = "getFileLineMethod() happen exception.";
        try {
            // Frame 0 is this method itself, so frame 1 is the caller; the file, line and method
            // reported describe the call site.
            StackTraceElement ste = new Exception().getStackTrace()[1];
            info = "[" + ste.getFileName() + " | " + ste.getLineNumber() + " | " + ste.getMethodName() + "]";
        } catch (Exception e) {
        }
        return info;
    }

    public static String _FILE_() {
        // Reads frame 1, as getFileLineMethod does, but with no try/catch, so any exception from
        // the lookup reaches the caller; the same holds for _FUNC_ and _LINE_.
        StackTraceElement ste = new Exception().getStackTrace()[1];
        return ste.getFileName();
    }

    public static String _FUNC_() {
        StackTraceElement ste = new Exception().getStackTrace()[1];
        return ste.getMethodName();
    }

    public static int _LINE_() {
        StackTraceElement ste = new Exception().getStackTrace()[1];
        return ste.getLineNumber();
    }

    public static String _TIME_() {
        Date d = new Date();
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers; output has millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(d);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a hint to the runtime; it does not guarantee a collection.
        System.gc();
        // Runs inside super.onCreate from a subclass's point of view, so subclass code after that
        // call can already read the screen fields.
        getScreenMetricInfo();
        // Makes this instance the current one as soon as it is created.
        gCurrentActivityRef = new WeakReference<BaseActivity>(this);
        if (isSubscribedEvent()) {
            EventBus.getDefault().register(this);
        }

        // The cast requires the application class to be WatchPhoneApp; showToast depends on this
        // field, so it must only be called after onCreate.
        mApplication = (WatchPhoneApp) getApplication();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-points the shared reference so an activity that is reused with a new intent becomes
        // current again.
        gCurrentActivityRef = new WeakReference<BaseActivity>(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Likewise when an existing activity comes back on screen.
        gCurrentActivityRef = new WeakReference<BaseActivity>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Below API 23, every permission is reported granted without asking. Otherwise, if all are
     * already held, the full array is reported granted. If not, only the missing ones are
     * requested, after a yes/no rationale dialog when the system says any of them warrants one.
     */
    @SuppressLint("NewApi")
    public void requestPermissions(final int requestCode, @NonNull final String[] permissions,
                                   String rationaleStr) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            onRequestPermissionsResult(requestCode, permissions, grantResults);

        } else {
            // Collects only permissions not yet granted; asking for camera and location with
            // camera already held leaves just location here.
            final List<String> needRequestList = new ArrayList<>();

            for (String permission : permissions) {
                int ret = checkSelfPermission(permission);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    needRequestList.add(permission);
                }
            }

            if (needRequestList.size() <= 0) {
                final int[] grantResults = new int[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }

                onRequestPermissionsResult(requestCode, permissions, grantResults);

            } else {
                boolean isNeedShowRationale = false;

                // One permission needing a rationale is enough to show the dialog for the whole
                // batch.
                for (String permission : needRequestList) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        isNeedShowRationale = true;
                    }
                }

                final String[] needRequestArray = needRequestList.toArray(
                        new String[needRequestList.size()]);
                if (isNeedShowRationale) {

                    GenericAlertDialog.display(BaseActivity.this, null, rationaleStr,
                            getString(android.R.string.yes), getString(android.R.string.no),
                            android.R.drawable.ic_dialog_alert,
                            new GenericAlertDialog.AlertButtonClickListener() {
                                @Override
                                public void onButtonClick(DialogInterface dialog, boolean positive) {
                                    if (positive) {
                                        // This is the framework's two-argument requestPermissions,
                                        // not this three-argument method; the system then delivers
                                        // the user's answers to onRequestPermissionsResult.
                                        requestPermissions(needRequestArray, requestCode);
                                    } else {
                                        // Declining reports only the missing permissions, each as
                                        // denied; permissions that were already granted are left
                                        // out of this result.
                                        final int[] grantResults = new int[needRequestArray.length];
                                        for (int i = 0; i < needRequestArray.length; i++) {
                                            grantResults[i] = PackageManager.PERMISSION_DENIED;
                                        }
                                        onRequestPermissionsResult(requestCode,
                                                needRequestArray, grantResults);
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog without pressing a button counts as a
                                    // refusal.
                                    onButtonClick(dialog, false);
                                }
                            });
                } else {
                    requestPermissions(needRequestArray, requestCode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every result, real or built here, goes to the observer with the original requestCode so
        // the caller can match it.
        RequestPermissionsObserver.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    public void startProgressDialog() {
        // Reuses an existing dialog, so repeated calls do not stack several dialogs.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);

        }
        progressDialog.show();
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void getScreenMetricInfo() {
        DisplayMetrics metric = new DisplayMetrics();
        // Reads the metrics of the default display once; they are not refreshed on later lifecycle
        // calls.
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidthPixels = metric.widthPixels;
        screenHeightPixels = metric.heightPixels;
        screenDensity = metric.density;
        screenDensityDpi = metric.densityDpi;
    }

    public void showToast(CharSequence msg) {
        // Uses the application context, so the toast is not tied to this activity's window.
        Toast.makeText(
                mApplication.getApplicationContext(),
                msg,
                Toast.LENGTH_SHORT).show();
    }

    public void hideSoftInput(EditText edit) {
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the window that holds the field, using the field's window token;
        // flag 0 sets no special hide conditions.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog that is still showing so it does not outlive the activity.
        stopProgressDialog();
        // Uses the same check as onCreate, so only instances that registered are unregistered.
        if (isSubscribedEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected boolean isSubscribedEvent() {
        // By default there is no EventBus subscription; subclasses that handle events override
        // this to return true.
        return false;
    }

}
