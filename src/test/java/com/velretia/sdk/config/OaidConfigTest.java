/*
 * Tests the OAID setup path against the local server started by Server.start(). DeviceIdStore.init
 * fetches a certificate into shared preferences. A fetch that throws is retried. ConfigCallback
 * results either replace or keep the saved device id. tearDown restores the static
 * OaidConfig.certPath so the failing route set by the retry test does not reach later tests.
 */
package com.velretia.sdk.config;

import android.app.Application;

import com.velretia.sdk.ApiConfig;
import com.velretia.sdk.Server;
import com.velretia.sdk.device.DeviceIdStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OaidConfigTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OaidConfig.certPath = "oauth2/oaid_cert";
    }

    @Test
    public void initFetchesTheCertAndKeepsTheProvidersOaid() {
        Server.start();
        DeviceIdStore store = DeviceIdStore.getInstance(app);
        store.clientId = "55";
        // The oaid is emptied before init, and the asserts below expect init to have filled it and
        // saved it as the device id.
        store.oaid = "";
        store.init(app);
        // The expected value embeds the clientId "55" set above. waitFor polls for up to 10000 ms
        // because the fetch answers on another thread.
        assertTrue(Server.waitFor(() -> "cert-55".equals(app.getSharedPreferences(ApiConfig.oaidCertSpFile, 0)
                .getString(ApiConfig.spKeyOaidCert, "")), 10000));
        assertFalse(store.oaid.isEmpty());
        assertEquals(store.oaid, store.getSavedId(app));
    }

    @Test
    public void failedFetchIsTriedThreeTimes() {
        StandInServer s = Server.start();
        AtomicInteger tries = new AtomicInteger();
        s.route("test/cert_down", p -> {
            tries.incrementAndGet();
            throw new IllegalStateException("down");
        });
        OaidConfig.certPath = "test/cert_down";
        new OaidConfig(DeviceIdStore.getInstance(app)).fetchConfig(app);
        // The condition is never true, so this just waits the full 12500 ms to give every retry
        // time to run before counting.
        Server.waitFor(() -> false, 12500);
        // Exactly three: a lower count means the retries stopped early, and a higher one means
        // they did not stop.
        assertEquals(3, tries.get());
    }

    @Test
    public void providerIdBecomesTheDeviceId() {
        DeviceIdStore store = DeviceIdStore.getInstance(app);
        store.saveId(app, "old");
        // A result of "-1" is not taken as an id, so the previously saved "old" id survives.
        new ConfigCallback(store, app).onResult("-1");
        assertEquals("old", store.getSavedId(app));
        new ConfigCallback(store, app).onResult("oaid-1");
        assertEquals("oaid-1", store.deviceId);
        assertEquals("oaid-1", store.getSavedId(app));
    }
}
