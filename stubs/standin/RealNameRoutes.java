package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the FN SDK's real-name service: "record_online_time" (called by
 * com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask) adds the reported seconds to the
 * uid's total for the day, kept in memory, and answers the total with a tip; "submit_real_name"
 * (called by RealNameManager) checks the ID number as AuthRoutes does and answers whether the
 * holder is an adult.
 */
class RealNameRoutes {
    private static final Map<String, Long> totals = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        s.route("record_online_time", p -> {
            String uid = p.get("uid");
            if (uid == null || uid.isEmpty()) {
                return "{\"code\":0,\"msg\":\"uid为空\"}";
            }
            long total = totals.merge(uid, Long.parseLong(p.getOrDefault("online_time", "0")), Long::sum);
            return "{\"code\":1,\"msg\":\"ok\",\"data\":{\"online_time\":" + total
                    + ",\"tip\":\"你今日已累计在线" + total / 60 + "分钟\"}}";
        });
        s.route("submit_real_name", p -> {
            if (p.getOrDefault("name", "").isEmpty()) {
                return "{\"code\":0,\"msg\":\"请输入真实姓名\"}";
            }
            Integer age = AuthRoutes.age(p.getOrDefault("id_number", "").toUpperCase());
            if (age == null) {
                return "{\"code\":0,\"msg\":\"身份证号码不正确\"}";
            }
            return "{\"code\":1,\"msg\":\"认证成功\",\"data\":{\"adult\":" + (age >= 18) + "}}";
        });
    }
}
