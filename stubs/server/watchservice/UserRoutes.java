/*
 * Stand-in for the watch service (see WatchService): the user account routes, sign-in, register
 * and the lost-password request, answered as the app reads them (failures by their text).
 */
package watchservice;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

class UserRoutes {

    static void register(WatchService service) {
        service.route("/user/login.gz", request -> {
            String phone = request.param("phone");
            String pwd = request.param("pwd");
            WatchService.User user = phone == null ? null : service.users.get(phone);
            if (user == null) {
                return WatchService.Reply.error(404, "User Not EXIST");
            }
            if (!user.password.equals(pwd)
                    || !md5(phone + pwd + "YOUR_LOGIN_TOKEN_SALT").equals(request.param("token"))) {
                return WatchService.Reply.error(401, "Unauthorized");
            }
            user.session = UUID.randomUUID().toString();
            return WatchService.Reply.ok("{\"userid\":" + quote(user.userid) + ",\"session\":" + quote(user.session)
                    + ",\"userName\":" + quote(user.name) + ",\"userSex\":" + quote(user.sex)
                    + ",\"birthYear\":" + quote(user.birth) + "}");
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
                return WatchService.Reply.ok("{\"userid\":" + quote(user.userid) + "}");
            }
        });
        // the service sends the password to the phone; the app reads only whether it was taken
        service.route("/user/getLoginPassword.gz", request -> {
            String phone = request.param("phone");
            if (phone == null || !service.users.containsKey(phone)) {
                return WatchService.Reply.error(404, "User Not EXIST");
            }
            return WatchService.Reply.ok("{}");
        });
    }

    /** the hex MD5 of the text, as the app's request tokens are made */
    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
