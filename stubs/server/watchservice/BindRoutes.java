/*
 * Stand-in for the watch service (see WatchService): checking, binding and unbinding a watch.
 */
package watchservice;

import watchservice.WatchService.Reply;
import watchservice.WatchService.User;
import watchservice.WatchService.Watch;

class BindRoutes {

    static void register(WatchService service) {
        // the watch's owner ("0" while unbound) and the phone to show: the owner's, else the watch's
        service.route("/user/checkwatch.gz", request -> {
            Watch watch = service.watches.get(String.valueOf(request.param("watchId")));
            if (watch == null) {
                return Reply.error(404, "Watch not found");
            }
            User owner = service.userById(watch.owner);
            String phone = owner != null ? owner.phone : watch.phone;
            return Reply.ok("{\"owner\":" + WatchService.quote(watch.owner) + ",\"phone\":" + WatchService.quote(phone) + "}");
        });
        // the first user to bind a watch manages it ("1"), later ones view it ("0")
        service.route("/user/addwatch.gz", request -> {
            String userid = request.param("userid");
            Watch watch = service.watches.get(String.valueOf(request.param("watchId")));
            if (watch == null || service.userById(userid) == null) {
                return Reply.error(404, "Watch not found");
            }
            if (!watch.password.equals(request.param("pwd"))) {
                return Reply.error(400, "Password error");
            }
            synchronized (watch) {
                if ("0".equals(watch.owner)) {
                    watch.owner = userid;
                }
                watch.boundUsers.put(userid, watch.owner.equals(userid) ? "1" : "0");
            }
            return Reply.ok("{\"owner\":\"" + watch.boundUsers.get(userid) + "\"}");
        });
        // unbinds the user; when the owner leaves, the watch is free to bind again
        service.route("/user/delwatch.gz", request -> {
            String userid = request.param("userid");
            Watch watch = service.watches.get(String.valueOf(request.param("watchId")));
            if (watch == null || watch.boundUsers.remove(userid) == null) {
                return Reply.error(404, "Watch not bound");
            }
            if (watch.owner.equals(userid)) {
                watch.owner = "0";
            }
            return Reply.ok("{}");
        });
    }
}
