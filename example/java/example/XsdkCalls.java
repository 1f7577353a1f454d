/*
 * Runs one XSDK command per call against the server StandInServer.start() gives, first pointing
 * ApiConfig's API and log hosts at it. The shared LISTENER sets the static answered flag, which
 * run() clears before each command and checkUpdate waits on. Other commands wait instead on cache
 * files in the files directory or on the events XsdkRoutes records. waitFor() idles the main
 * looper for up to 30 s, and find() looks up dialog buttons by exact text.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.InitInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.XsdkRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's XSDK calls: "XSDK init", "XSDK log OPEN_APP|OPEN_LOGIN|SELECT_SERVER|CREATE_ROLE|LEVEL_UP",
 * "XSDK checkUpdate", "XSDK serverVersion N" (the version the stand-in server offers),
 * "XSDK exitDialog quit|return|close|back", "XSDK isEmulator". Prints what the listener gets.
 */
class XsdkCalls {
    /**
     * Cleared by run() before each command and set by each of LISTENER's three callbacks.
     */
    static boolean answered;

    static final SdkListener LISTENER = new SdkListener() {
        public void onSuccess(Bundle bundle) {
            answered = true;
            System.out.println("XSDK listener onSuccess " + bundle);
        }

        public void onFailure(int errorCode, String errorMsg) {
            answered = true;
            System.out.println("XSDK listener onFailure " + errorCode + " " + errorMsg);
        }

        public void onCancel() {
            answered = true;
            System.out.println("XSDK listener onCancel");
        }
    };

    static void run(Activity act, String arg) {
        StandInServer server = StandInServer.start();
        ApiConfig.apiHost = server.url();
        // Log reports go to the same server, under XsdkRoutes.LOG_PATH.
        ApiConfig.sdkDcsHost = server.url() + XsdkRoutes.LOG_PATH;
        // The appended space always yields two parts: "init" becomes ["init", ""], so p[1] exists
        // for commands without an argument.
        String[] p = (arg + " ").split(" ", 2);
        String what = p[1].trim();
        XSDK sdk = XSDK.getInstance();
        answered = false;
        switch (p[0]) {
            case "init":
                InitInfo info = new InitInfo();
                info.clientId = "1001";
                info.clientKey = "example-key";
                info.channel = "example";
                sdk.init(act, info, LISTENER);
                // Waits up to 30 s for the logFile_open_game cache to disappear; the next line
                // prints whether it did.
                waitFor(() -> !new File(act.getFilesDir(), "logFile_open_game").exists());
                System.out.println("cache logFile_open_game present: " + new File(act.getFilesDir(), "logFile_open_game").exists());
                break;
            case "log":
                // Any name not listed, including a misspelt one, falls through to LEVEL_UP.
                int type = what.equals("OPEN_APP") ? XSDK.OPEN_APP : what.equals("OPEN_LOGIN") ? XSDK.OPEN_LOGIN
                        : what.equals("SELECT_SERVER") ? XSDK.SELECT_SERVER : what.equals("CREATE_ROLE") ? XSDK.CREATE_ROLE : XSDK.LEVEL_UP;
                // names[type] forms the expected cache file name, so each entry's position follows
                // the value of its XSDK type constant.
                String[] names = {"", "open_game", "open_login", "select_server", "create_role", "role_level_change"};
                Bundle args = new Bundle();
                args.putString(XSDK.LOG_KEY_SERVERID, "s1");
                args.putString(XSDK.LOG_KEY_ROLEID, "r1");
                args.putString(XSDK.LOG_KEY_ROLENAME, "hero");
                args.putString(XSDK.LOG_KEY_LEVEL, "12");
                // The event count from before the call lets the wait tell when the server has
                // recorded a new one.
                int before = XsdkRoutes.events.size();
                File cache = new File(act.getFilesDir(), "logFile_" + names[type]);
                sdk.log(act, type, args);
                // Checked right after log() returns, showing whether the event was written to the
                // cache before it was sent.
                System.out.println("cache " + cache.getName() + " written: " + cache.exists());
                // Done only when the server has a new event and the cache file has been removed.
                waitFor(() -> XsdkRoutes.events.size() > before && !cache.exists());
                System.out.println("cache " + cache.getName() + " present: " + cache.exists());
                break;
            case "serverVersion":
                // Only sets what later checkUpdate calls receive; no SDK call is made.
                XsdkRoutes.latestVersionCode = Integer.parseInt(what);
                System.out.println("stand-in server offers versionCode " + what);
                break;
            case "checkUpdate":
                sdk.checkUpdate(act, LISTENER);
                waitFor(() -> answered);
                break;
            case "exitDialog":
                sdk.showExitDialog(act, LISTENER);
                shadowOf(Looper.getMainLooper()).idle();
                // The latest dialog is taken as the exit dialog that showExitDialog has just
                // opened.
                Dialog d = ShadowDialog.getLatestDialog();
                if (what.equals("back")) {
                    // Back is sent as a down and up pair, as a real key press delivers it.
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    // close maps to an empty text, so it taps a button with no text.
                    String text = what.equals("quit") ? "退出游戏" : what.equals("return") ? "返回游戏" : "";
                    find(d.getWindow().getDecorView(), text).performClick();
                }
                // ShadowProcess.wasKilled reports whether Process.killProcess was called for this
                // process.
                System.out.println("exit dialog showing: " + d.isShowing() + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));
                break;
            case "isEmulator":
                System.out.println("XSDK isEmulator " + sdk.isEmulator());
                break;
            case "GetSensorManager":
                // The device has an accelerometer; the game registers for it.
                android.hardware.SensorManager sm = act.getSystemService(android.hardware.SensorManager.class);
                org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(
                        android.hardware.Sensor.TYPE_ACCELEROMETER));
                sdk.GetSensorManager(act);
                break;
            case "flip":
                // The player turns the phone face down, then face up again.
                android.hardware.SensorManager sensors = act.getSystemService(android.hardware.SensorManager.class);
                // z goes 9.8, -9.8, 9.8 on the accelerometer, that is face up, face down and face
                // up again, with each event sent to every registered listener.
                for (float z : new float[] {9.8f, -9.8f, 9.8f}) {
                    org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                            .setSensor(sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER))
                            .setValues(new float[] {0, 0, z}).build());
                }
                System.out.println("xwan menu open: " + com.velretia.sdk.xwan.XwanMenu.get(act).isOpen());
                break;
            default:
                System.out.println("unknown XSDK call: " + p[0]);
        }
    }

    static Button find(View v, String text) {
        // Matches only Buttons by exact text, depth-first, and returns the first hit.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run the replies, up to 30 s. */
    static void waitFor(BooleanSupplier done) {
        // A wall-clock deadline of 30 s; each round idles the main looper and then sleeps 50 ms,
        // and an interrupt ends the wait early.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
