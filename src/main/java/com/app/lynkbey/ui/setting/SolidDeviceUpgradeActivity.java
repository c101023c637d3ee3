/*
 * Drives one robot's firmware upgrade screen. It binds MymqttService and registers its Handler as
 * the service's listener. Message 4, or init itself when launched with jump and a ready service,
 * calls send(); send() restores saved progress and then calls the inherited send(sn). Status JSON
 * arrives through initJsonOrder, which updates the text and runs a once-per-second simulated
 * counter during downloading/upgrading. That counter stops at 90 until a done status sets 100 and
 * reports the result code. The pTimes preference is saved on pause and destroy, and a stored
 * upgrade_json is replayed when progress was mid-way, so reopening the screen resumes the bar.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.OtaStatusResBean;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.widget.LynkeyProgressView;
import com.google.gson.Gson;

public class SolidDeviceUpgradeActivity extends BaseActivity {
    private TextView tv_update, tv_update_result;
    private int times = 1;
    private String sn = "";
    private boolean isJump = true;
    private boolean isAccpet = false;
    /**
     * Guards against starting a second progress chain while one is already ticking; without it,
     * each status message would add another chain and speed up the count.
     */
    private boolean isstart = false;
    /**
     * Percent shown on the bar: 0 to 90 while simulated, 100 after a done status.
     */
    private int pTimes=0;
    private LynkeyProgressView percentage;

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView title_textview = findViewById(R.id.title_textview);
        title_textview.setText(getString(R.string.device_version_upgrade_title));
        tv_update = findViewById(R.id.tv_update);
        tv_update_result = findViewById(R.id.tv_update_result);
        percentage = findViewById(R.id.percentage);
        sn = getIntent() != null ? getIntent().getStringExtra("sn") : "";
        isJump = getIntent() != null ? getIntent().getBooleanExtra("jump", false) : false;
        times = 1;
        tv_update.setText(getString(R.string.dont_upgrade_status));
        // Otherwise the service is bound first, and message 4 later calls send(). isJump then
        // turns false: nothing was sent yet, and onDestroy unbinds.
        if (isJump && mService != null) {
            send();
        } else {
            isJump = false;
            initTopic();
        }

    }

    private void initTopic() {
        Intent in = new Intent(this, MymqttService.class);
        bindService(in, conn, BIND_AUTO_CREATE);
    }

    private void send() {
        pTimes = app.sharePreferenceTools.getInt("pTimes", 0);
        // Both 0 and 100 mean no upgrade is in flight, so the bar restarts from 0 and nothing is
        // replayed. For example, a saved 45 with a downloading JSON shows 45 here and the
        // restarted ticker then counts on from 46.
        if (pTimes == 0 || pTimes == 100) {
            pTimes = 0;
        } else {
            String json = app.sharePreferenceTools.getString("upgrade_json", "");
            if (!TextUtils.isEmpty(json)) {
                initJsonOrder(json);
            }
        }
        percentage.setProgress(pTimes);
        send(sn);

    }


    private void startProgress() {
        if (!isstart) {
            isstart = true;
            // post rather than postDelayed, so the first increment happens at once; each tick then
            // reposts itself after 1000 ms.
            handler.post(runnable);
        }
    }

    private void stopProgress() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            // This also drops any service messages still queued, because the same Handler receives
            // them.
            handler.removeCallbacksAndMessages(null);
            // The tick that raises pTimes to 91 skips setProgress and lands here, so the stored
            // value becomes 90, not 91.
            pTimes = 90;
        }
        isstart = false;

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pTimes++;
            if (pTimes <= 90) {
                percentage.setProgress(pTimes);
                handler.postDelayed(runnable, 1000);
            } else {
                stopProgress();
            }

        }
    };

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MymqttService.LocalBinder binder = (MymqttService.LocalBinder) service;
            mService = binder.getService();
            // From here the service delivers messages to handler, where arg1 selects the action.
            mService.addActivityListener(handler);
            mService.setRobotSn(sn);

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores messages that arrive while the screen is finishing, because they would touch
            // views and dialogs.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            switch (msg.arg1) {
                case 3:
                    closeDialog();
                    break;
                case 4:
                    closeDialog();
                    // When jump started with a service, init already called send(), so message 4
                    // is ignored to avoid sending twice.
                    if (isJump) {
                        if (mService != null) {
                            return;
                        }
                    }
                    send();

                    break;
                case 22:

                    showDialog(SolidDeviceUpgradeActivity.this);
                    break;

            }
        }

    };

    @Override
    protected int getId() {

        return R.layout.version_upgrade_activity;
    }

    @Override
    protected void initJsonOrder(String json) {
        if (!isAccpet) {
            isAccpet = true;
        }
        OtaStatusResBean statusResBean = new Gson().fromJson(json, OtaStatusResBean.class);
        // Parsing happens on the caller's thread, while view updates go through runOnUiThread.
        // From send() on the main thread they run immediately, before the bar is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusResBean.getOtaStatus().equals("idle")) {
                    tv_update.setText(getString(R.string.ota_idle_status));
                } else if (statusResBean.getOtaStatus().equals("downloading")) {
                    startProgress();
                    tv_update.setText(getString(R.string.ota_update_status));
                } else if (statusResBean.getOtaStatus().equals("upgrading")) {
                    startProgress();
                    tv_update.setText(getString(R.string.ota_upgrade_status));
                } else if (statusResBean.getOtaStatus().equals("done")) {//升级结果
                    stopProgress();
                    // Set after stopProgress, which would otherwise leave 90. The 100 saved on
                    // pause then makes the next send() start from zero.
                    pTimes = 100;
                    percentage.setProgress(pTimes);
                    // Removing the saved status keeps a finished upgrade from being replayed the
                    // next time the screen opens.
                    app.sharePreferenceTools.remove("upgrade_json");
                    // Result codes other than 0, 10, 11, 20, 30 and 31 leave the result text and
                    // dialog untouched; only the 100% bar shows.
                    if (statusResBean.getOtaResult() == 0) {
                        //ota 结束
                        tv_update.setText(getString(R.string.ota_upgrade_over));
                        tv_update_result.setText(getString(R.string.ota_upgrade_success));
                        showErrorDialog(getString(R.string.ota_upgrade_success),MyRobotsListActivity.class,false,false);
                        showDialog(getString(R.string.ota_upgrade_success)+"100 %");
                    } else if (statusResBean.getOtaResult() == 10) {
                        tv_update_result.setText(getString(R.string.ota_upgrade_power_too_low));
                        showDialog(getString(R.string.ota_upgrade_power_too_low));
                    } else if (statusResBean.getOtaResult() == 11) {
                        tv_update_result.setText(getString(R.string.ota_robot_be_not_in_Recharge_stand));
                        showDialog(getString(R.string.ota_robot_be_not_in_Recharge_stand));
                    } else if (statusResBean.getOtaResult() == 20) {
                        tv_update_result.setText(getString(R.string.ota_download_failed));
                        showDialog(getString(R.string.ota_download_failed));
                    } else if (statusResBean.getOtaResult() == 30) {
                        tv_update_result.setText(getString(R.string.ota_failed));
                        showDialog(getString(R.string.ota_failed));
                    } else if (statusResBean.getOtaResult() == 31) {
                        tv_update_result.setText(getString(R.string.ota_upgrade_failed));
                        showDialog(getString(R.string.ota_upgrade_failed));
                    }


                }
            }
        });
        // The superclass handling runs after the UI update has been queued or, on the main thread,
        // already applied.
        super.initJsonOrder(json);
    }

    AlertDialog alertDialog;

    private void showDialog(String msg) {
        // Only one dialog is tracked here: a visible one is cancelled before the new one takes its
        // place.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
            alertDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(getString(R.string.tips));
        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on pause so the next send() can tell whether an upgrade was mid-way.
        app.sharePreferenceTools.putInt("pTimes", pTimes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

        }
        // isJump is false exactly when init called bindService, so only an instance that bound the
        // service unbinds it.
        if (!isJump) {
            unbindService(conn);
        }
        if (mService != null) {
            mService.sendMsgToRobot(null, null);
        }
        // Written again at teardown so the final value, for example 100 after a done status, is
        // what the next open reads.
        app.sharePreferenceTools.putInt("pTimes", pTimes);

    }
}
