/*
 * Wraps one private SharedPreferences file, "lynkbey_config", for strings, ints, booleans and
 * Gson-encoded objects. Every write uses apply, which updates memory at once and saves to disk in
 * the background. A read right after a write in the same process therefore sees the new value.
 */
package com.app.lynkbey.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharePreferenceTools {
    private SharedPreferences sp;

    public SharePreferenceTools(Context context) {
        sp = context.getSharedPreferences("lynkbey_config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives "" here, unlike getModel.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // Models are stored as JSON; null when nothing is stored under the key
    public <T> T getModel(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        // Decoding with a raw Class loses generic element types. For example, a stored List comes
        // back holding Gson's map objects, not the original beans.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public void putModel(String key, Object model) {
        // A null model is stored as the text "null", which getModel decodes back to null.
        putString(key, new Gson().toJson(model));
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
