/*
 * Shows and edits one robot's settings: suction, water, wifi-auto, mute, do-not-disturb and
 * breakpoint, plus find-robot, rename and unbind. The sn comes from the "robot" extra. Parameters
 * come from the preference cache when its sn matches, else from getConfig, and initBoundar writes
 * them into the views while initNow blocks outgoing traffic. A user change goes to the robot as
 * JSON through mService; when a reply mentions that key, msg calls saveConfig, which posts the
 * full parameter set only if it differs from oldBean and then reloads it. onDestroy makes a last
 * saveConfig before detaching the callback.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.ConfigRobotParasResBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.UnBindRobotReqBean;
import com.app.lynkbey.bean.UnBindRobotResBean;
import com.app.lynkbey.bean.UpdateRobotNameReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered in init as mService's message callback, so robot replies reach msg until onDestroy
 * clears it.
 */
public class RobotSettingActivity extends BaseActivity implements View.OnClickListener, MymqttService.RobotMsgCallback {

    /**
     * Snapshot of the parameters as last loaded or last posted; saveConfig compares its JSON
     * against this to decide whether anything must be sent.
     */
    private ConfigRobotParasGetResBean.DataBean oldBean;
    /**
     * Working copy that saveConfig fills from the view state and posts; until a config is loaded
     * it is null and saveConfig does nothing.
     */
    private ConfigRobotParasGetResBean.DataBean robotParasBean;
    private int suctionAdjust = 4; // 2强 3中 4弱
    private int waterAdjust = 3; // 1高 2中 3低

    private TextView device_name_edt, suctionSmallTv, suctionMediumTv, suctionLargeTv, waterLowTv, waterMediumTv, waterHighTv, defaultQuietTimeTv;
    private Switch wifiSwitch, muteSwitch, quietSwitch, breakPointSwitch;
    /**
     * Mirrors of the switch states kept by the listeners and by initBoundar; saveConfig reads
     * these fields, not the switches.
     */
    private boolean wifiOpen, muteOpen, quietOpen, breakPointOpen;
    private ImageView robotIconImg, robotIconGif;
    private RelativeLayout findMasterLayout;
    /**
     * Serial of the robot from the "robot" extra; it goes into every command and request and
     * decides whether the cached config can be used.
     */
    private String sn = "";

    private boolean isClick = false;    // 状态改变是否有下发
    private boolean initNow = false;    // 初始化中则不可发送数据
    /**
     * Key of the last command sent by sendAdjust; msg saves only when a reply contains it.
     */
    private String orderName = "";
    /**
     * Rename dialog builder, reused across calls, and the dialog it last created, which is
     * dismissed before a new one is built.
     */
    AlertDialog.Builder builder = null;
    AlertDialog alertDialog = null;

    @Override
    protected void init(Bundle savedInstanceState) {

        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.setting_device_title));
        // When isShared is true the share row and its divider are hidden; its click listener is
        // still attached below.
        if (isShared) {
            findViewById(R.id.share_layout).setVisibility(View.GONE);
            findViewById(R.id.share_line).setVisibility(View.GONE);
        }
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.status_layout).setOnClickListener(this);
        findViewById(R.id.clean_log_layout).setOnClickListener(this);
        findViewById(R.id.appoint_layout).setOnClickListener(this);
        findViewById(R.id.quiet_time_layout).setOnClickListener(this);
        findViewById(R.id.about_machine_layout).setOnClickListener(this);
        findViewById(R.id.cancel_bind_btn).setOnClickListener(this);
        device_name_edt = (TextView) findViewById(R.id.device_name_edt);
        suctionSmallTv = (TextView) findViewById(R.id.suction_small_tv);
        suctionMediumTv = (TextView) findViewById(R.id.suction_medium_tv);
        suctionLargeTv = (TextView) findViewById(R.id.suction_large_tv);
        waterLowTv = (TextView) findViewById(R.id.water_low_tv);
        waterMediumTv = (TextView) findViewById(R.id.water_medium_tv);
        waterHighTv = (TextView) findViewById(R.id.water_high_tv);
        wifiSwitch = (Switch) findViewById(R.id.wifi_switch);
        muteSwitch = (Switch) findViewById(R.id.mute_switch);
        quietSwitch = (Switch) findViewById(R.id.quiet_switch);
        breakPointSwitch = (Switch) findViewById(R.id.breakpoint_switch);
        defaultQuietTimeTv = (TextView) findViewById(R.id.default_quiet_time);
        robotIconImg = (ImageView) findViewById(R.id.find_master_img);
        robotIconGif = (ImageView) findViewById(R.id.find_master_gif);
        findMasterLayout = (RelativeLayout) findViewById(R.id.find_master_layout);
        findMasterLayout.setOnClickListener(this);
        suctionSmallTv.setOnClickListener(this);
        suctionMediumTv.setOnClickListener(this);
        suctionLargeTv.setOnClickListener(this);
        waterLowTv.setOnClickListener(this);
        waterMediumTv.setOnClickListener(this);
        waterHighTv.setOnClickListener(this);

        // initExtra runs before the switch listeners exist, so a config applied from the cache
        // sets the switches without firing any listener.
        initExtra();

        // Wifi-auto has no robot command; a change goes straight to saveConfig, which posts only
        // when the value differs from oldBean.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifiOpen = isChecked;
                saveConfig();// wifi 自动开关监听
            }
        });

        // Mute is sent inverted: checked sends 0 and unchecked sends 1, matching muteswitch where
        // 0 means muted.
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                muteOpen = isChecked;
                sendAdjust(isChecked ? 0 : 1, "mute"); // 静音开关监听
            }
        });

        // Do-not-disturb and breakpoint exclude each other. Turning this on unchecks breakpoint
        // first, which fires that listener and sends breakpoint 0 before disturbMode 1 is sent
        // here, leaving orderName as disturbMode.
        quietSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                quietOpen = isChecked;
                if (quietOpen) {
                    breakPointSwitch.setChecked(false);
                    findViewById(R.id.quiet_time_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.quiet_time_layout).setVisibility(View.GONE);
                }
                sendAdjust(isChecked ? 1 : 0, "disturbMode"); //免打扰开关监听
            }
        });

        // Turning breakpoint on unchecks do-not-disturb, whose listener then hides the quiet time
        // row and sends disturbMode 0 before breakpoint 1 is sent here.
        breakPointSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                breakPointOpen = isChecked;
                if (breakPointOpen) {
                    quietSwitch.setChecked(false);
                }
                sendAdjust(isChecked ? 1 : 0, "breakpoint");// 断点开关监听
            }
        });

        device_name_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNicknameDialog();
            }
        });

        // The gif is loaded once and kept hidden; later code only toggles visibility, and
        // saveConfig reads that visibility as findhost.
        addGif(R.mipmap.find_master_click_once);
        robotIconGif.setVisibility(View.INVISIBLE);
        robotIconImg.setVisibility(View.VISIBLE);

        // Replies from the robot are delivered to msg from here on; onDestroy removes the
        // callback.
        if (mService != null) {
            mService.setMsgCallback(this);
        }
    }

    private void initExtra() {

        device_name_edt.setText(robotName);

        // When the extra holds no robot, sn keeps its initial value.
        BindRobotListBean.DataBean robot = (BindRobotListBean.DataBean) getIntent().getExtras().getSerializable("robot");
        if (robot != null) {

            sn = robot.getSn();
        }


        // The cache key does not include sn, so the cached values are shown only when they are
        // this robot's. Otherwise, or with nothing cached, getConfig loads them.
        ConfigRobotParasGetResBean.DataBean dataBean = app.sharePreferenceTools.getModel("ConfigRobotParas",
                ConfigRobotParasGetResBean.DataBean.class);

        if (dataBean != null && TextUtils.equals(sn, dataBean.getSn())) {
            initBoundar(dataBean);
        } else {
            getConfig();
        }
    }

    /**
     * Sends one setting to the robot, e.g. sendAdjust(3, "fanSpeed") builds
     * {"fanSpeed":3,"sn":sn,"clientTopicApp":my2Topic}. While initNow is set it does nothing, so
     * switch changes made by initBoundar are not echoed back. It shows the progress dialog, which
     * msg closes, and sets isClick so the matching reply triggers saveConfig.
     */
    private void sendAdjust(int position, String name) {
        if (!initNow) {
            orderName = name;
            String msg = "{\"" + name + "\":" + position + ",\"sn\":\"" + sn + "\",\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"}";
            showDialog(this);
            mService.sendMsgToRobot(msg); // 发送指令给机器人
            isClick = true;

        }
    }

    /**
     * Same message format as sendAdjust, but with no initNow check, no progress dialog and no
     * isClick, so its reply never leads to a save.
     */
    private void sendMaster(int position, String name) {
        String msg = "{\"" + name + "\":" + position + ",\"sn\":\"" + sn + "\",\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"}";
        mService.sendMsgToRobot(msg); // 发送指令给机器人
    }

    /**
     * Called for each robot reply. Every reply closes the progress dialog. A reply mentioning
     * findMe never saves; otherwise a reply containing the pending orderName while isClick is set
     * clears both and persists the state with saveConfig. Replies for other keys leave the pending
     * command waiting.
     */
    @Override
    public void msg(String json) {

        closeDialog();

        if (!json.contains("findMe")) {
            if (json.contains(orderName) && isClick) {
                isClick = false;
                saveConfig();
                orderName = "";
            }
        }


    }

    /**
     * Highlights one suction button: 4 small, 3 medium, 2 large; other values leave the selection
     * unchanged. Unlike setWaterAdjust it does not touch robotParasBean; saveConfig copies
     * suctionAdjust there instead.
     */
    private void setSuctionAdjust(int position) {

        if (position == 4) {
            suctionSmallTv.setSelected(true);
            suctionMediumTv.setSelected(false);
            suctionLargeTv.setSelected(false);
        } else if (position == 3) {
            suctionSmallTv.setSelected(false);
            suctionMediumTv.setSelected(true);
            suctionLargeTv.setSelected(false);
        } else if (position == 2) {
            suctionSmallTv.setSelected(false);
            suctionMediumTv.setSelected(false);
            suctionLargeTv.setSelected(true);
        }

    }

    /**
     * Highlights one water button: 3 low, 2 medium, 1 high; other values change no selection. It
     * also writes the value into robotParasBean once one is loaded.
     */
    private void setWaterAdjust(int position) {

        if (robotParasBean != null) {
            robotParasBean.setWatervol(position);
        }

        if (position == 3) {
            waterLowTv.setSelected(true);
            waterMediumTv.setSelected(false);
            waterHighTv.setSelected(false);
        } else if (position == 2) {
            waterLowTv.setSelected(false);
            waterMediumTv.setSelected(true);
            waterHighTv.setSelected(false);
        } else if (position == 1) {
            waterLowTv.setSelected(false);
            waterMediumTv.setSelected(false);
            waterHighTv.setSelected(true);
        }

    }

    /**
     * Loads the drawable into the gif view through Glide with default request options.
     */
    private void addGif(int res) //进行展示
    {
        RequestOptions options = new RequestOptions();
        Glide.with(this).load(res).apply(options).into(robotIconGif);

    }

    @Override
    protected int getId() {
        return R.layout.robot_setting_activity;
    }


    /**
     * Writes a loaded config into the fields and views. While initNow is true the switch listeners
     * it triggers neither send commands nor save; it is cleared at the end so later user changes
     * go out.
     */
    private void initBoundar(ConfigRobotParasGetResBean.DataBean bean) {
        initNow = true;
        // Both clones are taken before any switch is set. The wifi listener calls saveConfig
        // during the load, and saveConfig sends nothing until initNow is false again.
        robotParasBean = (ConfigRobotParasGetResBean.DataBean) bean.clone();
        oldBean = (ConfigRobotParasGetResBean.DataBean) bean.clone();

        // Fields are updated along with the highlights so a later saveConfig posts the loaded
        // values instead of the defaults 4 and 3.
        suctionAdjust = bean.getSuctionforce();//读取吸力设置 2强 3中 4弱
        waterAdjust = bean.getWatervol();
        setSuctionAdjust(suctionAdjust);
        setWaterAdjust(waterAdjust);

        // Any wifiauto value other than 1 counts as off; donotswitch, conscan and findhost below
        // are read the same way.
        if (bean.getWifiauto() == 1) {//设置wifi开关
            wifiSwitch.setChecked(true);
            wifiOpen = true;
        } else {
            wifiSwitch.setChecked(false);
            wifiOpen = false;
        }

        // Order matters: breakpoint is applied after do-not-disturb, so a config with both set to
        // 1 ends with breakpoint checked and do-not-disturb unchecked.
        muteSetting(bean.getMuteswitch());//设置静音开关
        quietSwitchSetting(bean.getDonotswitch());//设置勿扰开关
        breakPointSetting(bean.getConscan());////设置断点开关
        // findhost 1 shows the gif instead of the still image; saveConfig turns that visibility
        // back into findhost.
        if (bean.getFindhost() == 1) {
            robotIconGif.setVisibility(View.VISIBLE);
            robotIconImg.setVisibility(View.INVISIBLE);
        } else {
            robotIconGif.setVisibility(View.INVISIBLE);
            robotIconImg.setVisibility(View.VISIBLE);

        }
        initNow = false;
    }

    /**
     * Value 1 checks do-not-disturb, clears breakpoint and shows the quiet time row; any other
     * value unchecks it and hides the row.
     */
    private void quietSwitchSetting(int order) {

        if (order == 1) {
            quietSwitch.setChecked(true);
            quietOpen = true;
            breakPointOpen = false;
            breakPointSwitch.setChecked(false);
            findViewById(R.id.quiet_time_layout).setVisibility(View.VISIBLE);
        } else {
            quietSwitch.setChecked(false);
            quietOpen = false;
            findViewById(R.id.quiet_time_layout).setVisibility(View.GONE);
        }

    }

    /**
     * Value 1 checks breakpoint and clears do-not-disturb; any other value only unchecks
     * breakpoint.
     */
    private void breakPointSetting(int order) {

        if (order == 1) {
            breakPointSwitch.setChecked(true);
            breakPointOpen = true;
            quietOpen = false;
            quietSwitch.setChecked(false);
        } else {
            breakPointSwitch.setChecked(false);
            breakPointOpen = false;
        }
    }

    /**
     * Inverted mapping: muteswitch 0 means muted, so 0 checks the switch and any other value
     * unchecks it.
     */
    private void muteSetting(int order) {

        if (order == 0) {
            muteSwitch.setChecked(true);
            muteOpen = true;
        } else {
            muteSwitch.setChecked(false);
            muteOpen = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isClick on every resume drops any pending command, so a reply that arrives
        // later no longer triggers saveConfig.
        isClick = false;
    }

    /**
     * Fetches the robot's parameters for this account and sn. Code 200 replaces the shared cache
     * entry and applies the data through initBoundar; code 96 calls backLoginBy96; other codes do
     * nothing, and a transport error shows the offline toast.
     */
    private void getConfig() {
        ConfigRobotParasGetBean bean = new ConfigRobotParasGetBean();
        bean.setAccountname(app.getUseBean().getAccountname());
        bean.setSn(sn);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getConfigRobotParas(bean, map)).subscribe(new Observer<ConfigRobotParasGetResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ConfigRobotParasGetResBean configRobotParasGetResBean) {
                if (configRobotParasGetResBean.getCode() == 200) {
                    ConfigRobotParasGetResBean.DataBean bean = configRobotParasGetResBean.getData();
                    app.sharePreferenceTools.putModel("ConfigRobotParas", bean);
                    initBoundar(bean);
                } else if (configRobotParasGetResBean.getCode() == 96) {
                    backLoginBy96();
                }
            }

            @Override
            public void onError(Throwable e) {
                MToast.show(RobotSettingActivity.this, R.string.drop_line);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Posts robotName for this sn. Code 200 runs getBindRobot to show the stored name, 96 calls
     * backLoginBy96, and other codes only toast while robotName keeps the new value.
     */
    private void saveRobotName() {

        showDialog(this);
        UpdateRobotNameReqBean robotNameReqBean = new UpdateRobotNameReqBean();
        robotNameReqBean.setName(robotName);
        robotNameReqBean.setSn(sn);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);


        showDialog(this);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getUpdateRobotName(robotNameReqBean, map)).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseEntity configRobotParasResBean) {
                closeDialog();
                if (configRobotParasResBean.getCode() == 200) {
                    getBindRobot();
                } else if (configRobotParasResBean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    MToast.show(RobotSettingActivity.this, getString(R.string.drop_line));
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure, robotName goes back to the name the field still shows, and the
                // field shows it again.
                robotName = device_name_edt.getText().toString();
                device_name_edt.setText(robotName);
                MToast.show(RobotSettingActivity.this, R.string.drop_line);
                closeDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reloads the account's bound robots to refresh this robot's name and intent extra.
     */
    private void getBindRobot() {

        GetBindRobotListBean bindRobotListBean = new GetBindRobotListBean();
        bindRobotListBean.setPhone(app.getUseBean().getAccountname());
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getBindRobot(bindRobotListBean, map)).subscribe(new Observer<BindRobotListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BindRobotListBean bindRobotListBean) {

                if (bindRobotListBean.getCode() == 96) {
                    backLoginBy96();
                    return;
                }

                // The first robot with this sn supplies the displayed name, and its bean replaces
                // the "robot" extra, so the log, appointment and quiet time screens, which copy
                // this intent's extras, get the new name.
                if (bindRobotListBean != null && bindRobotListBean.getData() != null) {
                    for (int b = 0; b < bindRobotListBean.getData().size(); b++) {
                        if (bindRobotListBean.getData().get(b).getSn().equals(sn)) {
                            device_name_edt.setText(bindRobotListBean.getData().get(b).getName());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("robot", bindRobotListBean.getData().get(b));
                            getIntent().putExtras(bundle);
                            break;
                        }
                    }

                }
            }

            // On failure the field shows robotName, which already holds the name just posted.
            @Override
            public void onError(Throwable e) {
                device_name_edt.setText(robotName);
                MToast.show(RobotSettingActivity.this, R.string.drop_line);

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Persists the view state to the server. It does nothing before a config is loaded or while
     * initBoundar runs. It fills robotParasBean from the fields and posts only if its JSON differs
     * from oldBean's; e.g. tapping medium suction over a loaded 4 makes suctionforce 3 differ,
     * while a repeat call with no change sends nothing.
     */
    private void saveConfig() {

        if (robotParasBean != null && !initNow) {


            // robotid receives the trimmed name shown in the field.
            robotParasBean.setRobotid(device_name_edt.getText().toString().trim());
            robotParasBean.setSuctionforce(suctionAdjust);
            robotParasBean.setWatervol(waterAdjust);
            robotParasBean.setWifiauto(wifiOpen ? 1 : 0);
            // Muted is stored as 0 and unmuted as 1, matching muteSetting.
            robotParasBean.setMuteswitch(muteOpen ? 0 : 1);
            robotParasBean.setDonotswitch(quietOpen ? 1 : 0);
            robotParasBean.setConscan(breakPointOpen ? 1 : 0);
            // findhost comes from the gif visibility, so a call during the 2-second find animation
            // stores 1.
            robotParasBean.setFindhost((robotIconGif.getVisibility() == View.VISIBLE) ? 1 : 0);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter.format(curDate);


            // The timestamps are set only after the comparison, so they never count as a change;
            // oldBean is cloned after they are set, so both sides carry them next time.
            if (!new Gson().toJson(robotParasBean).equals(new Gson().toJson(oldBean))) {//对象比较

                robotParasBean.setCreatedate(str);
                robotParasBean.setUpdatedate(str);
                // The snapshot is taken before the request, so after a failed post a later call
                // sends again only if some value changes.
                oldBean = (ConfigRobotParasGetResBean.DataBean) robotParasBean.clone();

                Map<String, String> map = new HashMap<>();
                map.put("token", app.getLoginToken());
                map.put("mac", MymqttService.my2Topic);
                RetrofitFactory.apply(RetrofitFactory.getService(Api.class).configRobotParas(robotParasBean, map)).subscribe(new Observer<ConfigRobotParasResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ConfigRobotParasResBean configRobotParasResBean) {
                        closeDialog();
                        if (configRobotParasResBean.getCode() == 200) {


                            // getConfig reloads and re-caches the stored parameters and runs
                            // initBoundar, which re-clones both beans from the server's copy.
                            getConfig();
                        } else if (configRobotParasResBean.getCode() == 96) {
                            backLoginBy96();
                        } else {
                            MToast.show(RobotSettingActivity.this, getString(R.string.drop_line));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(RobotSettingActivity.this, R.string.drop_line);
                        closeDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }

    /**
     * Handles the screen's click targets and continues only when AndroidClickCheckUtil.isFastClick
     * returns true. The name field and the switches have their own listeners and skip this check.
     */
    @Override
    public void onClick(View v) {

        if (!AndroidClickCheckUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // Unbinding first asks for confirmation in cancelDialog.
            case R.id.cancel_bind_btn:

                cancelDialog();

                break;
            // Sub-screens get either just the sn or a copy of all this intent's extras, including
            // the "robot" bean.
            case R.id.share_layout:
                Intent shareIntent = new Intent(RobotSettingActivity.this, ShareFriendActivity.class);
                shareIntent.putExtra("sn", sn);
                jumpActivity(shareIntent, false);
                break;
            case R.id.status_layout:

                Intent intent = new Intent(RobotSettingActivity.this, MaterialStatusActivity.class);
                intent.putExtra("sn", sn);
                jumpActivity(intent, false);

                break;
            case R.id.clean_log_layout:

                Intent logIntent = new Intent(RobotSettingActivity.this, LogManagementActivity.class);
                logIntent.putExtras(getIntent().getExtras());
                jumpActivity(logIntent, false);


                break;
            case R.id.suction_small_tv:

                // Each suction button sets the field, moves the highlight at once, then sends
                // fanSpeed; the server save follows only after the robot's reply, through msg.
                suctionAdjust = 4;
                setSuctionAdjust(suctionAdjust);
                sendAdjust(suctionAdjust, "fanSpeed");
                break;
            case R.id.suction_medium_tv:
                suctionAdjust = 3;
                setSuctionAdjust(suctionAdjust);
                sendAdjust(suctionAdjust, "fanSpeed");
                break;
            case R.id.suction_large_tv:
                suctionAdjust = 2;
                setSuctionAdjust(suctionAdjust);
                sendAdjust(suctionAdjust, "fanSpeed");
                break;


            // Water buttons work the same way with the spary key; setWaterAdjust also writes the
            // value into robotParasBean directly.
            case R.id.water_low_tv:

                waterAdjust = 3;
                setWaterAdjust(waterAdjust);
                sendAdjust(waterAdjust, "spary");
                break;


            case R.id.water_medium_tv:

                waterAdjust = 2;
                setWaterAdjust(waterAdjust);
                sendAdjust(waterAdjust, "spary");
                break;


            case R.id.water_high_tv:

                waterAdjust = 1;
                setWaterAdjust(waterAdjust);
                sendAdjust(waterAdjust, "spary");
                break;

            case R.id.appoint_layout:

                Intent appointIntent = new Intent(RobotSettingActivity.this, CleanAppointmentListActivity.class);
                appointIntent.putExtras(getIntent().getExtras());
                jumpActivity(appointIntent, false);
                break;


            case R.id.quiet_time_layout:

                Intent quietTimeIntent = new Intent(RobotSettingActivity.this, QuietTimeActivity.class);
                quietTimeIntent.putExtras(getIntent().getExtras());
                jumpActivity(quietTimeIntent, false);


                break;


            // Shows the find-robot gif and sends findMe 1; the row stays unclickable until the
            // delayed runnable restores the still image, so repeated taps cannot stack commands.
            case R.id.find_master_layout:
                robotIconGif.setVisibility(View.VISIBLE);
                robotIconImg.setVisibility(View.INVISIBLE);
                findMasterLayout.setClickable(false);
                sendMaster(1, "findMe");
                // The Handler is created on the UI thread here, so the runnable runs there after
                // 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        robotIconGif.setVisibility(View.INVISIBLE);
                        robotIconImg.setVisibility(View.VISIBLE);
                        findMasterLayout.setClickable(true);
                    }
                }, 2000);
                break;


            case R.id.about_machine_layout:

                Intent aboutIntent = new Intent();
                aboutIntent.setClass(this, SolidDeviceManagementActivity.class);
                aboutIntent.putExtra("sn", sn);
                jumpActivity(aboutIntent, false);

                break;
            default:
                break;
        }
    }


    /**
     * 解绑确认对话框
     */
    private void cancelDialog() {

        // The negative button, labelled confirm, runs cancelBinding; the positive one, labelled
        // cancel, only closes the dialog. The message places robotName between two strings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.unbind_after) + robotName + getString(R.string.sure_unbinding));
        builder.setTitle(getString(R.string.tips));
        builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelBinding();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks the server to unbind this sn from the account. Code 200 toasts and returns to
     * MyRobotsListActivity through backToMain, 96 calls backLoginBy96, a message containing the
     * permission text shows the no-permission toast, and any other code shows the failure toast.
     */
    private void cancelBinding() {
        showDialog(this);
        UnBindRobotReqBean unBindRobot = new UnBindRobotReqBean();
        unBindRobot.setPhone(app.getUseBean().getAccountname());
        unBindRobot.setSn(sn);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        showDialog(this);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).unBindRobot(unBindRobot, map)).subscribe(new Observer<UnBindRobotResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UnBindRobotResBean bean) {
                closeDialog();
                if (bean.getCode() == 200) {
                    MToast.show(RobotSettingActivity.this, R.string.robot_unbind_success);
                    backToMain(MyRobotsListActivity.class);
                } else if (bean.getCode() == 96) {
                    backLoginBy96();
                } else if (bean.getMessage() != null && bean.getMessage().contains("权限解绑")) {
                    MToast.show(RobotSettingActivity.this, R.string.no_jurisdiction);
                } else {
                    MToast.show(RobotSettingActivity.this, R.string.robot_unbind_failed);
                }
            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                MToast.show(RobotSettingActivity.this, R.string.drop_line);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Opens the rename dialog with a single-line field and the cursor at the end of the name. An
     * earlier dialog is dismissed first and the shared builder is reused, so the view and buttons
     * set here replace the previous ones.
     */
    private void showChangeNicknameDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog = null;
        }
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.change_device_name));

        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        // The length filter also cuts text given to setText, so a longer name shows only its first
        // 5 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        if (!TextUtils.isEmpty(robotName)) {
            editText.setText(robotName);
            // robotName is cut the same way so the cursor index fits the shown text, e.g. a
            // 9-character name becomes 5 and setSelection(5) is valid; it stays cut even if the
            // dialog is cancelled.
            if (robotName.length() > 5) {
                robotName = robotName.substring(0, 5);
            }
            editText.setSelection(robotName.length());
        } else {
            editText.setText("");
            editText.setSelection("".length());
        }
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);


        builder.setView(editText);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                // Blank or whitespace-only input keeps the name and sends nothing.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    return;
                } else {
                    robotName = editText.getText().toString().trim();
                }

                // A non-blank name is posted to the server at once.
                saveRobotName();

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A last saveConfig posts any state not yet sent, such as a command whose reply never
        // arrived; then the callback is cleared so replies no longer reach this activity.
        saveConfig();
        if (mService != null) {
            mService.setMsgCallback(null);
        }
    }
}
