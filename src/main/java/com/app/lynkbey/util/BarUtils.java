/*
 * Sets an activity's status bar to a darkened colour on Lollipop and later; earlier versions are
 * left unchanged.
 */
package com.app.lynkbey.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class BarUtils {
    /**
     * Colours the status bar; alpha (0-255) darkens the colour, 0 leaves it as given.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // a is the share of each channel kept. For example, alpha 51 gives a = 0.8, so red 200
            // becomes 200 × 0.8 + 0.5 = 160.5, which truncates to 160. The result is always
            // opaque.
            float a = 1 - alpha / 255f;
            int darkened = Color.argb(255, (int) (Color.red(color) * a + 0.5),
                    (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor takes effect only when the window draws system bar backgrounds and
            // the status bar is not translucent.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(darkened);
        }
    }
}
