/*
 * Holds display metrics and the application context in static fields set by init. dp scales by the
 * stored density, getDrawable reads assets through the stored context, and the state-list helpers
 * build pressed or disabled variants for views made in code.
 */
package com.velretia.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Screen metrics, dp conversion, images from assets and pressed-state lists; init must run first.
 */
public class UiUtils {
    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1f;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dp(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before the cast: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px. Before init the density is 1.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isWideScreen() {
        return screenWidth > screenHeight;
    }

    /** An image from the app's assets, or null when it is missing. */
    public static Drawable getDrawable(String assetName) {
        // If init never ran, context is null, and the exception is caught as if the asset were
        // missing, so the result is null.
        try (InputStream in = context.getAssets().open(assetName)) {
            return Drawable.createFromStream(in, assetName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable loadPressedDrawable(String normalAsset, String pressedAsset) {
        return pressedDrawable(getDrawable(normalAsset), getDrawable(pressedAsset));
    }

    public static Drawable pressedDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable list = new StateListDrawable();
        // The pressed state goes in first because the list uses its first matching entry, and the
        // empty set matches every state.
        list.addState(new int[]{android.R.attr.state_pressed}, pressed);
        list.addState(new int[]{}, normal);
        return list;
    }

    public static ColorStateList colorList(int normal, int pressed) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }

    public static ColorStateList colorList(int normal, int pressed, int disabled) {
        // The not-enabled entry comes first, so a disabled view shows the disabled colour even
        // while it is pressed.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabled, pressed, normal});
    }
}
