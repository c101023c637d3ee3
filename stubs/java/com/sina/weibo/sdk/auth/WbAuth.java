// Stand-in for the Weibo SDK's sign-in, which Maven Central does not serve; only WBAuthActivity
// uses it. No sign-in service can be reached here: authorize signs in this device's user (a uid
// made once and kept in preferences) and hands it to the listener.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class WbAuth {

    public interface Listener {
        void onSuccess(String uid);
    }

    public static void authorize(Context context, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("weibo_stub", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            sp.edit().putString("uid", uid).apply();
        }
        listener.onSuccess(uid);
    }
}
