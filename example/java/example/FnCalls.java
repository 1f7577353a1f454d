package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.fnsdk.lib.sdk.FNBack;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * "FNSDK func {json} [then]": the game's FNSDK.invoke(func, FNParam(json), back); prints the answer
 * and the activities the call started. "$HOST/" in the json is the stand-in server, "$key" a value
 * of the last answer. "then" is what the user does next on the page the call opened (FnWebPage).
 */
public class FnCalls {

    static final Map<String, Object> last = new HashMap<>();

    static void call(Activity act, String arg) {
        String a = arg.trim();
        int sp = a.indexOf(' ');
        String func = sp < 0 ? a : a.substring(0, sp);
        String rest = sp < 0 ? "" : a.substring(sp + 1).trim();
        int end = rest.startsWith("{") ? rest.lastIndexOf('}') + 1 : 0;
        String json = FnWebPage.host(end > 0 ? rest.substring(0, end) : "{}");
        for (Map.Entry<String, Object> e : last.entrySet()) {
            json = json.replace("$" + e.getKey(), String.valueOf(e.getValue()));
        }
        String then = rest.substring(end).trim();
        final boolean[] answered = {false};
        FNSDK.invoke(func, new FNParam(json), new FNBack() {
            @Override
            public void onBack(int ret, String msg, FNParam param) {
                answered[0] = true;
                System.out.println("FNBack " + func + " " + ret + " " + msg + " " + (param == null ? "" : param.toJson()));
                if (param != null) {
                    last.putAll(param.getValues());
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (!then.isEmpty()) {
            FnWebPage.then(act, then);
        }
        // Some answers come from a server or a download, on another thread.
        for (long t = System.currentTimeMillis(); !answered[0] && System.currentTimeMillis() - t < 5000; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        if (!answered[0]) {
            System.out.println("FNBack " + func + ": no answer yet");
        }
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            System.out.println("started " + FnWebPage.describe(i));
        }
    }
}
