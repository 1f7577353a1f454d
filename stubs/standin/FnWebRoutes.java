package standin;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the FN SDK's web services: the captcha service (its page and the check the page
 * makes), the SDK server's captcha calls (userJudge, secondVerify), and plain pages and an image
 * for the in-app browser and the share. The captcha page shows a code to type; a right answer
 * gets a token and validate that secondVerify accepts once. Users who passed are judged as not
 * needing a captcha.
 */
public class FnWebRoutes {

    static final Map<String, String> challenges = new ConcurrentHashMap<>();
    static final Map<String, Integer> tries = new ConcurrentHashMap<>();
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final Set<String> passed = ConcurrentHashMap.newKeySet();
    static final Random random = new Random();

    static void register(StandInServer s) {
        s.route("captcha/page", p -> {
            String id = p.getOrDefault("id", "");
            if (id.isEmpty()) {
                throw new IllegalArgumentException("no captcha id");
            }
            String challenge = UUID.randomUUID().toString();
            String code = String.valueOf(1000 + random.nextInt(9000));
            challenges.put(challenge, code);
            return "<html><body data-challenge=\"" + challenge + "\" data-code=\"" + code + "\">"
                    + "<p>请输入验证码：<b>" + code + "</b></p><input id=\"a\"/>"
                    + "<button onclick=\"check()\">验证</button><button onclick=\"fnCaptcha.onCancel()\">取消</button>"
                    + "<script>function check(){fetch('check?challenge=" + challenge + "&answer='+document.getElementById('a').value)"
                    + ".then(function(r){return r.text()}).then(function(t){var j=JSON.parse(t);"
                    + "if(j.code==0){fnCaptcha.onVerifySuccess(0,j.token,j.validate,''+j.verifyTimes,t)}"
                    + "else{fnCaptcha.onVerifyFailed(j.code,''+j.verifyTimes,t)}})}</script></body></html>";
        });
        s.route("captcha/check", p -> {
            String challenge = p.getOrDefault("challenge", "");
            String code = challenges.get(challenge);
            if (code == null) {
                return "{\"code\":2,\"msg\":\"challenge expired\",\"verifyTimes\":0}";
            }
            int times = tries.merge(challenge, 1, Integer::sum);
            if (!code.equals(p.get("answer"))) {
                return "{\"code\":1,\"msg\":\"wrong answer\",\"verifyTimes\":" + times + "}";
            }
            challenges.remove(challenge);
            tries.remove(challenge);
            String token = UUID.randomUUID().toString();
            String validate = Integer.toHexString(random.nextInt());
            tokens.put(token, validate);
            return "{\"code\":0,\"msg\":\"ok\",\"token\":\"" + token + "\",\"validate\":\"" + validate + "\",\"verifyTimes\":" + times + "}";
        });
        s.route("captcha/userJudge", p -> {
            String uid = p.getOrDefault("uid", "");
            if (uid.isEmpty()) {
                return "{\"code\":1,\"msg\":\"uid is empty\"}";
            }
            return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"needCaptcha\":\"" + (passed.contains(uid) ? 0 : 1) + "\",\"id\":\"fn_captcha\"}}";
        });
        s.route("captcha/secondVerify", p -> {
            String token = p.getOrDefault("token", "");
            String validate = tokens.get(token);
            if (validate == null || !validate.equals(p.get("validate"))) {
                return "{\"code\":1,\"msg\":\"验证失败\"}";
            }
            tokens.remove(token);
            if (p.get("uid") != null) {
                passed.add(p.get("uid"));
            }
            return "{\"code\":0,\"msg\":\"验证通过\"}";
        });
        s.route("popweb/page", p -> {
            int n = Integer.parseInt(p.getOrDefault("n", "1"));
            return "<html><body><h1>第 " + n + " 页</h1><a href=\"page?n=" + (n + 1) + "\">下一页</a></body></html>";
        });
        s.route("popweb/image.bmp", p -> bmp());
    }

    /** A 4x4 24-bit BMP, blue over green; every byte is below 0x80, so the text reply keeps it. */
    static String bmp() {
        StringBuilder b = new StringBuilder("BM");
        int[] header = {102, 0, 54, 40, 4, 4};
        for (int v : header) {
            le(b, v, 4);
        }
        le(b, 1, 2);
        le(b, 24, 2);
        for (int i = 0; i < 6; i++) {
            le(b, i == 1 ? 48 : 0, 4);
        }
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                b.append(y < 2 ? "\u0000\u0060\u0000" : "\u007f\u0020\u0000");
            }
        }
        return b.toString();
    }

    static void le(StringBuilder b, int v, int n) {
        for (int i = 0; i < n; i++) {
            b.append((char) ((v >> (8 * i)) & 0xff));
        }
    }
}
