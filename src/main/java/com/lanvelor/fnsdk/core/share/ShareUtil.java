package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Share icons, from the assets as fn_share_icon_&lt;type&gt;.png; null when there is none.
 */
public class ShareUtil {

    public static Bitmap getShareIcon(Context context, String type) {
        // The type forms the file name: "wx" reads fn_share_icon_wx.png. A missing asset returns
        // null, and so does a file that does not decode.
        try (InputStream in = context.getAssets().open("fn_share_icon_" + type + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
