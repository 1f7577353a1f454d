package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for ByteDance's Hume channel reader (not to be had here): the channel written into the
 * APK, read from an entry "META-INF/hume_channel_<channel>"; null when the APK has none.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        String prefix = "META-INF/hume_channel_";
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
