/*
 * Shows a fixed company introduction page from its layout, setting only the title text in code.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;

/**
 * 公司简介
 */
public class CompanyIntroductionActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)findViewById(R.id.title_textview)).setText(getString(R.string.company_introduction_title));
    }

    @Override
    protected int getId() {
        return R.layout.company_introduction_activity;
    }
}
