/*
 * Stand-in for the watch service (see WatchService): a watch's own settings as the watch settings
 * screen and the watch password screen read and change them (names, numbers, alarm clock, ring
 * mode, version, Wi-Fi labels and hotspots, password).
 */
package watchservice;

import java.util.LinkedHashMap;
import java.util.Map;

import watchservice.WatchService.Reply;
import watchservice.WatchService.Watch;

class DeviceRoutes {

    private static final String[] NUMBERS = {"sos1", "sos2", "sos3", "MONITOR1", "MONITOR2", "ph1", "ph2", "ph3", "ph4", "ph5"};

    static void register(WatchService service) {
        service.watchRoute("/device/info.gz", (request, watch) -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", watch.name);
            info.put("phoneIMSI", watch.phone);
            for (String name : NUMBERS) {
                info.put(name, watch.settings.getOrDefault(name, ""));
            }
            for (String name : new String[]{"distance", "settime", "content"}) {
                info.put(name, watch.settings.getOrDefault(name, ""));
            }
            return Reply.ok(WatchService.json(info));
        });
        service.watchRoute("/user/editmywatch.gz", (request, watch) -> {
            watch.name = request.param("name");
            watch.settings.put("distance", request.param("distance"));
            return WatchService.DONE;
        });
        service.watchRoute("/device/generalcmd.gz", (request, watch) -> {
            if (!"1".equals(watch.boundUsers.get(request.param("userid")))) {
                return Reply.error(403, "not the watch's manager");
            }
            watch.phone = request.param("phoneIMSI");
            return store(request, watch, NUMBERS);
        });
        service.watchRoute("/device/settimer.gz", (request, watch) -> store(request, watch, "settime", "content"));
        service.watchRoute("/device/setAlertMode.gz",
                (request, watch) -> store(request, watch, "alert_motor_onoff", "alert_ring_onoff"));
        service.watchRoute("/device/getAlertMode.gz", (request, watch) -> Reply.ok(
                "{\"status\":0,\"alertmode\":\"alert_motor_onoff=" + watch.settings.getOrDefault("alert_motor_onoff", "1")
                        + ",alert_ring_onoff=" + watch.settings.getOrDefault("alert_ring_onoff", "1") + "\"}"));
        service.watchRoute("/device/getVersion.gz", (request, watch) -> {
            // as the watch last reported it; the app's own text for a watch that does not answer
            String version = watch.online ? watch.settings.getOrDefault("version", "") : "watch is offline";
            return Reply.ok("{\"status\":0,\"version\":" + WatchService.quote(version) + "}");
        });
        service.watchRoute("/device/getWifiMark.gz", (request, watch) -> {
            int index = Integer.parseInt(request.param("wifimark_index"));
            Map<String, Object> mark = new LinkedHashMap<>();
            synchronized (watch.wifiMarks) {
                int total = watch.wifiMarks.size();
                if (index < 0 || (total > 0 && index >= total)) {
                    return Reply.error(404, "no such Wi-Fi label");
                }
                Map<String, String> stored = total == 0 ? new LinkedHashMap<>() : watch.wifiMarks.get(index);
                mark.put("wifi_mark_name", stored.getOrDefault("wifi_mark_name", ""));
                mark.put("wifi_name", stored.getOrDefault("wifi1_name", ""));
                mark.put("cur_index", index);
                mark.put("total", total);
            }
            return Reply.ok("{\"status\":0,\"wifimark\":" + WatchService.json(mark) + "}");
        });
        service.watchRoute("/device/getWifiHotspot.gz", (request, watch) -> {
            // the hotspots the watch saw last, as it reported them
            Map<String, Object> hotspots = new LinkedHashMap<>();
            for (int i = 1; i <= 3; i++) {
                hotspots.put("wifi" + i + "_name", watch.settings.getOrDefault("wifi" + i + "_name", ""));
                hotspots.put("wifi" + i + "_mac", watch.settings.getOrDefault("wifi" + i + "_mac", ""));
                hotspots.put("wifi" + i + "_rssi", Integer.parseInt(watch.settings.getOrDefault("wifi" + i + "_rssi", "0")));
            }
            return Reply.ok("{\"status\":0,\"wifihotspot\":" + WatchService.json(hotspots) + "}");
        });
        service.watchRoute("/device/editpwd.gz", (request, watch) -> {
            if (!watch.password.equals(request.param("pwdold"))) {
                return Reply.error(403, "wrong password");
            }
            watch.password = request.param("pwdnew");
            return WatchService.DONE;
        });
        // the service sends the watch's password to the user's phone; here the request log keeps it
        service.watchRoute("/device/getDevicePassword.gz", (request, watch) -> WatchService.DONE);
    }

    /** Keeps the named parameters as the watch's settings. */
    private static Reply store(WatchService.Request request, Watch watch, String... names) {
        for (String name : names) {
            watch.settings.put(name, request.param(name));
        }
        return WatchService.DONE;
    }
}
