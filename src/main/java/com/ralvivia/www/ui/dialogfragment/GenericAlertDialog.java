/*
 * Shows an AlertDialog in a DialogFragment, built from a title, message, icon and up to two button
 * labels, and passes button presses and cancels to an AlertButtonClickListener. display checks the
 * activity state, newInstance packs the texts into the fragment arguments and sets the listener,
 * and onCreateDialog reads those arguments back to build the dialog. onDetach drops the listener,
 * after which clicks and cancels reach no one.
 */
package com.ralvivia.www.ui.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.dialogfragment.base.BaseDialogFragment;

public class GenericAlertDialog extends BaseDialogFragment {
    private AlertButtonClickListener mListener;

    public static void display(BaseActivity parent, String titleStr, String descStr, String positiveBtn, String negativeBtn, int iconId, AlertButtonClickListener alertButtonClickListener) {
        // Returns without showing anything while the activity is paused or finishing, so the
        // caller gets neither a dialog nor a callback.
        if (parent.isPaused || parent.isFinishing()) {
            return;
        }

        FragmentManager fm = parent.getSupportFragmentManager();
        // Each call adds a new fragment under the tag "alert"; a second call does not replace an
        // earlier one.
        GenericAlertDialog.newInstance(titleStr, descStr, positiveBtn, negativeBtn, iconId, alertButtonClickListener).show(fm, "alert");
    }

    private static GenericAlertDialog newInstance(String titleStr, String descStr, String positiveButtonStr, String negativeButtonStr, int iconId, AlertButtonClickListener alertButtonClickListener) {
        GenericAlertDialog fragment = new GenericAlertDialog();

        // Texts and icon go into the arguments Bundle that onCreateDialog reads; the listener is
        // kept in a field instead.
        Bundle args = new Bundle();
        args.putString("titleStr", titleStr);
        args.putString("descStr", descStr);
        args.putString("positiveBtn", positiveButtonStr);
        args.putString("negativeBtn", negativeButtonStr);
        args.putInt("icon", iconId);
        fragment.setArguments(args);
        fragment.setAlertButtonClickListener(alertButtonClickListener);

        return fragment;
    }

    private void setAlertButtonClickListener(AlertButtonClickListener alertButtonClickListener) {
        this.mListener = alertButtonClickListener;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String negativeBtn = getArguments().getString("negativeBtn");
        String positiveBtn = getArguments().getString("positiveBtn");
        String title = getArguments().getString("titleStr");
        String message = getArguments().getString("descStr");
        int icon = getArguments().getInt("icon");
        // newInstance never puts "cancelable", so this reads the default true.
        boolean cancelable = getArguments().getBoolean("cancelable", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon);

        // A null or empty label leaves that button out, so two empty labels give a dialog with no
        // buttons.
        if (!TextUtils.isEmpty(positiveBtn)) {
            builder.setPositiveButton(positiveBtn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mListener != null) {
                                // true marks the positive button, false the negative one.
                                mListener.onButtonClick(dialog, true);
                            }
                        }
                    });
        }
        if (!TextUtils.isEmpty(negativeBtn)) {
            builder.setNegativeButton(negativeBtn,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (mListener != null) {
                                mListener.onButtonClick(dialog, false);
                            }
                        }
                    });
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached when the dialog is dismissed without a button, such as by the back key, and
        // forwarded only while a listener is set.
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public interface AlertButtonClickListener {
        void onButtonClick(DialogInterface dialog, boolean isPositive);

        void onCancel(DialogInterface dialog);
    }
}
