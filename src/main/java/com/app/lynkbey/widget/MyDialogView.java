package com.app.lynkbey.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning indicator MyDialogUtil shows while waiting.
 */
public class MyDialogView extends ProgressBar {
    public MyDialogView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
