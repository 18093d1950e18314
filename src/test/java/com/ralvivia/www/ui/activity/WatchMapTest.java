/*
 * Checks how a bound watch's position records reach the map screens, on both the Baidu map and the
 * Google map, chosen by the map_type setting. Setup gives W1 to the signed-in user with two points
 * stamped at 08 and 09 o'clock today. openMap taps the devices-page row and builds whichever map
 * activity the main screen started. Tests compare markers, the map's centre and the address text
 * with those points, feed pushed positions through XGPushManager, and follow the map's button into
 * the fence list and editor, whose static start points the map sets. One test checks that an
 * interrupted location permission request starts no map.
 */
package com.ralvivia.www.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivia.www.R;
import com.ralvivia.www.SPSystemSetup;
import com.ralvivia.www.TestSupport;
import com.ralvivia.www.WatchPhoneApp;
import com.ralvivia.www.model.DeviceGetGpsDataEntity;
import com.ralvivia.www.model.DianZiWeiLanEntity;
import com.ralvivia.www.model.WatchListEntity;
import com.ralvivia.www.ui.popupwindow.TrackPopupWindow;
import com.ralvivia.www.ui.widget.WheelView;
import com.ralvivia.www.ui.widget.WheelDateWidget;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's fixes on the map from a devices-page row, another day, a pushed position, the way to its fences. */
@RunWith(RobolectricTestRunner.class)
public class WatchMapTest {

    /** The service's push of W1's live position. */
    private static final String PUSHED_POSITION = "{\"type\":\"2\",\"pushmsg\":{\"watchId\":\"W1\","
            + "\"latitude\":\"22.60\",\"longitude\":\"114.10\"}}";

    private WatchService service;
    private SlideMenuMainActivity main;
    /**
     * Set to 09 o'clock in setUp after the 08 point is added, so it holds the time of the latest
     * point; clones of it inherit that hour.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void signIn() {
        service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000001");
        WatchService.Watch watch = service.addWatch("W1", "123456");
        watch.owner = user.userid;
        watch.boundUsers.put(user.userid, "1");
        // Only the hour changes, so both points carry the current minutes and seconds and stay
        // ordered 08 before 09.
        today.set(Calendar.HOUR_OF_DAY, 8);
        watch.fixes.add(fix(today, 22.50, 114.00));
        today.set(Calendar.HOUR_OF_DAY, 9);
        watch.fixes.add(fix(today, 22.52, 114.05));
        // Location permissions are granted so the row tap leads to the map;
        // noMapWhenTheLocationRequestIsInterrupted replaces this with a denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * The time becomes whole seconds since the epoch, as a string. The division by 1000 truncates
     * milliseconds, so 1,700,000,000,999 ms gives "1700000000".
     */
    private static WatchService.Fix fix(Calendar time, double lat, double lng) {
        return new WatchService.Fix("W1", lat, lng, String.valueOf(time.getTimeInMillis() / 1000), 80);
    }

    /** Taps the watch's row on the devices page and opens the map it asks for. */
    private <T extends Activity> T openMap(Class<T> map) {
        // Waits until the devices page lists exactly the one watch, then taps row 0 through its
        // click listener.
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.main_qingjing_mylistview);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        // The class passed in must be the map activity the main screen actually started, which
        // follows map_type.
        return Robolectric.buildActivity(map, TestSupport.started(main, map)).setup().get();
    }

    private static String address(Activity map) {
        return ((TextView) map.findViewById(R.id.textview_address)).getText().toString();
    }

    /**
     * Coordinates must match to within 1e-4 degrees, which absorbs rounding in the map projection.
     */
    private static void assertAt(double lat, double lng, com.baidu.mapapi.model.LatLng point) {
        assertEquals(lat, point.latitude, 1e-4);
        assertEquals(lng, point.longitude, 1e-4);
    }

    /**
     * Projects the view's centre pixel back to a coordinate, giving the point the map is centred
     * on.
     */
    private static com.baidu.mapapi.model.LatLng centre(DeviceMapBaiduActivity map) {
        return map.mBaiduMap.getProjection().fromScreenLocation(
                new Point(map.mMapView.getWidth() / 2, map.mMapView.getHeight() / 2));
    }

    @Test
    public void showsTheDaysFixesOnTheBaiduMapCentredOnTheLatestWithItsAddress() {
        // true selects the Baidu map activity; the Google test sets false.
        SPSystemSetup.getSetupInfoEntity().setMap_type(true);
        DeviceMapBaiduActivity map = openMap(DeviceMapBaiduActivity.class);

        assertEquals(2, map.gpsData.length);
        for (DeviceGetGpsDataEntity fix : map.gpsData) {
            // On the Baidu map each marker sits at the converted coordinate rather than the raw
            // one, so the checks compare against getConverterLatLon.
            assertAt(fix.getConverterLatLon().latitude, fix.getConverterLatLon().longitude, fix.getMarker().getPosition());
        }
        com.baidu.mapapi.model.LatLng latest = map.gpsData[1].getConverterLatLon();
        assertAt(latest.latitude, latest.longitude, centre(map));
        // Opening the map also stores the latest point as the start point for the fence and
        // wifi-label editors.
        assertAt(latest.latitude, latest.longitude, DianZiWeiLanEditBaiduActivity.weiLanLatLng);
        assertAt(latest.latitude, latest.longitude, WifiLabelEditBaiduActivity.wifiLabelLatLng);
        // The address shows converted coordinates, so the pattern fixes only the leading digits.
        TestSupport.waitFor(() -> address(map).matches("22\\.5\\d+N 114\\.0\\d+E"));
    }

    @Test
    public void showsAnotherDayPickedInTheTrackPopup() {
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        // Adds a point one year back at 09 o'clock, at index 0. The request sent on opening, for
        // today, still returns only the two current points.
        service.watches.get("W1").fixes.add(0, fix(lastYear, 30.0, 120.0));
        SPSystemSetup.getSetupInfoEntity().setMap_type(true);
        DeviceMapBaiduActivity map = openMap(DeviceMapBaiduActivity.class);
        assertEquals(2, map.gpsData.length);

        map.button_track.performClick();
        TrackPopupWindow popup = (TrackPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView year = (WheelView) ((WheelDateWidget) popup.getContentView().findViewById(R.id.wheelmain)).getChildAt(0);
        // Moves the date picker's first wheel back one item, which the test expects to select the
        // previous year.
        year.setCurrentItem(year.getCurrentItem() - 1);
        popup.getContentView().findViewById(R.id.button_ok).performClick();

        // The second query returns only the old point.
        TestSupport.waitFor(() -> map.gpsData.length == 1);
        // Midnight of that day. MILLISECOND is not cleared, but the division by 1000 drops it.
        lastYear.set(Calendar.HOUR_OF_DAY, 0);
        lastYear.set(Calendar.MINUTE, 0);
        lastYear.set(Calendar.SECOND, 0);
        // Index 1 is the query sent from the popup; index 0 was made when the map opened.
        WatchService.Request asked = service.requestsTo("/device/getGpsData.gz").get(1);
        assertEquals(String.valueOf(lastYear.getTimeInMillis() / 1000), asked.param("beginTime"));
        com.baidu.mapapi.model.LatLng shown = map.gpsData[0].getConverterLatLon();
        assertAt(shown.latitude, shown.longitude, centre(map));
        // The shown point is the converted one, and its latitude ends up above the raw 30.0.
        assertTrue(shown.latitude > 30.0);
        TestSupport.waitFor(() -> address(map).startsWith("30.0"));

        // a pushed position is of today: the other day's track stays as it is
        XGPushManager.pushTextMessage(main, "", PUSHED_POSITION, null);
        // Running the main looper makes sure the push has been handled before the marker is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(shown.latitude, shown.longitude, map.gpsData[0].getMarker().getPosition());
    }

    @Test
    public void noMapWhenTheLocationRequestIsInterrupted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(SlideMenuMainActivity.class).setup().get();
        ListView rows = (ListView) main.findViewById(R.id.main_qingjing_mylistview);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getOnItemClickListener().onItemClick(rows, null, 0, 0);
        // Waits until the main activity has asked for a location permission; the callback below
        // reuses that request's code.
        TestSupport.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);

        // the system delivers empty arrays for a request that was interrupted
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent and fails if any of them is a map activity.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("DeviceMap"));
        }
    }

    @Test
    public void movesTheMarkerToAPushedPosition() {
        SPSystemSetup.getSetupInfoEntity().setMap_type(true);
        DeviceMapBaiduActivity map = openMap(DeviceMapBaiduActivity.class);
        XGPushManager.pushTextMessage(main, "", PUSHED_POSITION, null);

        // map.latest is the newest point. Its marker moving past latitude 22.6 shows the push was
        // applied.
        TestSupport.waitFor(() -> map.latest.getMarker().getPosition().latitude > 22.6);
        com.baidu.mapapi.model.LatLng moved = map.latest.getConverterLatLon();
        assertAt(moved.latitude, moved.longitude, map.latest.getMarker().getPosition());
        assertAt(moved.latitude, moved.longitude, centre(map));
        TestSupport.waitFor(() -> address(map).startsWith("22.6"));
        assertTrue(WatchPhoneApp.getInstance().getSqliteTools().queryMessageEntity().isEmpty());   // not a message
    }

    @Test
    public void showsTheFixesAndAPushedPositionOnTheGoogleMapAndOpensTheFencesThatStartThere() {
        SPSystemSetup.getSetupInfoEntity().setMap_type(false);
        DeviceMapGoogleActivity map = openMap(DeviceMapGoogleActivity.class);

        assertEquals(2, map.gpsData.length);
        // The Google map uses raw coordinates, so the marker matches 22.50 to within 1e-9.
        assertEquals(22.50, map.gpsData[0].getMarkerG().getPosition().latitude, 1e-9);
        com.google.android.gms.maps.model.LatLng centre = map.mMap.getProjection().fromScreenLocation(
                new Point(map.mMapView.getWidth() / 2, map.mMapView.getHeight() / 2));
        assertEquals(22.52, centre.latitude, 1e-4);
        assertEquals(114.05, centre.longitude, 1e-4);
        assertEquals(22.52, DianZiWeiLanEditGoogleActivity.weiLanLatLng.latitude, 1e-9);
        assertEquals(114.05, WifiLabelEditGoogleActivity.wifiLabelLatLng.longitude, 1e-9);
        // Addresses on this map show five decimals.
        TestSupport.waitFor(() -> address(map).contains("22.52000N"));
        XGPushManager.pushTextMessage(main, "", PUSHED_POSITION, null);
        // The push moves the latest marker and the address text to 22.60.
        TestSupport.waitFor(() -> map.latest.getMarkerG().getPosition().latitude > 22.59 && address(map).contains("22.60000N"));

        map.button_right.performClick();
        Intent fences = shadowOf(map).getNextStartedActivity();
        // The map's right button opens DianZiWeiLanActivity and passes the watch's entity as an
        // extra.
        assertEquals(DianZiWeiLanActivity.class.getName(), fences.getComponent().getClassName());
        assertEquals("W1", ((WatchListEntity) fences.getSerializableExtra(DianZiWeiLanActivity.INTENT_EXTRA_WATCH_ENTITY)).getWatchId());

        // a new fence of the watch starts at the fix the map showed last; an empty name is refused
        DianZiWeiLanActivity list = Robolectric.buildActivity(DianZiWeiLanActivity.class, fences).setup().get();
        list.button_right.performClick();
        // The list opens the editor for a result. That result is handed back to the list below
        // through receiveResult.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        DianZiWeiLanEditGoogleActivity add = Robolectric.buildActivity(DianZiWeiLanEditGoogleActivity.class, request).setup().get();
        // The first tap has no name to save, so the editor stays open.
        add.button_right.performClick();
        assertFalse(add.isFinishing());
        add.edittext_weilan.setText("Home");
        add.button_right.performClick();
        shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        DianZiWeiLanEntity fence = WatchPhoneApp.getInstance().getSqliteTools().queryWeiLanEntity("W1").get(0);
        assertEquals("Home", fence.getName());
        // A new fence defaults to the str_enter_remind tip type.
        assertEquals(map.getString(R.string.str_enter_remind), fence.getTiptype());
        // The fence starts at the pushed 22.60, 114.10, because the push also updated the editor's
        // start point.
        assertEquals(22.60, fence.getLatitude(), 1e-4);
        assertEquals(114.10, fence.getLongitude(), 1e-4);
        assertEquals(1, list.adapter.getCount());
    }
}
