/*
 * Renders a paged list of watch devices. For each WatchListEntity row it shows a name, an
 * online/offline label, the id, a battery icon, a time, an address and a head image loaded with
 * Picasso. PagingBaseAdapter uses item_main_device for every position and asks getRenderer for a
 * ViewHolder, whose fields ButterKnife fills, then calls render with the row's item. The label
 * lookup matches the watch id against the shared APIConfigs.WatchOnOff strings, but only for ids
 * that CDMA_checkISCDMA does not flag.
 */
package com.ralvivia.www.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.net.APIConfigs;
import com.ralvivia.www.ui.adapter.base.PagingBaseAdapter;
import com.ralvivia.www.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceListAdapter extends PagingBaseAdapter<WatchListEntity> {

    private static final String TAG = LogUtil.makeLogTag(DeviceListAdapter.class);

    public DeviceListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResourceId(int position) {
        return R.layout.item_main_device;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    protected Renderer<WatchListEntity> getRenderer(int position, View rootView) {
        // Passes the view type through to the Renderer base; the views are bound in the ViewHolder
        // constructor.
        return new ViewHolder(rootView, getItemViewType(position));
    }

    class ViewHolder extends Renderer<WatchListEntity> {

        @BindView(R.id.imageview_icon)
        RoundedImageView imageviewIcon;
        @BindView(R.id.textview_name)
        TextView textviewName;
        @BindView(R.id.textview_onoffline)
        TextView textviewOnoffline;
        @BindView(R.id.imageview_dianlaing)
        ImageView imageviewDianlaing;
        @BindView(R.id.textview_deviceid)
        TextView textviewDeviceid;
        @BindView(R.id.textview_dingweishijian)
        TextView textviewDingweishijian;
        @BindView(R.id.textview_dingweididian)
        TextView textviewDingweididian;
        @BindView(R.id.linearLayout)
        LinearLayout linearLayout;

        ViewHolder(View view, int viewType) {
            super(viewType);
            ButterKnife.bind(this, view);
        }

        @SuppressLint("SetTextI18n")
        public void render(WatchListEntity item, int position) {
            if (item != null) {
                // A null or empty name gets the default name.
                String name = "" + item.getDevname();
                // Tests the raw value rather than name, because name is never empty: a null
                // devname has already become the text "null".
                if (TextUtils.isEmpty(item.getDevname())) {
                    name = getContext().getString(R.string.str_hubaoxing);
                }
                textviewName.setText(name);

                LogUtil.LOGD(TAG, "getWatchId:" + item.getWatchId());

                // Entries in WatchOnOff are matched by substring, and the first entry that
                // contains the id decides the label.
                if (!CDMA_checkISCDMA(item.getWatchId())) {
                    textviewOnoffline.setVisibility(View.VISIBLE);
                    for (int i = 0; i < APIConfigs.WatchOnOff.length; i++) {
                        if (APIConfigs.WatchOnOff[i].contains(item.getWatchId())) {
                            LogUtil.LOGD(TAG, "yy:" + i + "," + APIConfigs.WatchOnOff[i]);
                            LogUtil.LOGD(TAG, "getWatchId:" + item.getWatchId());
                            // A '#' anywhere in the matched entry means online with black text;
                            // otherwise the label reads offline in grey.
                            if (APIConfigs.WatchOnOff[i].contains("#")) {
                                textviewOnoffline.setText(getContext().getString(R.string.str_watch_online));
                                textviewOnoffline.setTextColor(0xFF000000);
                            } else {
                                textviewOnoffline.setText(getContext().getString(R.string.str_watch_offline));
                                textviewOnoffline.setTextColor(0xFF555555);
                            }

                            break;
                        }
                    }

                } else {
                    LogUtil.LOGD(TAG, "getWatchId gone:" + item.getWatchId());
                    textviewOnoffline.setVisibility(View.GONE);
                }
                textviewOnoffline.setVisibility(View.GONE);
                textviewDeviceid.setText("ID:" + item.getWatchId());
                // Stays 0 when the electricity value is null or not a whole number, which selects
                // the lowest battery icon.
                int electricityInt = 0;
                try {
                    electricityInt = Integer.parseInt("" + item.getElectricity());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Bands are 5 or below, 6 to 15, 16 to 30, 31 to 70 and 71 to 100; for example, 42
                // falls in the fourth band and shows dianliang3. Values above 100 match no branch,
                // so the view keeps its current image.
                if (electricityInt <= 5) {
                    imageviewDianlaing.setImageResource(R.drawable.dianliang0);
                } else if (electricityInt > 5 && electricityInt <= 15) {
                    imageviewDianlaing.setImageResource(R.drawable.dianliang1);
                } else if (electricityInt > 15 && electricityInt <= 30) {
                    imageviewDianlaing.setImageResource(R.drawable.dianliang2);
                } else if (electricityInt > 30 && electricityInt <= 70) {
                    imageviewDianlaing.setImageResource(R.drawable.dianliang3);
                } else if (electricityInt > 70 && electricityInt <= 100) {
                    imageviewDianlaing.setImageResource(R.drawable.dianliang4);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Held in seconds: a non-empty calcTime is parsed as epoch seconds, and the value
                // is multiplied by 1000 to build the Date.
                long calcTime = 0;
                if (TextUtils.isEmpty(item.getCalcTime())) {
                    Calendar calendar = Calendar.getInstance();
                    // With no calc time, the current time is used.
                    calcTime = calendar.getTimeInMillis() / 1000;
                } else {
                    calcTime = Long.valueOf(item.getCalcTime());
                }
                // Formatted with the device's default time zone and locale; a calcTime of 60
                // becomes 60000 ms.
                textviewDingweishijian.setText("" + sdf.format(new Date(calcTime * 1000)));

                // A remote image loads with the default head as placeholder; fit() scales it to
                // the view's measured size.
                if (!TextUtils.isEmpty(item.getHeadImage())) {
                    Picasso.with(getContext())
                            .load(item.getHeadImage())
                            .fit()
                            .placeholder(R.drawable.main_default_head1)
                            .into(imageviewIcon);
                } else {
                    // The default drawable also goes through Picasso, so any earlier Picasso
                    // request for this recycled ImageView is replaced rather than left to finish
                    // later.
                    Picasso.with(getContext())
                            .load(R.drawable.main_default_head1)
                            .fit()
                            .into(imageviewIcon);
                }

                // A null address shows as the text "null" because of the "" prefix.
                textviewDingweididian.setText("" + item.getAddr());

            }
        }
    }

    // Short ids (14 chars or fewer) or ids containing letters are treated as CDMA devices
    private boolean CDMA_checkISCDMA(String wid) {
        // For example, a 15-character all-digit id returns false, while 15 characters with one
        // letter, or any id of 14 or fewer characters, returns true; only ASCII letters count.
        boolean ISCDMA = false;
        char[] chars = wid.toCharArray();
        int len = wid.length();
        if (len <= 14) {
            ISCDMA = true;
        }
        for (int m = 0; m < len; m++) {
            if (chars[m] <= 'Z' && chars[m] >= 'A') {
                ISCDMA = true;
            }
            if (chars[m] <= 'z' && chars[m] >= 'a') {
                ISCDMA = true;
            }
        }
        return ISCDMA;
    }

}
