/*
 * Base for fragments whose subclass supplies a layout resource through getFragmentId, which
 * onCreateView inflates. onAttach caches the host as an Activity. The jumpActivity helpers use
 * that cached reference to start another activity and, when asked, finish the host, so they work
 * only after attach. The onResume and onActivityCreated overrides call through and then print a
 * line to standard output.
 */
package com.app.lynkbey.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 上下文
     */
    private Activity mActivity;

    /**
     * The cast throws ClassCastException if the fragment is attached to a context that is not an
     * Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;//赋值
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentId(), container, false);//传递activity的xml布局
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("fragment - onResume");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("fragment - onActivityCreated");
    }

    /**
     * 跳转界面
     */
    public <T> void jumpActivity(Class<T> tClass, Bundle bundle, boolean isFinish) {
        // Copies the bundle's extras into an explicit intent. finish runs only after
        // startActivity, so the host closes once the launch is requested.
        Intent intent = new Intent(mActivity, tClass);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    /**
     * 跳转界面
     */
    public void jumpActivity(Intent intent, boolean isFinish) {
        intent.putExtras(intent);
        mActivity.startActivity(intent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    public <T> void jumpActivity(Class<T> tClass, boolean isFinish) {
        Intent intent = new Intent(mActivity, tClass);
        mActivity.startActivity(intent);
        if (isFinish) {
            mActivity.finish();
        }
    }

    /**
     * init
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     *
     * @return LayoutId
     */
    protected abstract int getFragmentId();
}
