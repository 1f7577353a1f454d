package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the FN SDK's online-time service ("record_online_time", called by
 * com.lanvelor.fn.common.realname.core.chenmi.task.ChenMiTask): adds the reported seconds to the
 * uid's total for the day, kept in memory, and answers the total with a tip.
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
    }
}
