package com.ralvivia.www.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import watchservice.WatchService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9 (map half): a Wi-Fi label named on the map at the chosen hotspot, sent with setWifiMark. */
@RunWith(RobolectricTestRunner.class)
public class WifiLabelEditTest {

    private WatchService service;

    @Before
    public void signIn() {
        service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000001");
        service.addWatch("W1", "123456").boundUsers.put(user.userid, "1");
        SPGlobal.setWatchWifiLabelFlag("W1", true);
    }

    /** Opens the editor as the watch settings' hotspot choice does, with the second hotspot chosen. */
    private static <T extends Activity> T open(Class<T> editor) {
        Intent intent = new Intent().putExtra("watchid", "W1").putExtra("wifichoice", 1)
                .putExtra("wifilist", new String[]{"Cafe", "Office", ""})
                .putExtra("wifimac", new String[]{"aa:aa", "bb:bb", ""});
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    private void save(Activity editor, String name, String refusal) {
        EditText text = (EditText) editor.findViewById(R.id.edittext_wifilabel);
        editor.findViewById(R.id.button_right).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        text.setText(name);
        editor.findViewById(R.id.button_right).performClick();
        assertTrue(editor.isFinishing());
        TestSupport.waitFor(() -> editor.getString(R.string.str_wifi_add_label_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPGlobal.getWatchWifiLabelFlag("W1"));
    }

    private Map<String, String> mark() {
        assertEquals(1, service.watches.get("W1").wifiMarks.size());
        Map<String, String> mark = service.watches.get("W1").wifiMarks.get(0);
        assertEquals("Office", mark.get("wifi1_name"));
        assertEquals("bb:bb", mark.get("wifi1_mac"));
        return mark;
    }

    @Test
    public void savesALabelOnTheBaiduMap() {
        WifiLabelEditBaiduActivity.wifiLabelLatLng = new com.baidu.mapapi.model.LatLng(22.5, 114.0);
        WifiLabelEditBaiduActivity editor = open(WifiLabelEditBaiduActivity.class);
        save(editor, "Work", editor.getString(R.string.str_wifi_input_label_name));
        Map<String, String> mark = mark();
        assertEquals("Work", mark.get("wifi_mark_name"));
        assertEquals(22.5, Double.parseDouble(mark.get("latitude")), 1e-4);
        assertEquals(114.0, Double.parseDouble(mark.get("longitude")), 1e-4);
    }

    @Test
    public void savesALabelOnTheGoogleMap() {
        WifiLabelEditGoogleActivity.wifiLabelLatLng = new com.google.android.gms.maps.model.LatLng(31.0, 121.0);
        WifiLabelEditGoogleActivity editor = open(WifiLabelEditGoogleActivity.class);
        save(editor, "Gym", editor.getString(R.string.str_enter_fence_name));
        Map<String, String> mark = mark();
        assertEquals("Gym", mark.get("wifi_mark_name"));
        assertEquals(31.0, Double.parseDouble(mark.get("latitude")), 1e-4);
        assertEquals(121.0, Double.parseDouble(mark.get("longitude")), 1e-4);
    }
}
