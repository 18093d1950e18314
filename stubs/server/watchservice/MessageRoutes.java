/*
 * Stand-in for the watch service (see WatchService): the messages the user's watches raised that
 * the user has not fetched yet (unreadmsg), and the push token of the user's phone (setdevidentity).
 */
package watchservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {

    static void register(WatchService service) {
        service.userRoute("/user/unreadmsg.gz", (request, user) -> {
            // newest first, each message once to each user bound to its watch; "fetchedBy" is not sent
            List<String> list = new ArrayList<>();
            synchronized (service.messages) {
                for (int i = service.messages.size() - 1; i >= 0; i--) {
                    Map<String, String> message = service.messages.get(i);
                    WatchService.Watch watch = service.watches.get(String.valueOf(message.get("watchId")));
                    String fetchedBy = message.getOrDefault("fetchedBy", ",");
                    if (watch == null || !watch.boundUsers.containsKey(user.userid) || fetchedBy.contains("," + user.userid + ",")) {
                        continue;
                    }
                    message.put("fetchedBy", fetchedBy + user.userid + ",");
                    Map<String, String> sent = new LinkedHashMap<>(message);
                    sent.remove("fetchedBy");
                    list.add(WatchService.json(sent));
                }
            }
            return WatchService.Reply.ok("[" + String.join(",", list) + "]");
        });
        service.userRoute("/user/setdevidentity.gz", (request, user) -> {
            user.deviceToken = request.param("identity");
            return WatchService.Reply.ok("{}");
        });
    }
}
