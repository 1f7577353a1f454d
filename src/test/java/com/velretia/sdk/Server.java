/*
 * Connects the SDK's static endpoints and password key to a freshly started local test server, and
 * gives tests a polling wait.
 */
package com.velretia.sdk;

import android.os.Looper;

import com.velretia.sdk.utils.EncryptUtil;

import java.util.function.BooleanSupplier;

import standin.LoginRoutes;
import standin.StandInServer;
import standin.XsdkRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the SDK's hosts and password key at the stand-in server and waits for replies on the
 * main looper.
 */
public class Server {
    public static StandInServer start() {
        StandInServer s = StandInServer.start();
        ApiConfig.apiHost = s.url();
        ApiConfig.sdkDcsHost = s.url() + XsdkRoutes.LOG_PATH;
        EncryptUtil.KEY = LoginRoutes.publicKey();
        return s;
    }

    /**
     * Polls done until it holds, running the main looper's queued tasks and sleeping 30 ms between
     * checks. Returns false on passing the deadline or on interruption. A condition already true
     * returns true at once, even with ms 0.
     */
    public static boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
