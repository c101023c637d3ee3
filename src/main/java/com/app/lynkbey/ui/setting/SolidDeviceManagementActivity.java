/*
 * Shows a robot's current and latest firmware versions and offers an entry into the upgrade
 * screen. The robot sn comes from the launching intent. Each onResume re-queries the OTA version
 * endpoint with that sn, so coming back from the upgrade screen refreshes the versions. When
 * RobotUtil.compareVersion returns false, the upgrade button appears and opens
 * SolidDeviceUpgradeActivity with the sn and jump=true. Otherwise the button is hidden and the
 * saved progress keys that the upgrade screen reads are cleared.
 */
package com.app.lynkbey.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetOtaVersionResBean;
import com.app.lynkbey.bean.MaterialReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.RobotUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SolidDeviceManagementActivity extends BaseActivity {
    private GetOtaVersionResBean bean;
/**
 * Stays null when the intent has no "sn" extra, and is then passed as-is to both the version
 * request and the upgrade screen.
 */
private String sn;
    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null&&getIntent().getStringExtra("sn")!=null){
            sn=getIntent().getStringExtra("sn");
        }
        TextView title_textview = findViewById(R.id.title_textview);
        title_textview.setText(getString(R.string.solid_management_titile));
        findViewById(R.id.upgrade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(SolidDeviceManagementActivity.this, SolidDeviceUpgradeActivity.class);
                intent.putExtra("sn", sn);
                // With jump=true the upgrade screen calls send() right away if its service is
                // already set, instead of binding and waiting for message 4.
                intent.putExtra("jump",true);
                jumpActivity(intent, false);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getOtaVersion();
    }

    public void getOtaVersion(){
        MaterialReqBean otaBean=new MaterialReqBean();
        otaBean.setSn(sn);
        Map<String, String> map = new HashMap<>();
        // The login token and the MQTT topic value travel as a string map alongside the request
        // body bean.
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getOtaVersion(otaBean,map))
                .subscribe(new Observer<GetOtaVersionResBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetOtaVersionResBean resBean) {

                        if (resBean.getCode() == 200) {
                            bean = resBean;
                            ((TextView) findViewById(R.id.device_version_no)).setText(resBean.getData().getCurversion());
                            ((TextView) findViewById(R.id.latest_version_no)).setText(resBean.getData().getNextversion());
                            // compareVersion receives the whole response; a false result is what
                            // makes the upgrade button visible.
                            if (!RobotUtil.compareVersion(bean)) {
                                findViewById(R.id.upgrade_btn).setVisibility(View.VISIBLE);
                            } else {
                                // Clearing these keys makes the next
                                // SolidDeviceUpgradeActivity.send() read pTimes as 0 and skip
                                // replaying a stale saved status.
                                app.sharePreferenceTools.remove("upgrade_json");
                                app.sharePreferenceTools.remove("pTimes");
                                findViewById(R.id.upgrade_btn).setVisibility(View.GONE);
                            }
                        } else if (resBean.getCode() == 96) {
                            backLoginBy96();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request or parse failure only shows a toast, and the version fields
                        // keep whatever text they already had.
                        MToast.show(SolidDeviceManagementActivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    protected int getId() {
        return R.layout.solide_management_activity;
    }
}
