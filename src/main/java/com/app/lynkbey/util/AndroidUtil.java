/*
 * Gives a device identifier, preferring the system ANDROID_ID and falling back to a random id kept
 * in the "lynkbey_device" preferences file.
 */
package com.app.lynkbey.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class AndroidUtil {
    /**
     * The device's ANDROID_ID; where the device has none, an id made once and kept in preferences.
     */
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("lynkbey_device", Context.MODE_PRIVATE);
        id = sp.getString("uniqueId", null);
        if (id == null) {
            // A random UUID with its four dashes removed leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory preferences at once and writes to disk later, so later
            // calls in this process get the same id.
            sp.edit().putString("uniqueId", id).apply();
        }
        return id;
    }
}
