/*
 * Menu screen with two entries, common questions and after-sale service points. Each entry opens
 * its screen with a new intent that copies every extra this activity received, so data passed in
 * here reaches the next screen.
 */
package com.app.lynkbey.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;

public class SettingServiceActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.setting_service));
        findViewById(R.id.common_question_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingServiceActivity.this, CommonQuestionsListActivity.class);
                // putExtras(Intent) copies all extras of the incoming intent into the new one.
                intent.putExtras(getIntent());
                jumpActivity(intent, false);
            }
        });
        findViewById(R.id.after_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingServiceActivity.this, AfterSaleServicePointActivity.class);
                intent.putExtras(getIntent());
                jumpActivity(intent, false);
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.robot_setting_service_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
