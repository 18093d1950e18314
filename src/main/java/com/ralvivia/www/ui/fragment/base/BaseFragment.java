package com.ralvivia.www.ui.fragment.base;

import android.os.Bundle;

import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: rxlifecycle's bindings, and EventBus registration for the fragment's
 * lifetime when isSubscribedEvent() says so, as BaseActivity does for activities.
 */
public abstract class BaseFragment extends RxFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSubscribedEvent()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSubscribedEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Shows the activity's progress dialog; a fragment that has left its activity shows none. */
    protected void startProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startProgressDialog();
        }
    }

    /** Stops the activity's progress dialog; a fragment that has left its activity has none. */
    protected void stopProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).stopProgressDialog();
        }
    }

    /**
     * Subclasses return true to be registered on the default EventBus for their lifetime.
     */
    protected boolean isSubscribedEvent() {
        return false;
    }
}
