/*
 * Stand-in for the watch service (see WatchService): a watch's own settings as the watch settings
 * screen and the watch password screen read and change them (names, numbers, alarm clock, ring
 * mode, version, Wi-Fi labels and hotspots, password).
 */
package watchservice;

import java.util.LinkedHashMap;
import java.util.Map;

class DeviceRoutes {

    private static final String[] NUMBERS = {"sos1", "sos2", "sos3", "MONITOR1", "MONITOR2", "ph1", "ph2", "ph3", "ph4", "ph5"};
    private static final WatchService.Reply NOT_FOUND = WatchService.Reply.error(404, "no such watch");
    private static final WatchService.Reply OK = WatchService.Reply.ok("{\"status\":0}");

    static void register(WatchService service) {
        service.route("/device/info.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", watch.name);
            info.put("phoneIMSI", watch.phone);
            for (String name : NUMBERS) {
                info.put(name, setting(watch, name, ""));
            }
            for (String name : new String[]{"distance", "settime", "content"}) {
                info.put(name, setting(watch, name, ""));
            }
            return WatchService.Reply.ok(json(info));
        });
        service.route("/user/editmywatch.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            watch.name = request.param("name");
            watch.settings.put("distance", request.param("distance"));
            return OK;
        });
        service.route("/device/generalcmd.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            if (!"1".equals(watch.boundUsers.get(request.param("userid")))) {
                return WatchService.Reply.error(403, "not the watch's manager");
            }
            watch.phone = request.param("phoneIMSI");
            for (String name : NUMBERS) {
                watch.settings.put(name, request.param(name));
            }
            return OK;
        });
        service.route("/device/settimer.gz", request -> store(service, request, "settime", "content"));
        service.route("/device/setAlertMode.gz", request -> store(service, request, "alert_motor_onoff", "alert_ring_onoff"));
        service.route("/device/getAlertMode.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            return WatchService.Reply.ok("{\"status\":0,\"alertmode\":\"alert_motor_onoff="
                    + setting(watch, "alert_motor_onoff", "1") + ",alert_ring_onoff="
                    + setting(watch, "alert_ring_onoff", "1") + "\"}");
        });
        service.route("/device/getVersion.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            String version = watch.online ? setting(watch, "version", "v150209.wifi") : "watch is offline";
            return WatchService.Reply.ok("{\"status\":0,\"version\":\"" + version + "\"}");
        });
        service.route("/device/getWifiMark.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            int index = Integer.parseInt(request.param("wifimark_index"));
            Map<String, Object> mark = new LinkedHashMap<>();
            synchronized (watch.wifiMarks) {
                int total = watch.wifiMarks.size();
                if (index < 0 || (total > 0 && index >= total)) {
                    return WatchService.Reply.error(404, "no such Wi-Fi label");
                }
                Map<String, String> stored = total == 0 ? new LinkedHashMap<>() : watch.wifiMarks.get(index);
                mark.put("wifi_mark_name", stored.getOrDefault("wifi_mark_name", ""));
                mark.put("wifi_name", stored.getOrDefault("wifi1_name", ""));
                mark.put("cur_index", index);
                mark.put("total", total);
            }
            return WatchService.Reply.ok("{\"status\":0,\"wifimark\":" + json(mark) + "}");
        });
        service.route("/device/getWifiHotspot.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            // the hotspots the watch saw last, as it reported them
            Map<String, Object> hotspots = new LinkedHashMap<>();
            for (int i = 1; i <= 3; i++) {
                hotspots.put("wifi" + i + "_name", setting(watch, "wifi" + i + "_name", ""));
                hotspots.put("wifi" + i + "_mac", setting(watch, "wifi" + i + "_mac", ""));
                hotspots.put("wifi" + i + "_rssi", Integer.parseInt(setting(watch, "wifi" + i + "_rssi", "0")));
            }
            return WatchService.Reply.ok("{\"status\":0,\"wifihotspot\":" + json(hotspots) + "}");
        });
        service.route("/device/editpwd.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request);
            if (watch == null) {
                return NOT_FOUND;
            }
            if (!watch.password.equals(request.param("pwdold"))) {
                return WatchService.Reply.error(403, "wrong password");
            }
            watch.password = request.param("pwdnew");
            return OK;
        });
        // the service sends the watch's password to the user's phone; here the request log keeps it
        service.route("/device/getDevicePassword.gz", request -> boundWatch(service, request) == null ? NOT_FOUND : OK);
    }

    /** The watch the request names (watchId or watchid), if the requesting user is bound to it. */
    private static WatchService.Watch boundWatch(WatchService service, WatchService.Request request) {
        String watchId = request.param("watchId") != null ? request.param("watchId") : request.param("watchid");
        WatchService.Watch watch = watchId == null ? null : service.watches.get(watchId);
        if (watch == null || !watch.boundUsers.containsKey(request.param("userid"))) {
            return null;
        }
        return watch;
    }

    private static WatchService.Reply store(WatchService service, WatchService.Request request, String... names) {
        WatchService.Watch watch = boundWatch(service, request);
        if (watch == null) {
            return NOT_FOUND;
        }
        for (String name : names) {
            watch.settings.put(name, request.param(name));
        }
        return OK;
    }

    private static String setting(WatchService.Watch watch, String name, String otherwise) {
        String value = watch.settings.get(name);
        return value == null ? otherwise : value;
    }

    private static String json(Map<String, Object> fields) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append('"').append(field.getKey()).append("\":");
            Object value = field.getValue();
            if (value instanceof Number) {
                out.append(value);
            } else {
                out.append('"').append(String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return out.append('}').toString();
    }
}
