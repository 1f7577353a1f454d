package example;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

/**
 * The game's FNSDK calls: "FNSDK func {json params}" → FNSDK.invoke(func, new FNParam(json), back),
 * printing each answer of the back as "FNBack <func> ret=<ret> msg=<msg> param=<json>".
 */
public class FnCalls {

    public static void call(String arg) {
        String[] p = arg.trim().split(" ", 2);
        final String func = p[0];
        String json = p.length > 1 ? p[1].trim() : "{}";
        FNSDK.invoke(func, new FNParam(json), new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam param) {
                System.out.println("FNBack " + func + " ret=" + ret + " msg=" + msg
                        + " param=" + (param == null ? "null" : param.toJson()));
            }
        });
    }
}
