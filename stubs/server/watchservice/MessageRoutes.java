/*
 * Stand-in for the watch service (see WatchService): the messages the user's watches raised that
 * the user has not fetched yet (unreadmsg), and the push token of the user's phone (setdevidentity).
 */
package watchservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageRoutes {

    static void register(WatchService service) {
        service.route("/user/unreadmsg.gz", request -> {
            String userid = request.param("userid");
            if (service.userById(userid) == null) {
                return WatchService.Reply.error(404, "User Not EXIST");
            }
            // newest first, each message once to each user bound to its watch; "fetchedBy" is not sent
            StringBuilder json = new StringBuilder("[");
            synchronized (service.messages) {
                for (int i = service.messages.size() - 1; i >= 0; i--) {
                    Map<String, String> message = service.messages.get(i);
                    WatchService.Watch watch = service.watches.get(String.valueOf(message.get("watchId")));
                    String fetchedBy = message.getOrDefault("fetchedBy", ",");
                    if (watch == null || !watch.boundUsers.containsKey(userid) || fetchedBy.contains("," + userid + ",")) {
                        continue;
                    }
                    message.put("fetchedBy", fetchedBy + userid + ",");
                    List<String> fields = new ArrayList<>();
                    for (Map.Entry<String, String> field : message.entrySet()) {
                        if (!field.getKey().equals("fetchedBy")) {
                            fields.add(quote(field.getKey()) + ":" + quote(field.getValue()));
                        }
                    }
                    json.append(json.length() > 1 ? "," : "").append("{").append(String.join(",", fields)).append("}");
                }
            }
            return WatchService.Reply.ok(json.append("]").toString());
        });
        service.route("/user/setdevidentity.gz", request -> {
            WatchService.User user = service.userById(request.param("userid"));
            if (user == null) {
                return WatchService.Reply.error(404, "User Not EXIST");
            }
            user.deviceToken = request.param("identity");
            return WatchService.Reply.ok("{}");
        });
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
