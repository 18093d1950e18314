/*
 * Connects the head image and the content text of a MessageListAdapter row to the ViewHolder by
 * id, using type-checked lookups that fail at bind time if a view is missing. Unbind nulls both
 * fields and the target and rejects a second call with IllegalStateException.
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

public class MessageListAdapter$ViewHolder_ViewBinding<T extends MessageListAdapter.ViewHolder> implements Unbinder {
  /**
   * Cleared by unbind and checked on the next call.
   */
  protected T target;

  @UiThread
  public MessageListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewIcon = Utils.findRequiredViewAsType(source, R.id.image_view_icon, "field 'imageViewIcon'", RoundedImageView.class);
    target.textViewContent = Utils.findRequiredViewAsType(source, R.id.text_view_content, "field 'textViewContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewIcon = null;
    target.textViewContent = null;

    this.target = null;
  }
}
