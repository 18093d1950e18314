/*
 * Shows a paged list of push messages in item_message rows and drops any new message whose
 * formatted content equals one already listed. Each row shows the content text, styled according
 * to a trailing marker, and a head image. SlideMenuMainActivity looks up that image by the
 * message's watch id, and Picasso loads it.
 */
package com.ralvivia.www.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.ralvivia.www.R;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.base.PagingBaseAdapter;
import com.ralvivia.www.utils.LogUtil;

public class MessageListAdapter extends PagingBaseAdapter<XGPushContentPushMsgEntity> {

    private static String TAG = LogUtil.makeLogTag(MessageListAdapter.class);

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public void add(XGPushContentPushMsgEntity object) {
        // Scans every current item, so each add costs time in proportion to the list size; a
        // duplicate is ignored and the old entry stays.
        for (int i = 0; i < getCount(); i++) {
            XGPushContentPushMsgEntity existing = this.getItem(i);
            if (existing != null) {
                // A compareTo result of 0 means identical strings, so "Low battery#" and "Low
                // battery" are kept as two entries.
                if (existing.getFormatContent().compareTo(object.getFormatContent()) == 0)
                    return;
            }
        }
        super.add(object);
    }

    @Override
    protected int getViewResourceId(int position) {
        return R.layout.item_message;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected Renderer<XGPushContentPushMsgEntity> getRenderer(int position, View rootView) {
        return new ViewHolder(rootView, getItemViewType(position));
    }

    class ViewHolder extends Renderer<XGPushContentPushMsgEntity> {

        @BindView(R.id.image_view_icon)
        RoundedImageView imageViewIcon;
        @BindView(R.id.text_view_content)
        TextView textViewContent;

        ViewHolder(View view, int viewType) {
            super(viewType);
            ButterKnife.bind(this, view);
        }

        @SuppressLint("SetTextI18n")
        public void render(XGPushContentPushMsgEntity item, int position) {
            // Set first so the unmarked case is already shown; the marked case overwrites it
            // below.
            textViewContent.setText(item.getFormatContent());

            String text = item.getFormatContent();
            // A trailing '#' marks the message for the smaller, grey style
            if (text.endsWith("#")) {
                // For example, "Arrived#" is shown as "Arrived" at size 16.
                textViewContent.setText(text.substring(0, text.length() - 1));
                textViewContent.setTextSize(16);
                textViewContent.setTextColor(0xFF525552);
            } else {
                // Both branches set size and colour, so a recycled row never keeps the other
                // style.
                textViewContent.setTextSize(18);
                textViewContent.setTextColor(0xFF000000);
            }

            // The watch id is turned into a string with + "" to form the lookup key.
            String headImage = SlideMenuMainActivity.getInstance().getLocalHeadImg(item.getWatchId() + "");
            if (!TextUtils.isEmpty(headImage)) {
                // A non-empty local path or URL loads with the default head as placeholder;
                // otherwise the default drawable itself is loaded.
                Picasso.with(getContext()).load(headImage).fit().placeholder(R.drawable.main_default_head1).into(imageViewIcon);
            } else {
                Picasso.with(getContext()).load(R.drawable.main_default_head1).fit().into(imageViewIcon);
            }
        }
    }
}
