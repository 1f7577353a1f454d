package com.lanvelor.fn.common.realname.core.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Screen size, dp to px and images from the assets for the dialogs built in code. DialogFactory
 * sets the screen size and context before each dialog is built.
 */
public class DisplayUtil {
    /**
     * Both are 0 until DialogFactory has called init.
     */
    public static int screenWidth, screenHeight;
    private static Context context;

    static void init(Context ctx) {
        // The application context is kept, so this static field never holds an Activity.
        context = ctx.getApplicationContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int toPx(float dp) {
        // Uses the system density, so it works before init. It rounds to the nearest pixel: 15 dp
        // at density 1.5 gives 23 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the image in the assets by file name, or null when it can't be loaded
     */
    public static Drawable loadDrawable(String file) {
        // Before init, every image load gives null, so callers fall back.
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(file)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按下状态在前，其余状态用 normal
     */
    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // A state list uses the first matching entry and the empty set matches every state, so
        // pressed must come first.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{}, normal);
        return sld;
    }
}
