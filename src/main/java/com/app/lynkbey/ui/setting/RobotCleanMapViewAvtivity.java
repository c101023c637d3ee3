/*
 * Shows one cleaning robot's live state and sends it commands over the bound MymqttService. Once
 * the service connects, robotHandler is registered with it and receives every update. A String obj
 * is handled first by initStatus, which switches the start/pause and charge buttons between idle,
 * running and returning. Then arg1 selects a battery, mode, time, area, map, dialog or paging
 * update. Taps on the two buttons send command strings through mService.sendToClient, chosen from
 * the shared flags cleanType, isCleanLaunch and isCharge. initExtra runs before initTopic so that
 * sn is set before onServiceConnected passes it to the service.
 */
package com.app.lynkbey.ui.setting;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.RobotBatteryStatusResBean;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MapCurBean;
import com.app.lynkbey.service.MapTotalBean;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.RobotControlAdapter;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.widget.NoScrollViewPager;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class RobotCleanMapViewAvtivity extends BaseActivity implements View.OnClickListener {

    private TextView modelNameTv, auto_tv, border_tv, locate_tv, working_time_tv, clean_area_tv;
    private ImageButton start_pause_btn, charge_btn;//开始停止按钮，充电按钮
    private ImageView auto_clean_line, border_clean_line, locate_clean_line;
    private RelativeLayout show_may_point;
    private GifImageView power_image;
    private NoScrollViewPager viewPager;
    private RobotControlAdapter robotControlAdapter;
    private LinearLayout clean_data_layout;
    /**
     * Cleaning mode: 1, 2 or 3, set from ViewPager pages 0, 1 and 2 in onPageSelected. Adapter
     * calls pass cleanType - 1 to get the page back, and start() sends "auto", "edgeWays" or
     * "spot" for 1, 2 or 3.
     */
    private int cleanType = 1;
    /**
     * Set true by pauseBtn and false by startBtn; changeStatus reads it to choose between pause()
     * and start().
     */
    private boolean isCleanLaunch = false;
    private String sn;
    /**
     * Set true by each button tap in onClick and reset to false at the end of initStatus; start()
     * and pause() send commands only while it is true.
     */
    private boolean isClick = false;
    /**
     * Set false by pauseBtn while cleaning or returning and true by startBtn; workWarnings shows a
     * toast only while it is false.
     */
    private boolean btnClickStatus = true;
    private int TIMES = 5;
    private Handler delayHandler;
    /**
     * True between onPause and onResume; map messages 7 and 8 skip the adapter refresh while it is
     * set.
     */
    private boolean isPause = false;
    /**
     * Holds the bindService result, so onDestroy unbinds only after a bind that succeeded.
     */
    private boolean isBind = false;

    @Override
    protected void init(Bundle savedInstanceState) {

        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick returns false, the tap is dropped.
                if (!AndroidClickCheckUtil.isFastClick()) return;
                onBackPressed();
            }
        });
        findViewById(R.id.titlebar_right_btn).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_image).setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AndroidClickCheckUtil.isFastClick()) return;
                Intent intent = new Intent(getActivity(), RobotSettingActivity.class);
                if (getIntent() != null) {
                    // Forwards this screen's extras, including the "robot" bean, so the settings
                    // screen opens for the same robot.
                    intent.putExtras(RobotCleanMapViewAvtivity.this.getIntent().getExtras());
                }
                jumpActivity(intent, false);
            }
        });
        modelNameTv = findViewById(R.id.model_name);
        power_image = findViewById(R.id.power_image);
        show_may_point = findViewById(R.id.show_may_point);
        auto_tv = findViewById(R.id.auto_tv);
        border_tv = findViewById(R.id.border_tv);
        locate_tv = findViewById(R.id.locate_tv);
        auto_clean_line = findViewById(R.id.auto_clean_line);
        border_clean_line = findViewById(R.id.border_clean_line);
        locate_clean_line = findViewById(R.id.locate_clean_line);
        start_pause_btn = findViewById(R.id.start_pause_btn);
        charge_btn = findViewById(R.id.charge_btn);
        working_time_tv = findViewById(R.id.working_time_tv);
        clean_data_layout = findViewById(R.id.clean_data_layout);
        clean_area_tv = findViewById(R.id.clean_area_tv);
        viewPager = findViewById(R.id.viewPager);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // The pager gets 65% of the screen height, truncated to int; for example, 1920 px gives
        // 1248 px.
        viewPager.getLayoutParams().height = (int) (screenHeight * 0.65);
        start_pause_btn.setOnClickListener(this);
        charge_btn.setOnClickListener(this);

        //机器型号显示
        modelNameTv.setText(getString(R.string.saodi));

        // Shows zero minutes and zero area until the robot reports values.
        working_time_tv.setText(getString(R.string.log_manage_map_display_working_time) + "：0 " + getString(R.string.minute_unite));
        clean_area_tv.setText(getString(R.string.log_manage_map_display_clean_model) + "：0 " + getString(R.string.square_meter_unite));

        // Must run before initTopic so that sn is set when onServiceConnected calls setRobotSn.
        initExtra();

        // The loading dialog stays up until a status string or handler message 2, 4, 6, 7 or 8
        // closes it.
        showDialog(this);
        robotControlAdapter = new RobotControlAdapter(this);
        viewPager.setAdapter(robotControlAdapter);
        // Lets the adapter open and close the same loading dialog this activity uses.
        robotControlAdapter.setWaitListener(new RobotControlAdapter.WaitListener() {
            @Override
            public void onWait() {
                showDialog(RobotCleanMapViewAvtivity.this);
            }

            @Override
            public void onStop() {
                closeDialog();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 to 2 leave cleanType unchanged.
                if (position == 0) {
                    cleanType = 1;
                } else if (position == 1) {
                    cleanType = 2;
                } else if (position == 2) {
                    cleanType = 3;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When the pager reports an error, workWarnings shows a toast whose text depends on
        // whether charging or cleaning is under way.
        viewPager.setListener(new NoScrollViewPager.ErrorListener() {
            @Override
            public void error() {
                workWarnings();
            }
        });

        // Paging stays locked until startBtn or handler message 2, 3, 6 or 22 unlocks it.
        viewPager.setNoScroll(true);

        // Each entry matches one case in initStatus, in the order the text view's taps send them.
        String[] strings = new String[]{"auto", "suspend", "relocate", "relocateSuspend",
                "returnNavigation", "returnSuspend", "spot", "circle",    "return",    "break",    "stop"};

        // Cycles through the status strings and feeds them to the handler
        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stepIndex wraps after the eleventh string: once "stop" (index 10) is sent,
                // stepIndex becomes 11, and the next tap resets it to 0 and sends "auto".
                if (stepIndex == strings.length) {
                    stepIndex = 0;
                }
                // arg1 is left at 0, so the handler runs initStatus and then falls to the default
                // branch of its switch.
                Message message = Message.obtain();
                message.obj = strings[stepIndex];
                if (robotHandler != null) {
                    robotHandler.sendMessage(message);
                }
                stepIndex ++;
            }
        });
        initTopic();
    }

    /**
     * Set true by refreshHuiChong and false by refreshStopHuiChong; it chooses between goCharging
     * and stopGoCharging and picks the warning text.
     */
    private boolean isCharge;

    /**
     * Returns true when a toast was shown, which happens only while btnClickStatus is false.
     */
    private boolean workWarnings(){
        boolean warned =false ;
        if (!btnClickStatus ) {
            if (isCharge){
                MToast.show(this, R.string.charing_now_dont_checkmode);
            }else {
                MToast.show(this, R.string.cclean_now_dont_checkmode);
            }
            warned = true;
        }
        return warned;
    }

    /**
     * Drops every pending delayHandler callback, clears the handler and hides the map point view.
     */
    private void stopDelay() {
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        show_may_point.setVisibility(View.GONE);
    }

    private void initTopic() {
        //绑定service服务
        Intent intent = new Intent(this, MymqttService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; conn then receives the
        // binder.
        isBind = bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    private void initErrorListener() {
        if (mService != null) {
            mService.setAddErrorListener(this);
        }
    }

    /**
     * On connect, casts the binder to LocalBinder and registers robotHandler with the service so
     * its messages reach this screen. It also registers this activity as error listener and passes
     * the robot's sn. Disconnection changes nothing here.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MymqttService.LocalBinder binder = (MymqttService.LocalBinder) service;
            mService = binder.getService();
            mService.addActivityListener(robotHandler);
            initErrorListener();
            mService.setRobotSn(sn);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void initExtra() {
        // Without a "robot" extra, robotName, isShared and sn keep their current values.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("robot") != null) {
            BindRobotListBean.DataBean dataBean = (BindRobotListBean.DataBean) getIntent().getExtras().getSerializable("robot");
            if (dataBean != null) {
                robotName = dataBean.getName();
                // The robot counts as shared whenever shareright is anything other than 1.
                isShared = dataBean.getShareright() != 1;
                sn = dataBean.getSn();
            }
        }
    }

    /**
     * Runs on every onResume. Posts the account name and sn with the login token and
     * MymqttService.my2Topic as headers. Code 200 stores the returned data in preferences under
     * "ConfigRobotParas", and code 96 calls backLoginBy96. Other codes do nothing, and a request
     * error shows the drop_line toast.
     */
    private void getConfig() {
        ConfigRobotParasGetBean robotParasGetBean = new ConfigRobotParasGetBean();
        robotParasGetBean.setAccountname(app.getUseBean().getAccountname());
        robotParasGetBean.setSn(sn);

        Map<String, String> header = new HashMap<>();
        header.put("token", app.getLoginToken());
        header.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getConfigRobotParas(robotParasGetBean, header))
                .subscribe(new Observer<ConfigRobotParasGetResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConfigRobotParasGetResBean configRobotParasGetResBean) {
                        // Prints the returned data as JSON to standard output.
                        System.out.println("tester string " + new Gson().toJson(configRobotParasGetResBean.getData()));
                        if (configRobotParasGetResBean.getCode() == 200) {
                            ConfigRobotParasGetResBean.DataBean configDataBean = configRobotParasGetResBean.getData();

                            app.sharePreferenceTools.putModel("ConfigRobotParas", configDataBean);
                        } else if (configRobotParasGetResBean.getCode() == 96) {
                            backLoginBy96();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(RobotCleanMapViewAvtivity.this, R.string.drop_line);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * An onOffRag of 0 shows the saodi string; any other value shows tuodi.
     */
    private void initOnOffRagStatus(Object obj) {
        if (obj instanceof RobotBatteryStatusResBean) {
            RobotBatteryStatusResBean batteryStatusResBean = (RobotBatteryStatusResBean) obj;
            modelNameTv.setText(batteryStatusResBean.getOnOffRag() == 0 ? getString(R.string.saodi) : getString(R.string.tuodi));
        }
    }

    //显示清扫总面积
    private void initWorkStatusArea(Object obj) {
        // Objects that are not a RobotBatteryStatusResBean are ignored; a workArea of 25 shows the
        // label, "：25 " and the area unit.
        if (obj instanceof RobotBatteryStatusResBean) {
            RobotBatteryStatusResBean batteryStatusResBean = (RobotBatteryStatusResBean) obj;
            clean_area_tv.setText(getString(R.string.log_manage_map_display_clean_model) + "：" + batteryStatusResBean.getWorkArea() + " " + getString(R.string.square_meter_unite));

        }
    }

    //显示工作时间
    private void initWorkStatusTime(Object obj) {
        // A workTime of 40 shows the label, "：40 " and the minute unit; other object types are
        // ignored.
        if (obj instanceof RobotBatteryStatusResBean) {
            RobotBatteryStatusResBean batteryStatusResBean = (RobotBatteryStatusResBean) obj;
            working_time_tv.setText(getString(R.string.log_manage_map_display_working_time) + "：" + batteryStatusResBean.getWorkTime() + " " + getString(R.string.minute_unite));

        }
    }

    /**
     * Resets both readouts to zero and produces the same text as initVisiableWorkStatus.
     */
    private void initGoneWorkStatus() {
        working_time_tv.setText(getString(R.string.log_manage_map_display_working_time) + "：" + 0 + " " + getString(R.string.minute_unite));
        clean_area_tv.setText(getString(R.string.log_manage_map_display_clean_model) + "：" + 0 + " " + getString(R.string.square_meter_unite));
    }

    private void initVisiableWorkStatus() {
        working_time_tv.setText(getString(R.string.log_manage_map_display_working_time) + "：0 " + getString(R.string.minute_unite));
        clean_area_tv.setText(getString(R.string.log_manage_map_display_clean_model) + "：0 " + getString(R.string.square_meter_unite));
    }

    /**
     * Index into the status string array used by the text view's tap handler.
     */
    int stepIndex = 0;

    /**
     * isChargeStatus is true while the robot reports slotCharging or wireCharging, and it keeps
     * the level icons from replacing the charging icon. isChargeFull is true only at battery level
     * 100.
     */
    private boolean isChargeStatus = false, isChargeFull = false;
    /**
     * Lets showChargeLogin change the icon only once until a message without a charge status
     * resets it.
     */
    private boolean isChongdian = false;

    private void initBatteryStatus(Object o) {
        if (o != null && o instanceof RobotBatteryStatusResBean) {
            RobotBatteryStatusResBean robotBatteryStatusResBean = (RobotBatteryStatusResBean) o;
            // A non-empty chargeStatus only updates the charging flags, and unknown values leave
            // isChargeStatus unchanged. The battery level is read only from messages with an empty
            // chargeStatus.
            if (!TextUtils.isEmpty(robotBatteryStatusResBean.getChargeStatus())){
                switch (robotBatteryStatusResBean.getChargeStatus()){
                    case "going":
                        isChargeStatus=false;
                        break;
                    case "slotCharging":
                        isChargeStatus=true;
                        showChargeLogin();
                        break;
                    case "wireCharging":
                        isChargeStatus=true;
                        showChargeLogin();
                        break;
                    case "idle":
                        isChargeStatus=false;
                        break;
                    case "fail":
                        isChargeStatus=false;
                        break;
                }
            }else{
                isChongdian = false;
                initBatteryInfo(robotBatteryStatusResBean.getBatteryInfo());
            }
        }
    }

    /**
     * Sets the charging or full-battery icon according to isChargeFull, then marks it as shown.
     */
    private void showChargeLogin() {
        if (!isChongdian) {

            if (!isChargeFull)
                power_image.setImageResource(R.mipmap.chongdian);
            else
                power_image.setImageResource(R.mipmap.battery_full);
            isChongdian = true;

        }
    }

    /**
     * Level 100 sets isChargeFull and calls showChargeLogin, and then the band checks run. For
     * example, at 100 while not charging, battery_full is set first and then replaced by
     * ic_high_power. The bands are 1 to 10 null, 11 to 50 low, 51 to 70 medium and 71 to 100 high;
     * 0 or values outside 0 to 100 leave the icon unchanged.
     */
    private void initBatteryInfo(int batteryInfo) {
        if (batteryInfo == 100) {
            isChargeFull = true;
            showChargeLogin();
        } else {
            isChargeFull = false;
        }
        if (batteryInfo > 0 && batteryInfo <= 10) {
            if (!isChargeStatus)
                power_image.setImageResource(R.mipmap.ic_null_power);
        } else if (batteryInfo > 10 && batteryInfo <= 50) {
            if (!isChargeStatus)
                power_image.setImageResource(R.mipmap.ic_low_power);
        } else if (batteryInfo > 50 && batteryInfo <= 70) {
            if (!isChargeStatus)
                power_image.setImageResource(R.mipmap.ic_medium_power);
        } else if (batteryInfo > 70 && batteryInfo <= 100) {
            if (!isChargeStatus)
                power_image.setImageResource(R.mipmap.ic_high_power);
        }
    }

    /**
     * Receives both the service's messages and the text view's test strings. Nothing is done once
     * the activity is finishing. A String obj is handled first by initStatus, and then arg1
     * chooses a further update.
     */
    private Handler robotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //刷新所有控件
            if (isFinishing()) {

                return;
            }
            if (msg.obj != null && msg.obj instanceof String) {
                initStatus((String) msg.obj);
            }
            switch (msg.arg1) {
                case 19://拖地/扫地状态
                    initOnOffRagStatus(msg.obj);
                    break;
                case 16://电池电量
                    initBatteryStatus(msg.obj);
                    break;
                case 23://工作时间
                    // clean_data_layout is made visible only by refreshStart in mode 1, so time
                    // and area update only during auto cleaning.
                    if (clean_data_layout.getVisibility() == View.VISIBLE) {
                        initWorkStatusTime(msg.obj);
                    }
                    break;
                case 18://清扫总面积

                    if (clean_data_layout.getVisibility() == View.VISIBLE) {
                        initWorkStatusArea(msg.obj);
                    }
                    break;
                case 24:
                    robotControlAdapter.clearMap();//机器人开始循迹,清理地图控件
                    break;
                // Messages 2 and 6 close the dialog and unlock paging, 3 only unlocks it, 22
                // unlocks it and reopens the dialog, and 4 only closes the dialog.
                case 2:
                    closeDialog();
                    viewPager.setNoScroll(false);
                    break;
                case 3:
                    viewPager.setNoScroll(false);
                    break;
                case 6:
                    closeDialog();
                    viewPager.setNoScroll(false);
                    break;
                case 22:
                    viewPager.setNoScroll(false);
                    showDialog(RobotCleanMapViewAvtivity.this);
                    break;
                case 4:
                    closeDialog();
                    break;
                case 7://当前地图
                    closeDialog();
                    // msg.obj is cast to the map type, and the refresh is skipped while the
                    // activity is paused.
                    if (!isPause) {
                        MapCurBean mapCurBean = (MapCurBean) msg.obj;
                        robotControlAdapter.refreshCur(mapCurBean);
                    }
                    break;
                case 8://完整地图
                    closeDialog();
                    if (!isPause) {
                        MapTotalBean mapTotalBean = (MapTotalBean) msg.obj;
                        robotControlAdapter.refreshAll(mapTotalBean);
                    }


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the dialog first, then maps a robot status to the tab, buttons and readouts. Statuses
     * not listed only close the dialog and reset isClick.
     */
    private void initStatus(String status) {
        closeDialog();
        switch (status) {
            case "auto":
                // Selects page 0 before refreshStart, which then takes the branch for cleanType.
                viewPager.setCurrentItem(0);
                refreshStart();
                break;
            case "suspend":
                initGoneWorkStatus();
                refreshPause();

                break;
            case "relocate":
                initGoneWorkStatus();

                refreshStart();
                break;
            case "relocateSuspend":
                initGoneWorkStatus();

                refreshPause();
                break;
            case "returnNavigation":
                initGoneWorkStatus();

                refreshHuiChong();
                break;
            case "returnSuspend":
                initGoneWorkStatus();
                // refreshStopHuiChong calls refreshPause again, so this case and "break" reach the
                // same idle state despite their different order.
                refreshPause();
                refreshStopHuiChong();
                break;
            case "spot":
                initGoneWorkStatus();

                viewPager.setCurrentItem(2);
                // Hides the charge button during spot and edge cleaning; auto, border and locate
                // show it again when cleaning pauses.
                charge_btn.setVisibility(View.GONE);
                refreshStart();
                break;
            case "circle":
                initGoneWorkStatus();

                viewPager.setCurrentItem(1);
                charge_btn.setVisibility(View.GONE);
                refreshStart();
                break;
            case "return":
                initGoneWorkStatus();

                refreshHuiChong();
                break;
            case "break":
                initGoneWorkStatus();

                refreshStopHuiChong();
                refreshPause();
                break;
            case "stop":
                initGoneWorkStatus();

                refreshPause();
                refreshStopHuiChong();
                break;
        }
        isClick = false;
    }

    @Override
    protected int getId() {
        // Sets the title bar color before the layout id is returned.
        titleColor = R.color.MainGreen;
        return R.layout.robot_clean_map_view_activity;
    }

    @Override
    public void onClick(View v) {
        if (!AndroidClickCheckUtil.isFastClick()) return;
        isClick = true;
        // Any other view registered with this listener only sets isClick.
        if (v.getId() == R.id.start_pause_btn) {
            changeStatus();
        } else if (v.getId() == R.id.charge_btn) {
            changeChargeStatus();
        }
    }

    /**
     * Highlights the auto tab, shows the auto animation on page 0, hides the data panel and
     * restores the start icon; border and locate do the same for pages 1 and 2.
     */
    private void auto() {
        clean_data_layout.setVisibility(View.GONE);
        initGoneWorkStatus();
        auto_tv.setTextColor(getResources().getColor(R.color.MainGreen));
        robotControlAdapter.showGifRes(R.mipmap.temp_auto_clean_map, 0);
        auto_clean_line.setVisibility(View.VISIBLE);

        border_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        border_clean_line.setVisibility(View.INVISIBLE);

        locate_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        locate_clean_line.setVisibility(View.INVISIBLE);
        robotControlAdapter.hideBgClean(0);
        charge_btn.setVisibility(View.VISIBLE);
        start_pause_btn.setBackgroundResource(R.mipmap.ic_start_clean);
    }

    private void border() {
        clean_data_layout.setVisibility(View.GONE);
        initGoneWorkStatus();

        robotControlAdapter.showGifRes(R.mipmap.temp_border_clean_map, 1);

        auto_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        auto_clean_line.setVisibility(View.INVISIBLE);

        border_tv.setTextColor(getResources().getColor(R.color.MainGreen));
        border_clean_line.setVisibility(View.VISIBLE);

        locate_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        locate_clean_line.setVisibility(View.INVISIBLE);
        robotControlAdapter.hideBgClean(0);
        charge_btn.setVisibility(View.VISIBLE);
        start_pause_btn.setBackgroundResource(R.mipmap.ic_start_clean);
    }

    private void locate() {
        clean_data_layout.setVisibility(View.GONE);
        initGoneWorkStatus();

        robotControlAdapter.showGifRes(R.mipmap.temp_locate_clean_map, 2);

        auto_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        auto_clean_line.setVisibility(View.INVISIBLE);

        border_tv.setTextColor(getResources().getColor(R.color.textColorHint));
        border_clean_line.setVisibility(View.INVISIBLE);

        locate_tv.setTextColor(getResources().getColor(R.color.MainGreen));
        locate_clean_line.setVisibility(View.VISIBLE);
        robotControlAdapter.hideBgClean(0);
        charge_btn.setVisibility(View.VISIBLE);
        start_pause_btn.setBackgroundResource(R.mipmap.ic_start_clean);
    }

    /**
     * 回充
     */
    private void huichong() {
        // goCharging is sent only once the service is bound.
        if (mService == null) {
            return;
        }
        mService.sendToClient("goCharging");
    }

    /**
     * Marks the robot as returning to charge. It swaps the charge icon, hides the map and mode
     * label on the current page, shows the return animation and locks the buttons through
     * pauseBtn. For example, with cleanType 2, page 1 is changed.
     */
    private void refreshHuiChong() {
        robotControlAdapter.hideBgClean(0);
        charge_btn.setBackgroundResource(R.mipmap.close_hc);
        robotControlAdapter.showMap(View.GONE, cleanType - 1);
        robotControlAdapter.showGifRes(R.mipmap.huichong, cleanType - 1);
        robotControlAdapter.showCleanType(View.GONE, cleanType - 1);
        clean_data_layout.setVisibility(View.GONE);
        pauseBtn();
        isCharge = true;
    }

    private void stopHuichong() {
        // Sends stopGoCharging to the bound service.
        mService.sendToClient("stopGoCharging");
    }

    /**
     * Restores the charge icon and the mode label, then returns the mode tab and buttons to idle
     * through refreshPause.
     */
    private void refreshStopHuiChong() {
        charge_btn.setBackgroundResource(R.mipmap.ic_charge_common);
        robotControlAdapter.showCleanType(View.VISIBLE, cleanType - 1);
        refreshPause();
        isCharge = false;
    }

    /**
     * When offline, shows the drop_line toast and no dialog. Otherwise isCharge decides whether
     * the tap starts or stops the return to charge.
     */
    private void changeChargeStatus() {
        if (!TcpConstants.isNetworkAvailable(this)) {
            MToast.show(this, R.string.drop_line);
            return;
        }
        showDialog(this);

        if (isCharge)
            stopHuichong();
        else
            huichong();
    }

    /**
     * When offline, only a toast is shown. Otherwise isCleanLaunch turns the tap into pause()
     * while running or start() while idle.
     */
    private void changeStatus() {
        if (!TcpConstants.isNetworkAvailable(this)) {
            MToast.show(this, R.string.drop_line);

            return;
        }
        showDialog(this);

        if (isCleanLaunch) {
            pause();
        } else {
            start();
        }
    }

    private void pause() {
        if (mService == null) {
            return;
        }
        if (isClick)
            mService.sendToClient("pause");
    }

    /**
     * Sends the command for the selected page; for example, page 1 gives cleanType 2, which sends
     * "edgeWays".
     */
    private void start() {
        if (mService == null) {
            return;
        }
        showDialog(this);
        if (cleanType == 2) {
            if (isClick)
                mService.sendToClient("edgeWays");
        } else if (cleanType == 3) {
            if (isClick)
                mService.sendToClient("spot");
        } else if (cleanType == 1) {
            if (isClick)
                mService.sendToClient("auto");
        }
    }

    /**
     * Redraws the tab for the current mode, then returns the buttons to idle through startBtn.
     */
    public void refreshPause() {
        if (cleanType == 1) {
            auto();
        } else if (cleanType == 2) {
            border();
        } else if (cleanType == 3) {
            locate();
        }
        startBtn();
    }

    /**
     * Only auto mode shows the live map and the time/area panel; edge and spot show their
     * animations instead. cleanType is printed to standard output.
     */
    public void refreshStart() {
        System.out.println("tester --- " + cleanType);
        if (cleanType == 1) {
            initVisiableWorkStatus();
            robotControlAdapter.showMap(View.VISIBLE, cleanType - 1);
            clean_data_layout.setVisibility(View.VISIBLE);
        } else if (cleanType == 2) {
            robotControlAdapter.hideBgClean(0);
            robotControlAdapter.showGifRes(R.mipmap.yanbian, 1);
        } else if (cleanType == 3) {
            robotControlAdapter.showGifRes(R.mipmap.dingdian, 2);
            robotControlAdapter.hideBgClean(0);
        }
        pauseBtn();
    }

    /**
     * Puts the screen in the running state: paging locked, warnings enabled, and the next tap of
     * start/pause sends pause.
     */
    private void pauseBtn() {
        btnClickStatus = false;
        viewPager.setNoScroll(true);
        isCleanLaunch = true;
        start_pause_btn.setBackgroundResource(R.mipmap.ic_pause_clean);
    }

    /**
     * Puts the screen in the idle state: paging unlocked, and in auto mode the map and data panel
     * hidden.
     */
    private void startBtn() {
        btnClickStatus = true;
        viewPager.setNoScroll(false);
        if (cleanType == 1) {
            robotControlAdapter.showMap(View.GONE, cleanType - 1);
            clean_data_layout.setVisibility(View.GONE);
        }
        isCleanLaunch = false;
        start_pause_btn.setBackgroundResource(R.mipmap.ic_start_clean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView titleTv = (TextView) findViewById(R.id.title_textview);
        titleTv.setText(robotName);
        getConfig();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }


    /**
     * Clears robotName and drops pending handler messages. It unbinds only after a successful bind
     * and removes the pager's views before the base class tears down.
     */
    @Override
    protected void onDestroy() {

        robotName = "";
        if (robotHandler != null) {
            robotHandler.removeCallbacksAndMessages(null);
        }
        if (isBind) {
            unbindService(conn);
            isBind = false;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (robotControlAdapter != null) {
            robotControlAdapter.clearMap();
            robotControlAdapter.removeView();
        }
    }
}
