/*
 * Persists channel data in the private SharedPreferences file named by ApiConfig.channelSpFile. It
 * keeps three entries: a sticky channel id, the latest raw channel, and a free-form channel info
 * string, plus a modify timestamp. Readers normalize blank or "null" values to an empty string,
 * and saveChannel relies on that to decide whether a channel id already exists.
 */
package com.velretia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ChannelStore {

    public static String getChannelId(Context context) {
        String channelId = context.getSharedPreferences(ApiConfig.channelSpFile, 0).
                getString(ApiConfig.spKeyChannelId, "");
        // Whitespace-only text, or the literal "null" in any letter case, counts as unset. For
        // example, a stored " " or "NULL" returns "".
        if (!(channelId.trim().length() > 0) || channelId.equalsIgnoreCase("null")) {
            return "";
        }
        return channelId;
    }

    public static void saveModifyTime(Context context, long appModifyTime) {
        SharedPreferences sp = context.getSharedPreferences(ApiConfig.channelSpFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(ApiConfig.spKeyAppModifyTime, appModifyTime);
        editor.apply();
    }

    public static void saveChannel(Context context, String channel) {
        if (context == null) {
            return;
        }
        // A null or empty channel, or "null" in any case, is ignored and leaves every stored value
        // as it was.
        if (!TextUtils.isEmpty(channel)) {

            if ("null".equalsIgnoreCase(channel)) {
                return;
            }

            // The raw value is overwritten on every accepted call. The channel id is written only
            // when none is stored, so the first channel wins. For example, saveChannel("A") then
            // saveChannel("B") leaves raw = "B" and id = "A". apply() updates the in-memory
            // preferences at once, so getChannelId sees earlier writes made in the same process.
            saveChannelIdRaw(context, channel);
            String cid = getChannelId(context);
            if (TextUtils.isEmpty(cid)) {
                saveChannelId(context, channel);
            }

        }
    }

    public static long getModifyTime(Context context) {
        return context.getSharedPreferences(ApiConfig.channelSpFile, 0).
                getLong(ApiConfig.spKeyAppModifyTime, -1);
    }

    /**
     * Overwrites unconditionally, unlike saveChannel, which only fills an empty id.
     */
    public static void saveChannelId(Context context, String channelId) {
        SharedPreferences sp = context.getSharedPreferences(ApiConfig.channelSpFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ApiConfig.spKeyChannelId, channelId);
        editor.apply();
    }

    public static String getChannelInfo(Context context){
        String channelInfo = context.getSharedPreferences(ApiConfig.channelSpFile, 0).
                getString(ApiConfig.spKeyChannelInfo, "");
        // Same normalization as getChannelId: blank or "null" text reads as "".
        if (!(channelInfo.trim().length() > 0) || channelInfo.equalsIgnoreCase("null")) {
            return "";
        }
        return channelInfo;
    }

    public static void saveChannelInfo(Context context, String channel){
        SharedPreferences sp = context.getSharedPreferences(ApiConfig.channelSpFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ApiConfig.spKeyChannelInfo, channel);
        editor.apply();
    }

    private static void saveChannelIdRaw(Context context, String channelId) {
        SharedPreferences sp = context.getSharedPreferences(ApiConfig.channelSpFile, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ApiConfig.spKeyChannelIdRaw, channelId);
        editor.apply();
    }
}
