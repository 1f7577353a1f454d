package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in paths of the account server's login (part of StandInServer, see there): the login
 * config (ApiConfig.CONFIG_PATH), name and password login (oauth2LoginPath), name registration
 * (oauth2RegPath) and auto-login with a saved token (autoLoginPath). Accounts live in memory;
 * each login issues a new auto-login token.
 */
public class LoginRoutes {
    /** Accounts by name: {suid, password, password version}. */
    static final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** Auto-login tokens: token -> {name, password version when issued}. */
    static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger nextSuid = new AtomicInteger(100001);
    /** Answer the next auto-logins "busy, wait N seconds" (406) while above 0, one per reply. */
    public static volatile int busyReplies = 0;
    public static volatile int busySeconds = 2;

    static void register(StandInServer s) {
        s.route("oauth2/login_config", p -> "{\"code\":1,\"message\":\"\",\"result\":"
                + "{\"onekeylogin\":true,\"phonelogin\":true,\"accountlogin\":true}}");
        s.route("oauth2/login", LoginRoutes::login);
        s.route("oauth2/reg", LoginRoutes::reg);
        s.route("service/user/auto_login", LoginRoutes::autoLogin);
    }

    /** Opens an account on the server, as another device would have. */
    public static void addUser(String name, String password) {
        users.put(name, new String[]{String.valueOf(nextSuid.getAndIncrement()), password, "0"});
    }

    /** Changes an account's password on the server, as the user would on the web site. */
    public static void changePassword(String name, String password) {
        String[] u = users.get(name);
        u[1] = password;
        u[2] = String.valueOf(Integer.parseInt(u[2]) + 1);
    }

    // The code sends the password URL-encoded inside the form.
    private static String pwd(Map<String, String> p) {
        return URLDecoder.decode(p.getOrDefault("pwd", ""), StandardCharsets.UTF_8);
    }

    private static String login(Map<String, String> p) {
        String name = p.getOrDefault("user", "");
        String[] u = users.get(name);
        System.out.println("stand-in login: " + name);
        if (u == null || "1".equals(p.get("encrypted")) || !u[1].equals(pwd(p))) {
            return reply(3015, "用户名或密码错误", "{}");
        }
        return reply(300, "", account(name));
    }

    private static String reg(Map<String, String> p) {
        String name = p.getOrDefault("user", "");
        String password = pwd(p);
        System.out.println("stand-in register: " + name);
        if (!name.matches("[0-9a-zA-Z]{3,20}") || !password.matches("[0-9a-zA-Z]{6,20}")) {
            return reply(3901, "用户名或密码格式不对", "{}");
        }
        if (users.putIfAbsent(name, new String[]{String.valueOf(nextSuid.getAndIncrement()), password, "0"}) != null) {
            return reply(3908, "用户名已被注册！", "{}");
        }
        return reply(300, "", account(name));
    }

    private static String autoLogin(Map<String, String> p) {
        String[] t = tokens.get(p.getOrDefault("autoStr", ""));
        System.out.println("stand-in auto login: " + (t == null ? "unknown token" : t[0]));
        if (t == null) {
            return reply(401, "登录信息已过期", "{}");
        }
        if (!users.get(t[0])[2].equals(t[1])) {
            return reply(405, "密码已修改", "{}");
        }
        if (busyReplies > 0) {
            busyReplies--;
            return reply(406, "登录繁忙，请稍后(" + busySeconds + ")", "{}");
        }
        return reply(300, "", account(t[0]));
    }

    private static String account(String name) {
        String[] u = users.get(name);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{name, u[2]});
        long now = System.currentTimeMillis() / 1000;
        return "{\"suid\":\"" + u[0] + "\",\"username\":\"" + name + "\",\"access_token\":\"at" + token.substring(0, 16)
                + "\",\"expires_in\":\"86400\",\"timestamp\":\"" + now + "\",\"signStr\":\"" + token.substring(16)
                + "\",\"targetServerId\":\"\",\"comeFrom\":\"\",\"verifyToken\":\"vt" + u[0] + "\",\"autoStr\":\""
                + token + "\",\"bindPhone\":\"\"}";
    }

    private static String reply(int code, String message, String result) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"result\":" + result + "}";
    }
}
