package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in paths of the account SDK's pay service (part of StandInServer, see there): the channel
 * list (ApiConfig.payTypePath), orders (payOrderPath), the order result (payResultPath), and the
 * channels' cashier page, which stands in for the channels' billing services. Orders stay unpaid:
 * only a caller's own mark() changes their state.
 */
public class PayRoutes {
    /** Order states, as the result path answers them in "code". */
    public static final int PAID = 1;
    public static final int UNPAID = 10001;
    public static final int CANCELLED = -10001;
    public static final int FAILED = -1;
    /** The channels the list offers, in order. */
    public static final String[] TYPES = {"wx", "alih5", "wxh5", "jdh5", "yinhang", "xinyong"};

    /** order id -> {state, pay_type, money, product_name, callback_info} */
    public static final Map<String, String[]> orders = new ConcurrentHashMap<>();
    public static volatile String lastOrderId;
    private static final AtomicInteger next = new AtomicInteger(1000);

    static void register(StandInServer s) {
        s.route("service/pay/type", PayRoutes::types);
        s.route("service/pay/order", p -> order(s, p));
        s.route("service/pay/result", PayRoutes::result);
        s.route("service/pay/cashier", PayRoutes::cashier);
    }

    /** Sets an order's state (PAID, CANCELLED, FAILED, UNPAID). */
    public static void mark(String orderId, int state) {
        orders.get(orderId)[0] = String.valueOf(state);
    }

    private static String types(Map<String, String> p) {
        if (p.getOrDefault("oauth_token", "").isEmpty()) {
            return "{\"code\":0,\"msg\":\"未登录\"}";
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < TYPES.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"type\":\"").append(TYPES[i]).append("\"}");
        }
        return "{\"code\":1,\"data\":[" + list + "]}";
    }

    private static String order(StandInServer s, Map<String, String> p) {
        String type = p.getOrDefault("pay_type", "");
        int money;
        try {
            money = Integer.parseInt(p.getOrDefault("money", "0"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (p.getOrDefault("oauth_token", "").isEmpty()) {
            return "{\"code\":0,\"msg\":\"未登录\"}";
        }
        if (money <= 0 || !java.util.Arrays.asList(TYPES).contains(type)) {
            return "{\"code\":0,\"msg\":\"订单参数错误\"}";
        }
        String id = "P" + next.incrementAndGet();
        orders.put(id, new String[]{String.valueOf(UNPAID), type, String.valueOf(money),
                p.getOrDefault("product_name", ""), p.getOrDefault("callback_info", "")});
        lastOrderId = id;
        String data = "\"order_id\":\"" + id + "\",\"url\":\"" + s.url() + "service/pay/cashier?order_id=" + id + "\"";
        if (type.equals("wx")) {
            // These WeChat Pay fields are placeholders. The sign is a Java string hash rather than
            // a WeChat Pay signature, so a real WeChat client would reject this order.
            data += ",\"appid\":\"wx-standin\",\"partnerid\":\"1\",\"prepayid\":\"" + id + "\",\"package\":\"Sign=WXPay\""
                    + ",\"noncestr\":\"" + id.hashCode() + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000
                    + "\",\"sign\":\"" + Integer.toHexString((id + money).hashCode()) + "\"";
        }
        System.out.println("stand-in pay order " + id + " " + type + " " + money);
        return "{\"code\":1,\"data\":{" + data + "}}";
    }

    private static String result(Map<String, String> p) {
        String[] order = orders.get(p.getOrDefault("order_id", ""));
        if (order == null) {
            return "{\"code\":-10002,\"msg\":\"订单不存在\"}";
        }
        int state = Integer.parseInt(order[0]);
        if (state == PAID) {
            return "{\"code\":1,\"data\":{\"order_id\":\"" + p.get("order_id") + "\",\"money\":" + order[2] + "}}";
        }
        return "{\"code\":" + state + ",\"msg\":\"" + (state == UNPAID ? "未支付" : state == CANCELLED ? "已取消" : "支付失败") + "\"}";
    }

    /** The cashier page that a channel hands its order to: it takes no payment. */
    private static String cashier(Map<String, String> p) {
        String[] order = orders.get(p.getOrDefault("order_id", ""));
        return order == null ? "订单不存在" : "订单 " + p.get("order_id") + " 金额 " + order[2] + "：" + (order[0].equals("1") ? "已支付" : "未支付");
    }
}
