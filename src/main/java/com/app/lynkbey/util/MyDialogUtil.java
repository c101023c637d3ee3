package com.app.lynkbey.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.app.lynkbey.R;
import com.app.lynkbey.widget.MyDialogView;

/**
 * Shows a small transparent dialog holding a {@link MyDialogView}.
 */

public class MyDialogUtil {
    private AlertDialog myDialog;
    private AlertDialog.Builder builder;

    /**
     * Read by the next showDialog as the cancelable flag; a dialog already shown keeps its old
     * setting.
     */
    private boolean isEnable = true;

    public static MyDialogUtil instance(){
        return MyDialogUtil.DialogUtilHolder.dialogUtil;
    }

    /**
     * The holder class is initialised, and dialogUtil created, when instance() first touches it.
     */
    public static class DialogUtilHolder {
        static MyDialogUtil dialogUtil = new MyDialogUtil();
    }

    public MyDialogUtil setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }

    public void showDialog(Activity context) {
        closeDialog();

        // A new builder each call, so the dialog belongs to the activity passed in now and no
        // earlier (maybe destroyed) activity is kept.
        builder = new AlertDialog.Builder(context);
        MyDialogView v = new MyDialogView(context);
        builder.setView(v);
        builder.setCancelable(isEnable);
        myDialog = builder.create();
        // For a finishing activity the dialog is not shown, but the window setup below still runs.
        if (!context.isFinishing()) {
            myDialog.show();
        }

        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        // Window size is in raw pixels, 100 x 100, not dp.
        lp.width=100; // 宽度
        lp.height=100; // 高度
        myDialog.getWindow().setDimAmount(0);
        myDialog.getWindow().setAttributes(lp);
        myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /***
     * close dialog
     */
    public void closeDialog() {
        // Only a showing dialog is cleared; one created but never shown keeps its reference until
        // replaced.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
            myDialog.cancel();
            myDialog = null;
        }
    }
}
