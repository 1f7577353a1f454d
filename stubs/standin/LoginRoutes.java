package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in paths of the account server's login (part of StandInServer, see there): the login
 * config (ApiConfig.CONFIG_PATH), name and password login (oauth2LoginPath), name registration
 * (oauth2RegPath) and auto-login with a saved token (autoLoginPath). Accounts live in memory;
 * each login issues a new auto-login token.
 * The phone paths: SMS codes (oauth2/phone_code; the code is printed, as the SMS would bring it),
 * phone and code login (phoneLoginPath; an unknown phone gets an account of its own) and phone
 * registration (oauth2/phone_reg), the user info (USER_INFO_PATH); and the real-name check
 * after a login (checkSmPath), answered from the ID cards bound through AuthRoutes.
 * Passwords sent with encrypted=1 are RSA-encrypted with publicKey(), a key pair that the stand-in
 * makes at start; the examples and tests point the SDK's key setting (EncryptUtil.KEY) at it.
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
    /** The busy reply names the same login on the "bgp" line, a URL that carries the token. */
    public static volatile boolean busyOnBgp = false;
    private static StandInServer server;
    private static KeyPair keys;
    /** Account name -> its bound phone. */
    static final Map<String, String> phones = new ConcurrentHashMap<>();
    /** "action phone" -> {code, time sent in ms}. */
    static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** A new code for the same phone and action is refused (-3) within this time. */
    public static volatile long codeIntervalMs = 60000;
    /** The SMS gateway can't reach the phone: the user is asked to send the code to this number. */
    public static volatile boolean smsGatewayDown = false;
    public static final String SMS_NUMBER = "10690000";
    /** Play time a minor has left today, in seconds (the check's leave_time). */
    public static volatile int minorSecondsLeft = 3600;

    static void register(StandInServer s) {
        server = s;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.route("oauth2/login_config", p -> "{\"code\":1,\"message\":\"\",\"result\":"
                + "{\"onekeylogin\":true,\"phonelogin\":true,\"accountlogin\":true}}");
        s.route("oauth2/login", LoginRoutes::login);
        s.route("oauth2/reg", LoginRoutes::reg);
        s.route("service/user/auto_login", LoginRoutes::autoLogin);
        s.route("oauth2/phone_code", LoginRoutes::phoneCode);
        s.route("oauth2/phone_login", LoginRoutes::phoneLogin);
        s.route("oauth2/phone_reg", LoginRoutes::phoneReg);
        s.route("oauth2/check_sm_v2", LoginRoutes::checkSm);
        s.route("service/user/info", p -> {
            String name = p.getOrDefault("user_name", "");
            String[] u = users.get(name);
            return u == null ? reply(3015, "用户不存在", "{}") : reply(1, "", "{\"suid\":\"" + u[0] + "\",\"username\":\""
                    + name + "\",\"bindPhone\":\"" + phones.getOrDefault(name, "") + "\"}");
        });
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

    /** The public key (Base64 X.509) that the passwords are encrypted with. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    // The code sends the password URL-encoded inside the form; with encrypted=1, RSA-encrypted and
    // Base64-encoded first.
    private static String pwd(Map<String, String> p) throws Exception {
        String pwd = URLDecoder.decode(p.getOrDefault("pwd", ""), StandardCharsets.UTF_8);
        if (!"1".equals(p.get("encrypted"))) {
            return pwd;
        }
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.getDecoder().decode(pwd)), StandardCharsets.UTF_8);
    }

    private static String login(Map<String, String> p) throws Exception {
        String name = p.getOrDefault("user", "");
        String[] u = users.get(name);
        System.out.println("stand-in login: " + name);
        if (u == null || !u[1].equals(pwd(p))) {
            return reply(3015, "用户名或密码错误", "{}");
        }
        return reply(300, "", account(name));
    }

    private static String reg(Map<String, String> p) throws Exception {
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
        System.out.println("stand-in auto login" + (p.containsKey("line") ? " (" + p.get("line") + " line)" : "") + ": " + (t == null ? "unknown token" : t[0]));
        if (t == null) {
            return reply(401, "登录信息已过期", "{}");
        }
        if (!users.get(t[0])[2].equals(t[1])) {
            return reply(405, "密码已修改", "{}");
        }
        if (busyReplies > 0) {
            busyReplies--;
            if (busyOnBgp) {
                return reply(406, server.url() + "service/user/auto_login?line=bgp&autoStr=" + p.get("autoStr")
                        + "&wait=(" + busySeconds + ")", "{}");
            }
            return reply(406, "登录繁忙，请稍后(" + busySeconds + ")", "{}");
        }
        return reply(300, "", account(t[0]));
    }

    /** The last code sent to the phone for the action ("login" or "reg"), as the user reads it. */
    public static String lastCode(String action, String phone) {
        String[] c = codes.get(action + " " + phone);
        return c == null ? "" : c[0];
    }

    private static String accountOf(String phone) {
        for (Map.Entry<String, String> e : phones.entrySet()) {
            if (e.getValue().equals(phone)) {
                return e.getKey();
            }
        }
        return users.containsKey(phone) ? phone : null;
    }

    private static String phoneCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String action = p.getOrDefault("action", "");
        if (!phone.matches("1\\d{10}")) {
            return "{\"code\":-1,\"message\":\"\"}";
        }
        if (action.equals("reg") && accountOf(phone) != null) {
            return "{\"code\":-5,\"message\":\"\"}";
        }
        String[] last = codes.get(action + " " + phone);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < codeIntervalMs) {
            return "{\"code\":-3,\"message\":\"\"}";
        }
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        codes.put(action + " " + phone, new String[]{code, String.valueOf(now)});
        if (smsGatewayDown) {
            System.out.println("stand-in SMS gateway down: " + phone + " is asked to send \"" + code + "\" to " + SMS_NUMBER);
            return "{\"code\":0,\"message\":\"\",\"sms_number\":\"" + SMS_NUMBER + "\",\"sms_content\":\"" + code + "\"}";
        }
        System.out.println("stand-in SMS to " + phone + ": 验证码 " + code + " (" + action + ")");
        return "{\"code\":0,\"message\":\"\"}";
    }

    /** True once: the code matches the last one sent for the action. */
    private static boolean takeCode(String action, String phone, String code) {
        String[] c = codes.get(action + " " + phone);
        return c != null && c[0].equals(code) && codes.remove(action + " " + phone, c);
    }

    private static String phoneLogin(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        System.out.println("stand-in phone login: " + phone);
        if (!takeCode("login", phone, p.getOrDefault("code", ""))) {
            return reply(3903, "验证码错误", "{}");
        }
        String name = accountOf(phone);
        boolean isreg = name == null;
        if (isreg) {
            name = phone;
            addUser(name, pwd(p));
            phones.put(name, phone);
        }
        return reply(300, "", account(name).replaceFirst("^\\{", "{\"isreg\":" + isreg + ","));
    }

    private static String phoneReg(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        String name = p.getOrDefault("name", phone);
        System.out.println("stand-in phone register: " + phone);
        if (!takeCode("reg", phone, p.getOrDefault("code", ""))) {
            return reply(3903, "验证码错误", "{}");
        }
        if (!pwd(p).matches("[0-9a-zA-Z]{6,20}")) {
            return reply(3901, "密码格式不对", "{}");
        }
        if (accountOf(phone) != null || users.containsKey(name)) {
            return reply(3909, "该手机号已被注册", "{}");
        }
        addUser(name, pwd(p));
        phones.put(name, phone);
        return reply(300, "", account(name));
    }

    /** is_sm: an ID card is bound; a minor (under 18) may pay from 8, and plays minorSecondsLeft. */
    private static String checkSm(Map<String, String> p) {
        Integer age = AuthRoutes.ages.get(p.getOrDefault("user_name", ""));
        System.out.println("stand-in real-name check: " + p.get("user_name") + (age == null ? " not verified" : " age " + age));
        if (age == null) {
            return "{\"is_sm\":false}";
        }
        if (age >= 18) {
            return "{\"is_sm\":true,\"is_adult\":true}";
        }
        return "{\"is_sm\":true,\"is_adult\":false,\"can_pay\":" + (age >= 8 ? 1 : 0) + ",\"leave_time\":" + minorSecondsLeft + "}";
    }

    private static String account(String name) {
        String[] u = users.get(name);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{name, u[2]});
        long now = System.currentTimeMillis() / 1000;
        return "{\"suid\":\"" + u[0] + "\",\"username\":\"" + name + "\",\"access_token\":\"at" + token.substring(0, 16)
                + "\",\"expires_in\":\"86400\",\"timestamp\":\"" + now + "\",\"signStr\":\"" + token.substring(16)
                + "\",\"targetServerId\":\"\",\"comeFrom\":\"\",\"verifyToken\":\"vt" + u[0] + "\",\"autoStr\":\""
                + token + "\",\"bindPhone\":\"" + phones.getOrDefault(name, "") + "\"}";
    }

    private static String reply(int code, String message, String result) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"result\":" + result + "}";
    }
}
