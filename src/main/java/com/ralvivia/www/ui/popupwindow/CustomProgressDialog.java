/*
 * A non-cancelable dialog whose only content is a ProgressBar spinner. It is built only through
 * createDialog.
 */
package com.ralvivia.www.ui.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress spinner shown while a request is under way.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back cannot close it, so the code that shows it must also dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
