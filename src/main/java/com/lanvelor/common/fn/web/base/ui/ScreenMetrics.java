package com.lanvelor.common.fn.web.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Screen size and density of the last init, dp conversion, and images loaded by file name from
 * the assets.
 */
public class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;
    /**
     * 1 until init, so dpToPx then just rounds dp.
     */
    public static float density = 1f;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * density + 0.5f);
    }

    /** Null when the asset is missing. */
    public static Drawable loadDrawable(String fileName) {
        // Any failure, including a call before init, gives null.
        try (InputStream in = context.getAssets().open(fileName)) {
            return Drawable.createFromStream(in, fileName);
        } catch (Exception e) {
            return null;
        }
    }
}
