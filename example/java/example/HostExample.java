package example;

import android.os.Looper;

import com.sy4399.yf5lib.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: launches MainActivity under Robolectric and makes, for each argument, the
 * call that Unity would make. UnitySendMessage (stubs/) prints every reply.
 * Calls: "CallAndroidFunc Name;arg", "CallAndroidFuncNoParam Name", "RealName ...", "SsjSDK ...",
 * "XSDK ...", "Perm ...", "FNSDK func {json}", "Auth ...", "Login ...", "Pay ..." (the *Calls classes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMemory.class)
public class HostExample {

    public static void main(String[] args) {
        // JUnit builds the test class itself, so the calls travel through a system property, one
        // per line. An argument holding a newline becomes two calls.
        System.setProperty("host.calls", String.join("\n", args));
        Result r = JUnitCore.runClasses(HostExample.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when the test passed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The launched game, whose lifecycle the calls may drive (the app to the background and back). */
    static org.robolectric.android.controller.ActivityController<MainActivity> game;

    @Test
    public void run() {
        // The controller is kept so calls can drive the game's lifecycle later.
        MainActivity act = (game = Robolectric.buildActivity(MainActivity.class).setup()).get();
        for (String call : System.getProperty("host.calls", "").split("\n")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // Only the first space splits: the first word picks the handler and the rest is passed
            // on unchanged.
            String[] p = call.trim().split(" ", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "CallAndroidFunc": act.CallAndroidFunc(arg); break;
                case "CallAndroidFuncNoParam": act.CallAndroidFuncNoParam(arg); break;
                case "RealName": RealNameCalls.run(act, arg); break;
                case "SsjSDK": SsjCalls.run(act, arg); break;
                case "XSDK": XsdkCalls.run(act, arg); break;
                case "Perm": PermCalls.run(act, arg); break;
                case "FNSDK": FnCalls.call(act, arg); break;
                case "Auth": AuthCalls.run(act, arg); break;
                case "Login": LoginCalls.run(act, arg); break;
                case "Pay": PayCalls.run(act, arg); break;
                default: System.out.println("unknown call: " + p[0]);
            }
            // Running the main looper after each call lets its posted work finish before the next
            // call starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
