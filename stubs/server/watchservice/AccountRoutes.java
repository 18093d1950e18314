/*
 * Stand-in for the watch service (see WatchService): the signed-in user's account routes, edit,
 * logout and findpwd. The app reads only the status of their answers.
 */
package watchservice;

class AccountRoutes {

    /** the code the service takes for a password change made from the signed-in app */
    private static final String VERIFY_CODE = "111111";

    static void register(WatchService service) {
        service.userRoute("/user/edit.gz", (request, user) -> {
            user.name = request.param("userName");
            user.sex = request.param("userSex");
            return WatchService.Reply.ok("{}");
        });
        service.userRoute("/user/logout.gz", (request, user) -> {
            user.session = null;
            return WatchService.Reply.ok("{}");
        });
        service.route("/user/findpwd.gz", request -> {
            // the app sends the number with its country code, or as typed without it
            String phone = request.param("phone");
            WatchService.User user = null;
            for (WatchService.User one : service.users.values()) {
                if (phone != null && !phone.isEmpty() && one.phone.endsWith(phone)) {
                    user = one;
                }
            }
            if (user == null) {
                return WatchService.NO_USER;
            }
            String newpwd = request.param("newpwd");
            if (!VERIFY_CODE.equals(request.param("verifycode")) || newpwd == null || newpwd.isEmpty()) {
                return WatchService.Reply.error(400, "Bad Request");
            }
            user.password = newpwd;
            return WatchService.Reply.ok("{}");
        });
    }
}
