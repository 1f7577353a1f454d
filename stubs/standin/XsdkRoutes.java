package standin;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in paths of the account SDK's base services (part of StandInServer, see there): the event
 * log (ApiConfig.sdkDcsHost), the version check (ApiConfig.versionInfoPath), the registration
 * report (ApiConfig.qszzRegPath) and the OAID certificate (OaidConfig.certPath). Answers from the input; what arrived is kept for the caller.
 */
public class XsdkRoutes {
    /** Path of the event log host, under the server's url(). */
    public static final String LOG_PATH = "sdkdcs/";
    /** The version the update check offers; the game's own versionCode when unset. */
    public static volatile int latestVersionCode = 0;
    public static volatile String latestVersionName = "";
    public static volatile String downloadUrl = "";
    /** Event log posts received, decoded "data" values, in order. */
    public static final CopyOnWriteArrayList<String> events = new CopyOnWriteArrayList<>();
    /** Registration reports received (XwanData.report), "suid username". */
    public static final CopyOnWriteArrayList<String> registrations = new CopyOnWriteArrayList<>();
    /** Answer the next event log posts with this code ("1" = accepted). */
    public static volatile String logCode = "1";

    static void register(StandInServer s) {
        s.route(LOG_PATH, XsdkRoutes::log);
        s.route("service/version/get_info", XsdkRoutes::version);
        s.route("gad_1/user/qszzreg", p -> {
            registrations.add(p.get("suid") + " " + p.get("username"));
            return "{\"code\":\"1\"}";
        });
        s.route("oauth2/oaid_cert", p -> "{\"data\":\"cert-" + p.getOrDefault("client_id", "") + "\"}");
    }

    private static String log(Map<String, String> p) throws Exception {
        String data = p.get("data");
        String flag = p.get("flag");
        String time = p.get("time");
        if (data == null || flag == null || time == null) {
            return "{\"code\":\"0\",\"msg\":\"missing data\"}";
        }
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest((data + time + "YOUR_LOG_SIGN_KEY").getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        if (!hex.toString().equals(flag)) {
            return "{\"code\":\"0\",\"msg\":\"bad flag\"}";
        }
        events.add(data);
        System.out.println("stand-in log: " + data);
        return "{\"code\":\"" + logCode + "\"}";
    }

    private static String version(Map<String, String> p) {
        int current;
        try {
            current = Integer.parseInt(p.getOrDefault("versionCode", "0"));
        } catch (NumberFormatException e) {
            return "{\"code\":\"0\",\"msg\":\"bad versionCode\"}";
        }
        int latest = latestVersionCode > 0 ? latestVersionCode : current;
        return "{\"code\":\"1\",\"result\":{\"versionCode\":" + latest + ",\"versionName\":\""
                + (latestVersionName.isEmpty() ? String.valueOf(latest) : latestVersionName)
                + "\",\"url\":\"" + downloadUrl + "\",\"force\":0}}";
    }
}
