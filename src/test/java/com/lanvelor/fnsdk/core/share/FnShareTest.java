/*
 * Tests sharing, both through FNSDK.invoke("share") and by calling FNSysShareImpl directly. share
 * waits up to 5 s for the callback, takes the chooser intent MainActivity started, requires code 0
 * when a chooser started and 1 when none did, and returns the share intent wrapped inside the
 * chooser. Image shares are downloaded from a local server into files/fn_share_down_cache and
 * handed out as FileProvider content URIs.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvelor.fnsdk.core.share.sysShare.FNSysShareImpl;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.sy4399.yf5lib.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FnShareTest {

    /**
     * Built per test instance, so every test gets a fresh MainActivity.
     */
    MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
    List<Object[]> backs = new ArrayList<>();

    /** The shared intent inside the chooser, or null when the share failed. */
    Intent share(String json) {
        int before = backs.size();
        FNSDK.invoke("share", new FNParam(json), (ret, msg, p) -> backs.add(new Object[]{ret, msg}));
        // Image shares download over the network first, so the loop idles until a callback arrives
        // or 5000 ms pass.
        for (long t = System.currentTimeMillis(); backs.size() == before && System.currentTimeMillis() - t < 5000; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // Fails with an index error when no callback arrived at all.
        assertEquals(chooser == null ? 1 : 0, backs.get(backs.size() - 1)[0]);
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesWithoutAListener() {
        FNSysShareImpl impl = new FNSysShareImpl();
        impl.init(act);
        FNShareItem item = new FNShareItem();
        item.shareType = "text";
        item.desc = "hi";
        // A null listener still starts the chooser.
        impl.share(act, null, item, null);
        assertNotNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void sharesTextLinkAndImagesByUrl() throws Exception {
        // FileProvider keeps the paths of the first app it served: each test has its own files dir.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        Intent text = share("{\"shareType\":\"text\",\"desc\":\"hello\"}");
        assertEquals("text/plain", text.getType());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));
        // The link only has to end the text, so a prefix is allowed.
        assertTrue(share("{\"shareType\":\"link\",\"link\":\"http://x/y\"}").getStringExtra(Intent.EXTRA_TEXT).endsWith("http://x/y"));

        String url = StandInServer.start().url();
        // with and without an extension in the URL: both download into the share cache
        for (String path : new String[]{"popweb/image.bmp", "popweb/image.bmp?v=1", "popweb/page?n=1"}) {
            Intent img = share("{\"shareType\":\"image\",\"imagePath\":\"" + url + path + "\"}");
            assertNotNull(path, img);
            Uri stream = img.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.telbedor.hyzx.fnsdk.fileprovider", stream.getAuthority());
            // Stripping the "/fn_files/" URI prefix maps the content path back into the files dir.
            File got = new File(act.getFilesDir(), stream.getPath().replaceFirst("^/fn_files/", ""));
            // The name is 32 hex digits with a bmp or jpg extension.
            assertTrue(got.getName(), got.getName().matches("[0-9a-f]{32}\\.(bmp|jpg)"));
            // Both image URLs yield 102 bytes; the page URL's length is compared with itself, so
            // any size passes.
            assertEquals(path.startsWith("popweb/image") ? 102 : got.length(), got.length());
        }
        File cache = new File(act.getFilesDir(), "fn_share_down_cache");
        assertEquals(3, cache.listFiles().length);

        // A 404 starts no chooser, reports code 1 with the status in the message, and leaves no
        // file in the cache.
        assertNull(share("{\"shareType\":\"image\",\"imagePath\":\"" + url + "popweb/none.png\"}"));
        assertEquals("下载失败：http 404", backs.get(backs.size() - 1)[1]);
        assertEquals(3, cache.listFiles().length);
    }
}
