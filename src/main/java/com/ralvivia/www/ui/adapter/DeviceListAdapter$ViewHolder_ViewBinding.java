/*
 * Connects the eight views of a DeviceListAdapter row to the ViewHolder's fields by id and clears
 * them again on unbind. The constructor looks up each id in the row view with a required,
 * type-checked lookup, so a layout that lacks one of the ids, or holds a different view class
 * there, fails when the row is bound. Unbind nulls every field and the target reference, and a
 * second unbind throws IllegalStateException.
 */
package com.ralvivia.www.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ralvivia.www.R;

public class DeviceListAdapter$ViewHolder_ViewBinding<T extends DeviceListAdapter.ViewHolder> implements Unbinder {
  /**
   * Null after unbind; unbind uses that to detect a repeated call.
   */
  protected T target;

  @UiThread
  public DeviceListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the id is missing or the view has
    // the wrong type.
    target.imageviewIcon = Utils.findRequiredViewAsType(source, R.id.imageview_icon, "field 'imageviewIcon'", RoundedImageView.class);
    target.textviewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'textviewName'", TextView.class);
    target.textviewOnoffline = Utils.findRequiredViewAsType(source, R.id.textview_onoffline, "field 'textviewOnoffline'", TextView.class);
    target.imageviewDianlaing = Utils.findRequiredViewAsType(source, R.id.imageview_dianlaing, "field 'imageviewDianlaing'", ImageView.class);
    target.textviewDeviceid = Utils.findRequiredViewAsType(source, R.id.textview_deviceid, "field 'textviewDeviceid'", TextView.class);
    target.textviewDingweishijian = Utils.findRequiredViewAsType(source, R.id.textview_dingweishijian, "field 'textviewDingweishijian'", TextView.class);
    target.textviewDingweididian = Utils.findRequiredViewAsType(source, R.id.textview_dingweididian, "field 'textviewDingweididian'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageviewIcon = null;
    target.textviewName = null;
    target.textviewOnoffline = null;
    target.imageviewDianlaing = null;
    target.textviewDeviceid = null;
    target.textviewDingweishijian = null;
    target.textviewDingweididian = null;
    target.linearLayout = null;

    this.target = null;
  }
}
