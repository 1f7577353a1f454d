/*
 * Serves the dialog's theme from one shared instance. Colours are put in a map once in the
 * constructor, and one size is computed on request. Images are read from the assets through
 * DisplayUtil, which must already hold a context, since its loader returns null without one; until
 * then every image lookup gives back the fallback.
 */
package com.lanvelor.fn.common.realname.core;

import android.graphics.drawable.Drawable;

import com.lanvelor.fn.common.realname.core.dialog.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog's theme: colours (ARGB) and sizes (px) as values by name, and images by file name
 * from the assets.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();
    private final Map<String, Integer> values = new HashMap<>();

    private ResourceManager() {
        values.put("rn_title_text_color", 0xFF333333);
        values.put("rn_switch_account_text_color", 0xFFFF7800);
        values.put("rn_divide_line_bg_color", 0xFFE5E5E5);
        values.put("rn_award_bg", 0xFFFFA64D);
        values.put("rn_tips_content_bg", 0xFFFFF4E6);
        values.put("rn_tips_content_text_color", 0xFF996633);
        values.put("rn_input_bar_bg", 0xFFF7F7F7);
        values.put("rn_demo_real_name_number_text_color", 0xFF999999);
        values.put("rn_submit_btn_text_color", 0xFFFFFFFF);
        values.put("rn_input_bar_focused_stroke_bg", 0xFFFF7800);
        values.put("rn_input_bar_un_focused_stroke_bg", 0xFFDDDDDD);
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * Despite the name, this returns the colour or size itself, not an Android resource id. The
     * corner radius is computed on each call, so it follows the display density: 4 dp at density
     * 2.0 gives 8 px. An unknown name yields 0, which as a colour is fully transparent black.
     */
    public int getResourceId(String name) {
        if ("rn_input_bar_corner_radius".equals(name)) {
            return DisplayUtil.toPx(4);
        }
        Integer value = values.get(name);
        return value != null ? value : 0;
    }

    public Drawable getDrawable(String file) {
        return getDrawable(file, null);
    }

    public Drawable getDrawable(String file, Drawable fallback) {
        Drawable d = DisplayUtil.loadDrawable(file);
        return d != null ? d : fallback;
    }

    /**
     * The state drawable is built only when both images load. If either one is missing, the
     * fallback is returned whole.
     */
    public Drawable getStateDrawable(String normalFile, String pressedFile, Drawable fallback) {
        Drawable normal = DisplayUtil.loadDrawable(normalFile);
        Drawable pressed = DisplayUtil.loadDrawable(pressedFile);
        return normal != null && pressed != null ? DisplayUtil.createStateDrawable(normal, pressed) : fallback;
    }
}
