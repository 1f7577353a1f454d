package com.velretia.sdk.ui;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * Looks resource ids up by name in the app's package; init must run first.
 */
public class ResUtil {
    /**
     * This is the application context, so the static field does not hold on to an activity.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static int get(String name, String type) {
        // Returns 0 when no resource of that name and type exists. Calling this before init throws
        // a NullPointerException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getDimenId(String name) {
        return get(name, "dimen");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }

    public static int getString(String name) {
        return get(name, "string");
    }

    /**
     * The attribute ids of a styleable, in the order of its indices. The order comes from the
     * app's R$styleable (names such as MultiTextView_leftText); the ids are looked up by name, so
     * they match the resource table.
     */
    public static int[] getStyleable(String name) {
        // Keyed by field value, which is the index, so values() come out in index order. For
        // example, MultiTextView_leftText = 0 and MultiTextView_rightText = 1 give the ids of
        // leftText, then rightText.
        Map<Integer, String> attrs = new TreeMap<>();
        for (Field f : styleableFields()) {
            // The int[] field named exactly like the styleable fails the type check, so only its
            // index fields count.
            if (f.getType() == int.class && f.getName().startsWith(name + "_")) {
                try {
                    attrs.put(f.getInt(null), f.getName().substring(name.length() + 1));
                } catch (IllegalAccessException e) {
                    // An unreadable field gives an empty array, not a partial one.
                    return new int[0];
                }
            }
        }
        int[] ids = new int[attrs.size()];
        int i = 0;
        for (String attr : attrs.values()) {
            // An attribute that is not found by name leaves 0 in its slot.
            ids[i++] = get(attr, "attr");
        }
        return ids;
    }

    /**
     * Returns 0 when the field is absent or unreadable.
     */
    public static int getStyleableId(String name) {
        for (Field f : styleableFields()) {
            if (f.getType() == int.class && f.getName().equals(name)) {
                try {
                    return f.getInt(null);
                } catch (IllegalAccessException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static Field[] styleableFields() {
        try {
            // With no such class, both styleable lookups find nothing.
            return Class.forName(context.getPackageName() + ".R$styleable").getFields();
        } catch (ClassNotFoundException e) {
            return new Field[0];
        }
    }
}
