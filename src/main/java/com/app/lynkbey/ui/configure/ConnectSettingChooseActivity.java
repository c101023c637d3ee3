/*
 * Lets the user pick QR-code setup (connectType 1, the default) or common network setup (2).
 * Selecting one button deselects the other. Next forwards the incoming intent, with connectType
 * added, to ConnectGuideActivity.
 */
package com.app.lynkbey.ui.configure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;

public class ConnectSettingChooseActivity extends BaseActivity {
    private Button codeSettingBtn;
    private Button commonSettingBtn;
    /**
     * Starts at 1 to match the QR button being preselected, so pressing next without a tap still
     * sends 1.
     */
    private int connectType = 1;
    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.title_textview)).setText(R.string.title_bar_title);
        codeSettingBtn = findViewById(R.id.code_setting);
        commonSettingBtn = findViewById(R.id.common_network_setting);
        codeSettingBtn.setSelected(true);
        codeSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectType = 1;
                codeSettingBtn.setSelected(true);
                commonSettingBtn.setSelected(false);
            }
        });
        commonSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectType = 2;
                codeSettingBtn.setSelected(false);
                commonSettingBtn.setSelected(true);
            }
        });
        findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AndroidClickCheckUtil.isFastClick()) {
                    // Reusing the incoming intent keeps the robotbody extra. connectType is
                    // written again on every press, so the latest choice wins.
                    Intent intent = getIntent().setClass(ConnectSettingChooseActivity.this, ConnectGuideActivity.class);
                    intent.putExtra("connectType", connectType);
                    jumpActivity(intent, false);
                }
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.configure_choose_setting_type_activity;
    }

}
