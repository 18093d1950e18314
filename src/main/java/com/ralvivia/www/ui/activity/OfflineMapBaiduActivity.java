/*
 * One MKOfflineMap is created and initialised with this activity as its listener in onCreate, and
 * destroyed in onDestroy. A search puts the first matching city in mCity, and showCity labels it
 * and enables the start and remove buttons. updateDownloaded rebuilds the list of downloaded
 * cities and then reapplies showCity, so the remove button follows the download state. While
 * downloads run, the SDK calls onGetOfflineMapState, and each download update refreshes the list.
 */
package com.ralvivia.www.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.ralvivia.www.R;
import com.ralvivia.www.ui.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * Baidu offline maps: find a city, start or remove its download, and the downloaded cities with
 * their progress.
 */
public class OfflineMapBaiduActivity extends BaseActivity implements View.OnClickListener, MKOfflineMapListener {

	private MKOfflineMap mOffline;
	/**
	 * The city that start and remove act on. It is null until a search finds one, and both buttons
	 * stay disabled while it is null.
	 */
	private MKOLSearchRecord mCity = null;
	private EditText edittext_city;
	private TextView textview_city;
	private Button button_start, button_remove;
	private ArrayAdapter<String> mDownloadedAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map_baidu);
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		initView();
	}

	private void initView() {
		edittext_city = (EditText) findViewById(R.id.edittext_city);
		textview_city = (TextView) findViewById(R.id.textview_city);
		button_start = (Button) findViewById(R.id.button_start);
		button_remove = (Button) findViewById(R.id.button_remove);
		findViewById(R.id.button_left).setOnClickListener(this);
		findViewById(R.id.button_search).setOnClickListener(this);
		button_start.setOnClickListener(this);
		button_remove.setOnClickListener(this);
		mDownloadedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listview_downloaded)).setAdapter(mDownloadedAdapter);
		showCity(null);
		updateDownloaded();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_search: {
				ArrayList<MKOLSearchRecord> records = mOffline.searchCity(edittext_city.getText().toString());
				// searchCity returns null when nothing matches; the toast shows and showCity(null)
				// clears the current choice.
				if (records == null) {
					Toast.makeText(this, getString(R.string.str_city_not_found), Toast.LENGTH_SHORT).show();
				}
				// When several records match, only the first is used.
				showCity(records == null ? null : records.get(0));
			}
			break;
			case R.id.button_start:
				// The start button is enabled only while mCity is set. Refreshing right away lists
				// the new entry before any progress event arrives.
				mOffline.start(mCity.cityID);
				updateDownloaded();
				break;
			case R.id.button_remove:
				// The remove button is enabled only when the city has update info, so mCity is set
				// here; the refresh drops the entry and disables remove again.
				mOffline.remove(mCity.cityID);
				updateDownloaded();
				break;
			default:
				break;
		}
	}

	private void showCity(MKOLSearchRecord city) {
		mCity = city;
		// The size is divided by 1024 and truncated to an int; for example, 5242880 shows as 5120.
		textview_city.setText(city == null ? "" : getString(R.string.str_city_size, city.cityName, (int) (city.size / 1024)));
		button_start.setEnabled(city != null);
		// Remove is enabled only when getUpdateInfo has an entry for the city.
		button_remove.setEnabled(city != null && mOffline.getUpdateInfo(city.cityID) != null);
	}

	private void updateDownloaded() {
		mDownloadedAdapter.clear();
		ArrayList<MKOLUpdateElement> all = mOffline.getAllUpdateInfo();
		if (all != null) {
			for (MKOLUpdateElement element : all) {
				// ratio is the download progress the SDK reports for each city, shown as given.
				mDownloadedAdapter.add(getString(R.string.str_city_progress, element.cityName, element.ratio));
			}
		}
		showCity(mCity);
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Other state types are ignored; only download updates refresh the list.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			updateDownloaded();
		}
	}

	@Override
	protected void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}
}
