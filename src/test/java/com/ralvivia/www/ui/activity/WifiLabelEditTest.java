/*
 * Robolectric test of the Baidu-map Wi-Fi label editor against an in-process WatchService. It
 * seeds a user bound to watch W1, raises the watch's label flag and sets the editor's static map
 * position, then opens the editor with the extras the hotspot choice passes. It checks that the
 * flag is cleared and that the stored mark holds the name, the chosen hotspot and the position.
 */
package com.ralvivia.www.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ralvivia.www.R;
import com.ralvivia.www.SPGlobal;
import com.ralvivia.www.TestSupport;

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

/**
 * The Baidu map's Wi-Fi label editor (the Google one is run from the watch
 * settings' hotspot choice in WatchSettingsTest): an empty name is refused, then setWifiMark.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiLabelEditTest {

    @Test
    public void savesALabelOnTheBaiduMap() {
        WatchService service = TestSupport.service();
        WatchService.User user = TestSupport.signIn(service, "13900000001");
        service.addWatch("W1", "123456").boundUsers.put(user.userid, "1");
        // Set to true so the assertion after the save can show the editor clears it.
        SPGlobal.setWatchWifiLabelFlag("W1", true);
        // The editor reads this static field as the label's position, and the last two assertions
        // expect these exact coordinates back.
        WifiLabelEditBaiduActivity.wifiLabelLatLng = new com.baidu.mapapi.model.LatLng(22.5, 114.0);
        // as the watch settings' hotspot choice opens it, with the second hotspot chosen
        Intent intent = new Intent().putExtra("watchid", "W1").putExtra("wifichoice", 1)
                .putExtra("wifilist", new String[]{"Cafe", "Office", ""})
                .putExtra("wifimac", new String[]{"aa:aa", "bb:bb", ""});
        // setup() drives create, start and resume, so the views exist before the clicks.
        WifiLabelEditBaiduActivity editor = Robolectric.buildActivity(WifiLabelEditBaiduActivity.class, intent).setup().get();

        // The label field is still empty here, so the click must only toast and leave the editor
        // open.
        editor.findViewById(R.id.button_right).performClick();
        assertEquals(editor.getString(R.string.str_wifi_input_label_name), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.edittext_wifilabel)).setText("Work");
        editor.findViewById(R.id.button_right).performClick();
        // The editor finishes at once, but the success toast arrives later, hence the wait below.
        assertTrue(editor.isFinishing());
        TestSupport.waitFor(() -> editor.getString(R.string.str_wifi_add_label_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPGlobal.getWatchWifiLabelFlag("W1"));

        // Index 0 is the only mark saved for W1; wifichoice 1 picked the second entries, so
        // "Office" and "bb:bb" land under the wifi1 keys.
        Map<String, String> mark = service.watches.get("W1").wifiMarks.get(0);
        assertEquals("Work", mark.get("wifi_mark_name"));
        assertEquals("Office", mark.get("wifi1_name"));
        assertEquals("bb:bb", mark.get("wifi1_mac"));
        // Coordinates come back as strings, so they are parsed and compared within 1e-4.
        assertEquals(22.5, Double.parseDouble(mark.get("latitude")), 1e-4);
        assertEquals(114.0, Double.parseDouble(mark.get("longitude")), 1e-4);
    }
}
