/*
 * Stand-in for the watch service (see WatchService): the user account routes, sign-in, register
 * and the lost-password request, answered as the app reads them (failures by their text).
 */
package watchservice;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UserRoutes {

    static void register(WatchService service) {
        service.route("/user/login.gz", request -> {
            String phone = request.param("phone");
            String pwd = request.param("pwd");
            WatchService.User user = phone == null ? null : service.users.get(phone);
            if (user == null) {
                return WatchService.NO_USER;
            }
            if (!user.password.equals(pwd)
                    || !md5(phone + pwd + "YOUR_LOGIN_TOKEN_SALT").equals(request.param("token"))) {
                return WatchService.Reply.error(401, "Unauthorized");
            }
            user.session = UUID.randomUUID().toString();
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("userid", user.userid);
            answer.put("session", user.session);
            answer.put("userName", user.name);
            answer.put("userSex", user.sex);
            answer.put("birthYear", user.birth);
            return WatchService.Reply.ok(WatchService.json(answer));
        });
        service.route("/user/regist.gz", request -> {
            String phone = request.param("phone");
            String pwd = request.param("pwd");
            if (phone == null || phone.isEmpty() || pwd == null || pwd.isEmpty()
                    || !md5(phone + pwd).equals(request.param("token"))) {
                return WatchService.Reply.error(400, "Bad Request");
            }
            synchronized (service) {
                if (service.users.containsKey(phone)) {
                    return WatchService.Reply.error(409, "User EXIST");
                }
                WatchService.User user = service.addUser(phone, pwd, request.param("userName"));
                user.sex = request.param("userSex");
                user.birth = request.param("birth");
                return WatchService.Reply.ok("{\"userid\":" + WatchService.quote(user.userid) + "}");
            }
        });
        // the service sends the password to the phone; the app reads only whether it was taken
        service.route("/user/getLoginPassword.gz", request -> {
            String phone = request.param("phone");
            if (phone == null || !service.users.containsKey(phone)) {
                return WatchService.NO_USER;
            }
            return WatchService.Reply.ok("{}");
        });
    }

    /** the hex MD5 of the text, as the app's request tokens are made */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
