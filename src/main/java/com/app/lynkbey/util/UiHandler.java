/*
 * Forwards each message to a callback together with an activity, both held only weakly so that a
 * pending message does not keep either one alive.
 */
package com.app.lynkbey.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class UiHandler<T extends UiHandler.BaseHandlerCallBack> extends Handler {

    WeakReference<T> callBackRef;

    WeakReference<Activity> mActivity;

    public UiHandler(Activity con, T t) {
        mActivity = new WeakReference<>(con);
        callBackRef = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = callBackRef.get();
        // Once the callback has been collected the message is dropped, and the activity passed on
        // may already be null.
        if (t != null)
            t.callBack(msg, mActivity.get());
    }

    public interface BaseHandlerCallBack {
        void callBack(Message msg, Activity activity);
    }
}
