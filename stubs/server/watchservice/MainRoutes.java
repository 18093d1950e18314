/*
 * Stand-in for the watch service (see WatchService): what the main screen asks for (the user's
 * watches with their latest fix, a watch's on/off state), the app release on offer (update.js and
 * its package), and the Google geocode API, which names a point by its own coordinates.
 */
package watchservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MainRoutes {

    private static final String PACKAGE_PATH = "/apk/WatchPhone.apk";

    static void register(WatchService service) {
        service.userRoute("/user/getwatchlist.gz", (request, user) -> {
            List<WatchService.Watch> watches = new ArrayList<>(service.watches.values());
            watches.sort(Comparator.comparing(watch -> watch.watchId));
            List<String> list = new ArrayList<>();
            for (WatchService.Watch watch : watches) {
                String right = watch.boundUsers.get(user.userid);
                if (right == null) {
                    continue;
                }
                WatchService.Fix fix;
                synchronized (watch.fixes) {
                    fix = watch.fixes.isEmpty() ? null : watch.fixes.get(watch.fixes.size() - 1);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("watchId", watch.watchId);
                row.put("owner", right);
                row.put("devname", watch.name);
                // the app reads these as numbers
                for (String name : new String[]{"rs", "mcc", "mnc", "lac", "cellID", "gpsQuality", "altitude"}) {
                    row.put(name, watch.settings.getOrDefault(name, "0"));
                }
                row.put("electricity", fix == null ? "0" : String.valueOf(fix.battery));
                row.put("calcTime", fix == null ? "0" : String.valueOf(WatchService.seconds(fix.time)));
                row.put("latitude", fix == null ? "" : String.valueOf(fix.lat));
                row.put("longitude", fix == null ? "" : String.valueOf(fix.lng));
                list.add(WatchService.json(row));
            }
            return WatchService.Reply.ok("[" + String.join(",", list) + "]");
        });
        service.watchRoute("/device/pollPositionToServer.gz", (request, watch) ->
                watch.online ? WatchService.DONE : WatchService.Reply.error(504, "watch offline"));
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
            String[] latlng = request.param("latlng").split(",");
            double lat = Double.parseDouble(latlng[0]);
            double lng = Double.parseDouble(latlng[1]);
            // Unlike Google's geocode API, which names the point by a nearby street address, this
            // stub writes the coordinates themselves as the address, for example 31.2,121.5 gives
            // "31.20000N, 121.50000E". It always answers with exactly one result and status OK.
            String address = String.format(Locale.US, "%.5f%s, %.5f%s", Math.abs(lat), lat < 0 ? "S" : "N",
                    Math.abs(lng), lng < 0 ? "W" : "E");
            return WatchService.Reply.ok("{\"results\":[{\"formatted_address\":" + WatchService.quote(address)
                    + ",\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}],\"status\":\"OK\"}");
        });
    }
}
