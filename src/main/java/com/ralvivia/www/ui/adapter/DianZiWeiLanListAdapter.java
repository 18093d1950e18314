/*
 * Shows a paged list of DianZiWeiLanEntity items in item_dianziweilan rows. Each row has two lines
 * of text built from string resources and the entity's name, tip type and radius.
 */
package com.ralvivia.www.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvivia.www.R;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.ui.adapter.base.PagingBaseAdapter;
import com.ralvivia.www.utils.LogUtil;

public class DianZiWeiLanListAdapter extends PagingBaseAdapter<DianZiWeiLanEntity> {

    private static String TAG = LogUtil.makeLogTag(DianZiWeiLanListAdapter.class);

    public DianZiWeiLanListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewResourceId(int position) {
        return R.layout.item_dianziweilan;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    protected Renderer<DianZiWeiLanEntity> getRenderer(int position, View rootView) {
        // ButterKnife binds the row view in the ViewHolder constructor before render is called.
        return new ViewHolder(rootView, getItemViewType(position));
    }

    class ViewHolder extends Renderer<DianZiWeiLanEntity> {

        @BindView(R.id.text_view_des1)
        TextView textViewDes1;
        @BindView(R.id.text_view_des2)
        TextView textViewDes2;

        ViewHolder(View view, int viewType) {
            super(viewType);
            ButterKnife.bind(this, view);
        }

        @SuppressLint("SetTextI18n")
        public void render(DianZiWeiLanEntity item, int position) {
            // Resource labels are joined directly to raw values, so a null name or tip type shows
            // as the text "null".
            textViewDes1.setText(getContext().getString(R.string.str_fence_name) + item.getName());
            // With radius 2, the second line reads: type label, tip type, " , ", radius label, 2,
            // then the kilometre unit string.
            textViewDes2.setText(getContext().getString(R.string.str_fence_type) + item.getTiptype() +
                    " , " + getContext().getString(R.string.str_fence_radius) + item.getRadius() + getContext().getString(R.string.str_kilo_metre));
        }
    }
}
