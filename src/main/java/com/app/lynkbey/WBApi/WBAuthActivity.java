package com.app.lynkbey.WBApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.ui.login.LoginActivity;
import com.sina.weibo.sdk.auth.WbAuth;

/**
 * Weibo sign-in: keeps the user's uid as the openid and hands 36 (Weibo) back to LoginActivity,
 * which logs in with it.
 */
public class WBAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WbAuth.authorize(this, new WbAuth.Listener() {
            @Override
            public void onSuccess(String uid) {
                SampleApplication.app.getUseBean().setOpenid(uid);
                Intent intent = new Intent(WBAuthActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("backString", 36);
                startActivity(intent);
                finish();
            }
        });
    }
}
