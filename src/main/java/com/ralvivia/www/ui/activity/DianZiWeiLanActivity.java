/*
 * Shows the fences stored for one watch in a list and lets the user add, edit or delete them.
 * loadWeiLanEntities fills the adapter from the app's SQLite helper, using the watch passed in the
 * launching intent. A long press deletes a fence from the database and the adapter after a confirm
 * dialog. A tap, or the right button, opens a map editor chosen by the map-type setting.
 * onActivityResult passes the returned entity and flag to updateWeiLanEntity, which writes the
 * fence and reloads the list.
 */
package com.ralvivia.www.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.ui.activity.base.BaseActivity;
import com.ralvivia.www.ui.adapter.DianZiWeiLanListAdapter;
import com.ralvivia.www.utils.LogUtil;

import java.util.List;

public class DianZiWeiLanActivity extends BaseActivity {

	private static String TAG = LogUtil.makeLogTag(DianZiWeiLanActivity.class);

	Button button_left;
	Button button_right;
	ListView mListView;
	DianZiWeiLanListAdapter adapter = null;
	
	// 操作结果: true 为修改已有围栏, false 为新增围栏
	public static final String EXTRA_DIAN_ZI_WEI_LAN_FLAG = "EXTRA_DIAN_ZI_WEI_LAN_FLAG";
	// 电子围栏信息
	public static final String EXTRA_DIAN_ZI_WEI_LAN_ENTITY = "EXTRA_DIAN_ZI_WEI_LAN_ENTITY";

	/**
	 * This extra must be present. loadWeiLanEntities calls getWatchId on it directly, and new
	 * fences are inserted under that id.
	 */
	public static final String INTENT_EXTRA_WATCH_ENTITY = "INTENT_EXTRA_WATCH_ENTITY";
	// 电子围栏
	private static final int REQUEST_CODE_DIAN_ZI_WEI_LAN_EDIT = 16;

	/**
	 * Set by loadWeiLanEntities during onCreate. The right-button handler and updateWeiLanEntity
	 * read its watch id, so they rely on that load having run first.
	 */
	WatchListEntity watchListEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianziweilan);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		button_left.setOnClickListener(mViewListener);
		button_right.setOnClickListener(mViewListener);
		mListView = (ListView) findViewById(R.id.mylistview);
		adapter = new DianZiWeiLanListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem can yield null, and a null row is ignored with no dialog shown.
				final DianZiWeiLanEntity fence = adapter.getItem(position);
				if (fence != null) {
					// The positive button is labelled cancel and only dismisses the dialog. The
					// negative button, labelled OK, performs the delete.
					new AlertDialog.Builder(DianZiWeiLanActivity.this)
							.setTitle(getString(R.string.str_prompt))
							.setMessage(getString(R.string.str_delete_fence))
							.setPositiveButton(getString(R.string.str_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton)
												 {
											// ignore, just dismiss
										}
									})
							.setNegativeButton(getString(R.string.str_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The row is removed from the database first and then
											// from the adapter, so the list matches storage
											// without a full reload.
											WatchPhoneApp.getInstance().getSqliteTools().deleteWeiLanEntity(fence);
											adapter.remove(fence);
											adapter.notifyDataSetChanged();
										}
									}).show();
				}
				// Returning true consumes the long press, so the item click handler below does not
				// also open the editor for the same touch.
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DianZiWeiLanEntity fence = adapter.getItem(position);
				if (fence != null) {
					Intent myIntent;
					Bundle bundle = new Bundle();
					// A true map type selects the Baidu editor and false selects the Google one.
					// Both receive the fence under the key the Baidu editor reads as its
					// INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY.
					if(SPSystemSetup.getSetupInfoEntity().isMap_type()){
						myIntent = new Intent(DianZiWeiLanActivity.this,DianZiWeiLanEditBaiduActivity.class);
						bundle.putSerializable("INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY", fence);
					}else{
						myIntent = new Intent(DianZiWeiLanActivity.this,DianZiWeiLanEditGoogleActivity.class);
						bundle.putSerializable("INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY", fence);
					}
					myIntent.putExtras(bundle);
					// No watch id is sent for an existing fence. The Baidu editor then looks up
					// the radius by the entity's own watch id.
					startActivityForResult(myIntent,REQUEST_CODE_DIAN_ZI_WEI_LAN_EDIT);
					 
				}
			}
		});
		loadWeiLanEntities();
	}

	private void loadWeiLanEntities() {
		watchListEntity = (WatchListEntity) getIntent().getSerializableExtra(INTENT_EXTRA_WATCH_ENTITY);
		// Concatenating with "" yields a String for the query, so a null id becomes the text
		// "null".
		List<DianZiWeiLanEntity> list = WatchPhoneApp.getInstance().getSqliteTools().queryWeiLanEntity(""+watchListEntity.getWatchId());
		// A null result leaves the adapter as it was. A non-null list replaces every item and
		// skips null entries, so a list of three with one null shows two rows.
		if(list != null){
			adapter.removeAllItems();
			adapter.notifyDataSetChanged();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null)
					adapter.add(list.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * When existing is true the stored row is modified, otherwise a new row is inserted under this
	 * watch. Either way the list is then reloaded from the database.
	 */
	private void updateWeiLanEntity(DianZiWeiLanEntity entity ,boolean existing) {
		if (existing) {
			WatchPhoneApp.getInstance().getSqliteTools().modifyWeiLanEntity(entity);
		}
		else{
			WatchPhoneApp.getInstance().getSqliteTools().insertWeiLanEntity(watchListEntity.getWatchId(), entity);
		}
		loadWeiLanEntities();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_DIAN_ZI_WEI_LAN_EDIT:
			// A non-OK result is ignored. The Baidu editor's left button finishes without setting
			// a result, so a cancelled edit changes nothing.
			if (resultCode == RESULT_OK) {
				DianZiWeiLanEntity dianZiWeiLanEntity = (DianZiWeiLanEntity) data.getSerializableExtra(EXTRA_DIAN_ZI_WEI_LAN_ENTITY);
				// The flag defaults to false, so a result without it is treated as a new fence and
				// inserted.
				boolean existing = data.getBooleanExtra(EXTRA_DIAN_ZI_WEI_LAN_FLAG, false);
				updateWeiLanEntity(dianZiWeiLanEntity, existing);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * This field initializer runs when the activity is constructed, before onCreate. The listener
	 * is therefore already non-null when onCreate attaches it to both buttons.
	 */
	private final View.OnClickListener mViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (button_left == v) {
				finish();
			} else if (button_right == v) {
				Bundle bundle = new Bundle();
				Intent myIntent;
				if(SPSystemSetup.getSetupInfoEntity().isMap_type()){
					myIntent = new Intent(DianZiWeiLanActivity.this,DianZiWeiLanEditBaiduActivity.class);
					// A null entity sends the editor down its create path. The watch id is added
					// below so the editor can look up this watch's fence distance.
					bundle.putSerializable("INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY", null);
				}else{
					myIntent = new Intent(DianZiWeiLanActivity.this,DianZiWeiLanEditGoogleActivity.class);
					bundle.putSerializable("INTENT_EXTRA_DIAN_ZI_WEI_LAN_ENTITY", null);
				}
				bundle.putString("watchid",watchListEntity.getWatchId());
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent,REQUEST_CODE_DIAN_ZI_WEI_LAN_EDIT);
			}
		}
	};
}
