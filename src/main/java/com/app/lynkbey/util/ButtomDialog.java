/*
 * Wraps a caller-supplied view in a Dialog whose window sits at the bottom edge, spans the full
 * width and has a transparent background. Two flags control closing by the back key and by a touch
 * outside.
 */
package com.app.lynkbey.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A full-width dialog at the bottom of the screen showing the given view.
 */
public class ButtomDialog extends Dialog {
    private View view;
    private boolean isCancelable;
    private boolean isBackCancelable;

    /**
     * The view is only stored here; it becomes the content in onCreate, when the dialog is first
     * shown.
     */
    public ButtomDialog(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context);
        this.view = view;
        this.isCancelable = isCancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws because a window feature cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // isBackCancelable: the back key closes it; isCancelable: a touch outside closes it
        setCancelable(isBackCancelable);
        setCanceledOnTouchOutside(isCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Removes the dialog theme's own background, so only the supplied view's drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Setting MATCH_PARENT on the created window overrides the theme's default dialog width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
