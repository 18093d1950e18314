/*
 * Stand-in for the watch service (see WatchService): the fixes of a watch on the asked day, for
 * the map screens (getGpsData), and the Wi-Fi labels that the map editors set (setWifiMark).
 */
package watchservice;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class MapRoutes {

    static void register(WatchService service) {
        service.route("/device/getGpsData.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request, "watchid");
            if (watch == null) {
                return WatchService.Reply.error(404, "no such watch");
            }
            boolean byDate = "true".equals(request.param("bydate"));
            StringBuilder out = new StringBuilder("[");
            synchronized (watch.fixes) {
                for (WatchService.Fix fix : watch.fixes) {
                    long time = seconds(fix.time);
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
        service.route("/device/setWifiMark.gz", request -> {
            WatchService.Watch watch = boundWatch(service, request, "watchId");
            if (watch == null) {
                return WatchService.Reply.error(404, "no such watch");
            }
            Map<String, String> mark = new LinkedHashMap<>(request.params);
            mark.remove("userid");
            mark.remove("token");
            watch.wifiMarks.add(mark);
            return WatchService.Reply.ok("{\"status\":0}");
        });
    }

    private static WatchService.Watch boundWatch(WatchService service, WatchService.Request request, String idName) {
        WatchService.Watch watch = service.watches.get(String.valueOf(request.param(idName)));
        return watch != null && watch.boundUsers.containsKey(request.param("userid")) ? watch : null;
    }

    /** A fix's time: seconds since the epoch, or "yyyy-MM-dd HH:mm:ss". */
    private static long seconds(String time) throws Exception {
        return time.matches("\\d+") ? Long.parseLong(time)
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime() / 1000;
    }
}
