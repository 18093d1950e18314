/*
 * Lists the push messages kept in the app's SQLite store, newest first, and shows a logo and "no
 * message" text when there are none. onCreateView inflates the view, InitView creates the adapter
 * and listeners, and loadData then fills the list, so both loaders depend on InitView having run.
 * A tap opens MessageDetailsActivity with the tapped entity as a serializable extra. A long press
 * asks for confirmation and then removes the message from the database and the adapter. The static
 * listUpdate flag lets other code request a reload on the next resume.
 */
package com.ralvivia.www.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.XGPushContentPushMsgEntity;
import com.ralvivia.www.ui.activity.MessageDetailsActivity;
import com.ralvivia.www.ui.activity.SlideMenuMainActivity;
import com.ralvivia.www.ui.adapter.MessageListAdapter;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.utils.LogUtil;

import java.util.List;

public class MessageFragment extends BaseFragment {
    private static String TAG= LogUtil.makeLogTag(MessageFragment.class);
    private View parentView;
    private ImageView imageview_logo;
    private TextView textview_have_no_message;
    /**
     * Reload request flag. onResume reloads only when it is 1 and then clears it to 0, so each
     * request is served once. Being static, it is shared by all instances.
     */
    public static int listUpdate = 0;
    MessageListAdapter adapter = null;
    ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_message, container,
                false);
        imageview_logo = (ImageView)parentView.findViewById(R.id.imageview_logo);
        textview_have_no_message = (TextView)parentView.findViewById(R.id.textview_have_no_message);

        // Empty-state views start hidden; refreshUI shows them only when a load leaves the adapter
        // empty.
        imageview_logo.setVisibility(View.GONE);
        textview_have_no_message.setVisibility(View.GONE);
        // InitView must come first, because loadData uses the adapter it creates.
        InitView();
        loadData();
        return parentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already loaded the list, so resume reloads only on request.
        if(listUpdate==1)
        {
            loadData();
        }
        listUpdate=0;
    }
    /**
     * The host activity must be a SlideMenuMainActivity or the cast throws; when detached,
     * getActivity gives null and nothing happens. It asks the activity singleton to switch to
     * messages and refresh the unread count, then rebuilds the adapter from the database.
     */
    public void loadData() {
        SlideMenuMainActivity mainAct  =(SlideMenuMainActivity)getActivity();
        if (mainAct != null ) {
            if(SlideMenuMainActivity.getInstance() != null) {
                SlideMenuMainActivity.getInstance().switchMessage();
                SlideMenuMainActivity.getInstance().DoRequestUserUnreadMsg();
            }
            List<XGPushContentPushMsgEntity> list = WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity();
            // The adapter is cleared before the null check, so a null query result leaves the list
            // empty without calling refreshUI, and the empty-state views keep their previous
            // visibility.
            adapter.removeAllItems();
            adapter.notifyDataSetChanged();
            if (list != null) {
                // newest first
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i) != null) {
                        adapter.add(list.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                refreshUI();
            }
        }
    }
    /**
     * Same rebuild as loadData, but without the switchMessage call on the activity.
     */
    public void loadDataClick() {
        SlideMenuMainActivity mainAct  =(SlideMenuMainActivity)getActivity();
        if (mainAct != null ) {
            if(SlideMenuMainActivity.getInstance() != null) {
                SlideMenuMainActivity.getInstance().DoRequestUserUnreadMsg();
            }
            List<XGPushContentPushMsgEntity> list = WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity();
            adapter.removeAllItems();
            adapter.notifyDataSetChanged();
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i) != null) {
                        adapter.add(list.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                refreshUI();
            }
        }
    }
    public void InitView(){
        mListView = (ListView) parentView.findViewById(R.id.main_anfang_mylistview);
        adapter = new MessageListAdapter(this.getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                final XGPushContentPushMsgEntity message = adapter.getItem(position);
                if (message != null) {
                    // confirm before deleting the message
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.str_prompt))
                            .setMessage(getString(R.string.str_delete_message))
                            .setPositiveButton(getString(R.string.str_cancel),
                                    new DialogInterface.OnClickListener() {
                                        // The button labelled str_cancel is attached as the
                                        // positive button and does nothing beyond the dialog's own
                                        // dismissal.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })
                            .setNegativeButton(getString(R.string.str_ok),
                                    new DialogInterface.OnClickListener() {
                                        // The button labelled str_ok is attached as the negative
                                        // button and performs the delete: first the database row,
                                        // then the adapter entry, then the empty-state check.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            WatchPhoneApp.getInstance().getSqliteTools()
                                                    .deleteMessageEntity(message);
                                            adapter.remove(message);
                                            adapter.notifyDataSetChanged();
                                            refreshUI();
                                        }
                                    })
                            .show();
                }
                // Marks the long press as handled, including when no message exists at that
                // position.
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                XGPushContentPushMsgEntity message = adapter.getItem(position);
                Intent myIntent = new Intent(MessageFragment.this.getActivity(), MessageDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The entity is passed as a Serializable extra under this key.
                bundle.putSerializable("INTENT_EXTRA_MSG_ENTITY", message);
                myIntent.putExtras(bundle);
                MessageFragment.this.getActivity().startActivity(myIntent);
            }
        });
    }
    /**
     * Toggles the empty-state logo and text from the adapter's current count, so it must run after
     * every change to the adapter.
     */
    private void refreshUI(){
        if(adapter.getCount() == 0){
            imageview_logo.setVisibility(View.VISIBLE);
            textview_have_no_message.setVisibility(View.VISIBLE);
        }else{
            imageview_logo.setVisibility(View.GONE);
            textview_have_no_message.setVisibility(View.GONE);
        }
    }
}
