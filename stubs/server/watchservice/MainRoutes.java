/*
 * Stand-in for the watch service (see WatchService): what the main screen asks for (the user's
 * watches with their latest fix, a watch's on/off state), the app release on offer (update.js and
 * its package), and the Google geocode API, which names a point by its own coordinates.
 */
package watchservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class MainRoutes {

    static final String PACKAGE_PATH = "/apk/WatchPhone.apk";

    static void register(WatchService service) {
        service.route("/user/getwatchlist.gz", request -> {
            String userid = request.param("userid");
            if (service.userById(userid) == null) {
                return WatchService.Reply.error(404, "no such user");
            }
            List<WatchService.Watch> watches = new ArrayList<>(service.watches.values());
            watches.sort(Comparator.comparing(watch -> watch.watchId));
            StringBuilder out = new StringBuilder("[");
            for (WatchService.Watch watch : watches) {
                String right = watch.boundUsers.get(userid);
                if (right == null) {
                    continue;
                }
                WatchService.Fix fix;
                synchronized (watch.fixes) {
                    fix = watch.fixes.isEmpty() ? null : watch.fixes.get(watch.fixes.size() - 1);
                }
                out.append(out.length() > 1 ? "," : "").append("{\"watchId\":").append(quote(watch.watchId))
                        .append(",\"owner\":").append(quote(right))
                        .append(",\"devname\":").append(quote(watch.name));
                for (String name : new String[]{"rs", "mcc", "mnc", "lac", "cellID", "gpsQuality", "altitude"}) {
                    out.append(",\"").append(name).append("\":").append(quote(watch.settings.getOrDefault(name, "0")));
                }
                out.append(",\"electricity\":").append(quote(fix == null ? "0" : String.valueOf(fix.battery)))
                        .append(",\"calcTime\":").append(quote(fix == null ? "0" : seconds(fix.time)))
                        .append(",\"latitude\":").append(quote(fix == null ? "" : String.valueOf(fix.lat)))
                        .append(",\"longitude\":").append(quote(fix == null ? "" : String.valueOf(fix.lng)))
                        .append("}");
            }
            return WatchService.Reply.ok(out.append("]").toString());
        });
        service.route("/device/pollPositionToServer.gz", request -> {
            WatchService.Watch watch = service.watches.get(String.valueOf(request.param("watchid")));
            if (watch == null || !watch.boundUsers.containsKey(request.param("userid"))) {
                return WatchService.Reply.error(404, "no such watch");
            }
            return watch.online ? WatchService.Reply.ok("{\"status\":0}") : WatchService.Reply.error(504, "watch offline");
        });
        service.route("/apk/update.js", request -> {
            if (service.releasePackage == null) {
                return WatchService.Reply.error(404, "Not Found");
            }
            return WatchService.Reply.ok("{\"version\":\"" + service.releaseVersion + "\",\"url\":\"http://"
                    + request.host + PACKAGE_PATH + "\"}");
        });
        service.route(PACKAGE_PATH, request -> {
            byte[] body = service.releasePackage;
            return body == null ? WatchService.Reply.error(404, "Not Found")
                    : new WatchService.Reply(200, "application/vnd.android.package-archive", body);
        });
        service.route("/maps/api/geocode/json", request -> {
            String[] latlng = String.valueOf(request.param("latlng")).split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(latlng[0]);
                lng = Double.parseDouble(latlng[1]);
            } catch (RuntimeException e) {
                return WatchService.Reply.ok("{\n   \"results\" : [],\n   \"status\" : \"INVALID_REQUEST\"\n}");
            }
            String address = String.format(Locale.US, "%.5f%s, %.5f%s", Math.abs(lat), lat < 0 ? "S" : "N",
                    Math.abs(lng), lng < 0 ? "W" : "E");
            return WatchService.Reply.ok("{\n   \"results\" : [\n      {\n         \"formatted_address\" : "
                    + quote(address) + ",\n         \"geometry\" : {\n            \"location\" : { \"lat\" : " + lat
                    + ", \"lng\" : " + lng + " }\n         }\n      }\n   ],\n   \"status\" : \"OK\"\n}");
        });
    }

    /** A fix time as seconds since the epoch, from seconds or "yyyy-MM-dd HH:mm:ss". */
    private static String seconds(String time) throws Exception {
        if (time.matches("\\d+")) {
            return time;
        }
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000);
    }

    private static String quote(String text) {
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
