/*
 * Handles WeChat's reply to a sign-in request: the SDK dispatches the launching intent to this
 * handler. A successful authorization stores the openId on the shared user bean before reopening
 * the login screen.
 */
package com.app.lynkbey.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.ui.login.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to LoginViewModel.wxLogin: keeps the openId and hands 13 (WeChat) back to
 * LoginActivity, which logs in with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads what WeChat sent in the intent and calls back onReq or onResp on this
        // activity.
        WXAPIFactory.createWXAPI(this, "WX_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful authorization response goes on; a cancelled or denied one, or any
        // other response type, goes straight to finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SampleApplication.app.getUseBean().setOpenid(resp.openId);
            Intent intent = new Intent(this, LoginActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity is brought back with the
            // screens above it removed, and it receives this intent instead of a new instance
            // starting.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("backString", 13);
            startActivity(intent);
        }
        // Runs for every response, so this screen, which sets no layout, never stays open.
        finish();
    }
}
