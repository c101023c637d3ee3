/*
 * Shows short messages through one current Toast: each show overload cancels the Toast held in a
 * shared static field, then creates, stores and shows a new one. Overloads without a duration pass
 * 1000 as the Toast duration, so they suppress the WrongConstant lint.
 */
package com.app.lynkbey.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.app.lynkbey.SampleApplication;

import io.reactivex.annotations.NonNull;

public class MToast {
    private static final int DEFAULTDURATION = 1000;
    private static Toast toast;

    /**
     * Only cancels; the field still refers to the cancelled Toast until the next show replaces it.
     */
    public static void killToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void show(@NonNull Context context,
                            @NonNull CharSequence text,
                            int duration) {
        killToast();
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    public static void show(@NonNull Context context,
                            @NonNull String text,
                            int duration) {
        killToast();
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
    public static void show(@NonNull Context context,
                            int resId,
                            int duration) {
        killToast();
        toast = Toast.makeText(context, resId, duration);
        toast.show();
    }

    @SuppressLint("WrongConstant")
    public static void show(@NonNull Context context,
                            @NonNull CharSequence text) {
        killToast();
        toast = Toast.makeText(context, text, DEFAULTDURATION);
        toast.show();
    }

    @SuppressLint("WrongConstant")
    public static void show(@NonNull Context context,
                            @NonNull String text) {
        killToast();
        // This overload and the resId one below build the Toast on SampleApplication.app, not on
        // the context argument.
        toast = Toast.makeText(SampleApplication.app, text, DEFAULTDURATION);
        toast.show();
    }

    @SuppressLint("WrongConstant")
    public static void show(@NonNull Context context,
                            int resId) {
        killToast();
        // Created with empty text, then given the resource string through setText.
        toast = Toast.makeText(SampleApplication.app, "", DEFAULTDURATION);
        toast.setText(resId);
        toast.show();
    }

}
