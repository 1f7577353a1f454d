package msa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's OAID provider (the MSA library behind libmsaoaidsec), which can't be
 * had here. Given the app's certificate it answers the device's advertising id: a random id made
 * once and kept on the device. Without a certificate it answers none ("").
 */
public class OaidProvider {

    public static String getOaid(Context context, String cert) {
        if (cert == null || cert.isEmpty()) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        return id;
    }
}
