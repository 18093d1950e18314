/*
 * Connects the two description TextViews of a DianZiWeiLanListAdapter row to the ViewHolder by id,
 * failing at bind time if either is missing or is not a TextView. Unbind clears both fields and
 * the target, and throws IllegalStateException if called again.
 */
package com.ralvivia.www.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvivia.www.R;

public class DianZiWeiLanListAdapter$ViewHolder_ViewBinding<T extends DianZiWeiLanListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DianZiWeiLanListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewDes1 = Utils.findRequiredViewAsType(source, R.id.text_view_des1, "field 'textViewDes1'", TextView.class);
    target.textViewDes2 = Utils.findRequiredViewAsType(source, R.id.text_view_des2, "field 'textViewDes2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewDes1 = null;
    target.textViewDes2 = null;

    this.target = null;
  }
}
