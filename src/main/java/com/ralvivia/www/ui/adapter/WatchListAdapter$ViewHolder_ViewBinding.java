/*
 * Binds the two views a WatchListAdapter row holder needs and clears them again; the constructor
 * binds them, and unbind may run only once per binding.
 */
package com.ralvivia.www.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvivia.www.R;

public class WatchListAdapter$ViewHolder_ViewBinding<T extends WatchListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WatchListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the id up under source and casts it; the quoted field name goes
    // into the error raised when the view is absent.
    target.imageviewIcon = Utils.findRequiredViewAsType(source, R.id.imageview_icon, "field 'imageviewIcon'", RoundedImageView.class);
    target.textviewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'textviewName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageviewIcon = null;
    target.textviewName = null;

    this.target = null;
  }
}
