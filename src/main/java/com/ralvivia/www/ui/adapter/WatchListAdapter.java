/*
 * Shows watch-list entries as rows of the paging adapter: each row names the watch by nickname or
 * ID, adds a permission label, and loads a head image with Picasso. The base adapter inflates the
 * row layout, asks getRenderer for a ViewHolder, stores it as the view's tag and calls render for
 * each position.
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
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.ui.adapter.base.PagingBaseAdapter;
import com.ralvivia.www.utils.LogUtil;

public class WatchListAdapter extends PagingBaseAdapter<WatchListEntity> {
    private static String TAG = LogUtil.makeLogTag(WatchListAdapter.class);

    public WatchListAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getViewResourceId(int position) {
        // Every row uses this one layout, whatever the position.
        return R.layout.item_main_devicemgr;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id 0.
        return 0;
    }

    @Override
    protected Renderer<WatchListEntity> getRenderer(int position, View rootView) {
        // The view type goes to the holder so the base adapter can tell, when a recycled view
        // returns, whether its holder fits the new position.
        return new ViewHolder(rootView, getItemViewType(position));
    }

    class ViewHolder extends Renderer<WatchListEntity> {

        @BindView(R.id.imageview_icon)
        RoundedImageView imageviewIcon;
        @BindView(R.id.textview_name)
        TextView textviewName;

        ViewHolder(View view, int viewType) {
            super(viewType);
            // Fills the two @BindView fields from this row's view through the generated binding
            // class.
            ButterKnife.bind(this, view);

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void render(final WatchListEntity item, int position) {
            //优先显示别名,没有则显示watchId
            String text = "";
            // A null or empty nickname falls back to "ID:" followed by the watch ID and a line
            // break.
            if (TextUtils.isEmpty(item.getDevname())) {
                text += "ID:" + item.getWatchId() + "\r\n";
            } else {
                text += getContext().getString(R.string.str_nick_name);
                text += item.getDevname() + "\r\n";
            }

            //权限
            //0可查看
            //1可管理
            if ("0".compareTo(item.getOwner()) == 0) {
                text += getContext().getString(R.string.str_permissions_view);
            } else {
                text += getContext().getString(R.string.str_permissions_modify);
            }
            textviewName.setText(text);

            // With no image URL the default head drawable is loaded directly; with one, that
            // drawable is the placeholder while the URL loads, and fit() sizes the image to the
            // view.
            if (!TextUtils.isEmpty(item.getHeadImage())) {
                Picasso.with(getContext()).load(item.getHeadImage())
                        .fit().placeholder(R.drawable.main_default_head1).into(imageviewIcon);
            } else {
                Picasso.with(getContext()).load(R.drawable.main_default_head1)
                        .fit().into(imageviewIcon);
            }

        }
    }
}
