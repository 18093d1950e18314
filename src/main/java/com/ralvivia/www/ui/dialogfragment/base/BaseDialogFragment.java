package com.ralvivia.www.ui.dialogfragment.base;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
