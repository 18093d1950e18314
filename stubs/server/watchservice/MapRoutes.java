/*
 * Stand-in for the watch service (see WatchService): the fixes of a watch on the asked day, for
 * the map screens (getGpsData), and the Wi-Fi labels that the map editors set (setWifiMark).
 */
package watchservice;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class MapRoutes {

    static void register(WatchService service) {
        service.watchRoute("/device/getGpsData.gz", (request, watch) -> {
            boolean byDate = "true".equals(request.param("bydate"));
            StringBuilder out = new StringBuilder("[");
            synchronized (watch.fixes) {
                for (WatchService.Fix fix : watch.fixes) {
                    long time = WatchService.seconds(fix.time);
                    if (byDate && (time < Long.parseLong(request.param("beginTime")) || time > Long.parseLong(request.param("endTime")))) {
                        continue;
                    }
                    out.append(out.length() > 1 ? "," : "").append(String.format(Locale.US,
                            "{\"electricity\":%d,\"calcTime\":%d,\"latitude\":\"%s\",\"longitude\":\"%s\"}",
                            fix.battery, time, fix.lat, fix.lng));
                }
            }
            return WatchService.Reply.ok(out.append(']').toString());
        });
        service.watchRoute("/device/setWifiMark.gz", (request, watch) -> {
            Map<String, String> mark = new LinkedHashMap<>(request.params);
            mark.remove("userid");
            mark.remove("token");
            watch.wifiMarks.add(mark);
            return WatchService.DONE;
        });
    }
}
