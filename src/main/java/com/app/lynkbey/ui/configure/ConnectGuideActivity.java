/*
 * Shows a guide picture for the connection method picked on the previous screen, then passes the
 * same intent on to ConnectWiFiLoginActivity. It reads "robotbody" and "connectType" from the
 * intent. Type 1 shows the model's QR guide image, type 2 its AP image, and anything else keeps
 * the bundled placeholder.
 */
package com.app.lynkbey.ui.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ConnectGuideActivity extends BaseActivity {
    private BindRobotListBean.DataBean bean;
    private ImageView guideImageView;
    private int type = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.title_textview)).setText(R.string.title_bar_title);
        int width = ScreenUtils.getScreenWidth(getApplicationContext());
        guideImageView = findViewById(R.id.guide_pic);
        // Keeps a 440:315 aspect. For example, width 1080 gives 1080*315/440 = 773.
        guideImageView.getLayoutParams().height = width * 315 / 440;
        guideImageView.getLayoutParams().width = width;

        if(getIntent() != null){
            bean = (BindRobotListBean.DataBean) getIntent().getSerializableExtra("robotbody");
            type = getIntent().getIntExtra("connectType", 0);
        }

        // When a bean is present but connectType is missing (0), init returns here, so neither the
        // image load nor the next-button listener is set up.
        if(bean != null && type == 0){
            return;
        }

        // Glide.with throws for a destroyed activity, so the load is skipped in that state.
        if (!isDestroyed()) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.machine_sweeper_guide_pic).fitCenter();
            // Type 1 loads the QR image and type 2 the AP image, each only when its URL is
            // non-null. Otherwise the placeholder stays.
            if (bean != null) {
                if(type == 1 && bean.getQrcodeimgurl() != null){
                    Glide.with(this).load(bean.getQrcodeimgurl()).apply(requestOptions).into(guideImageView);
                }else if(type == 2 && bean.getApimgurl() != null){
                    Glide.with(this).load(bean.getApimgurl()).apply(requestOptions).into(guideImageView);
                }
            }
        }

        findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when isFastClick returns true.
                if(AndroidClickCheckUtil.isFastClick()) {
                    // Reusing the incoming intent carries robotbody and connectType forward.
                    // setClass also changes this activity's own intent object.
                    Intent intent = getIntent().setClass(ConnectGuideActivity.this, ConnectWiFiLoginActivity.class);
                    jumpActivity(intent, false);
                }
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.configure_choose_setting_guide_activity;
    }
}
