package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in paths of the account SDK's real-name service (part of StandInServer, see there):
 * oauth2/sm_template (the real-name and anti-addiction texts) and service/mycenter/bind_card_do
 * (checks the ID number: its form, check digit and birth date; code 1 with sm_status 1 for an
 * adult, 2 for a minor). Bound cards are kept per user name.
 */
public class AuthRoutes {
    /** round_sm of the template: 1 = the form can be closed. */
    public static volatile int roundSm = 1;
    /** user_name -> age of the bound card. */
    public static final Map<String, Integer> ages = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        s.route("oauth2/sm_template", AuthRoutes::template);
        s.route("service/mycenter/bind_card_do", AuthRoutes::bindCard);
    }

    private static String template(Map<String, String> p) {
        Integer age = ages.get(p.getOrDefault("user_name", ""));
        return "{\"round_sm\":" + roundSm + ",\"age\":\"" + (age == null ? "" : age) + "\",\"result\":{"
                + "\"shimingrenzhen\":{\"template\":{\"title\":\"实名认证\",\"input_name_tips\":\"请输入真实姓名\","
                + "\"input_idcart_tips\":\"请输入身份证号码\",\"btn_save\":\"提交认证\",\"btn_read\":\"我知道了\","
                + "\"bottom_tips\":\"根据国家规定，游戏用户需进行实名认证。\"},"
                + "\"result\":{\"1\":\"实名认证成功，祝您游戏愉快。\",\"2\":\"实名认证成功。您未满18周岁，游戏时长和充值将受到限制。\","
                + "\"3\":\"实名信息审核中，请耐心等待。\",\"4\":\"实名认证未通过，请重新填写。\"}},"
                + "\"fangchengmi\":{\"template\":{\"title\":\"防沉迷提示\",\"btn_logout\":\"退出游戏\","
                + "\"btn_fillinfor\":\"填写实名信息\",\"tips\":\"您今日的游戏时间已用完，请注意休息。\","
                + "\"bottom_tips\":\"未成年人每日游戏时间受到限制。\"}}}}";
    }

    private static String bindCard(Map<String, String> p) {
        String name = p.getOrDefault("real_name", "").trim();
        String card = p.getOrDefault("card_code", "").trim().toUpperCase();
        if (name.isEmpty()) {
            return "{\"code\":0,\"message\":\"请输入真实姓名\"}";
        }
        Integer age = age(card);
        if (age == null) {
            return "{\"code\":0,\"message\":\"身份证号码不正确\"}";
        }
        ages.put(p.getOrDefault("user_name", ""), age);
        return "{\"code\":1,\"message\":\"认证成功\",\"sm_status\":" + (age >= 18 ? 1 : 2) + "}";
    }

    /** The age of an 18-digit ID number with a valid check digit and birth date, else null. */
    static Integer age(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != card.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return null;
        }
    }
}
