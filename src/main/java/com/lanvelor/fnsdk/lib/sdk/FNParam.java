package com.lanvelor.fnsdk.lib.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an FNSDK call: key → object, built from and turned into JSON.
 */
public class FNParam {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public FNParam() {
    }

    /** From a JSON object string; an empty or malformed string gives no parameters. */
    public FNParam(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, obj.opt(key));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                obj.put(e.getKey(), JSONObject.wrap(e.getValue()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return obj.toString();
    }
}
