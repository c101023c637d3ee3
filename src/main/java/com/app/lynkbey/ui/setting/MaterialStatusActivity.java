/*
 * Shows how much life is left in three robot consumables, a side brush, a rolling brush and a
 * filter, one at a time on a gauge, and lets the user reset the shown one or go buy a new one.
 * materialType picks the shown part and is shared by the tab clicks, initStatus and send. Figures
 * are fetched from the server on every onResume and cached in robotConsumablesListResBean.
 * initStatus redraws the tabs and gauge from that cache. A reset is sent to the robot as a JSON
 * message through mService, and the robot's reply of "percent,hours" is written back into the same
 * cache and redrawn. The purchase button and the out-of-life dialog both open
 * AfterSaleServicePointActivity with the serial.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetRobotConsumablesListReqBean;
import com.app.lynkbey.bean.GetRobotConsumablesListResBean;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.widget.MyPancelView;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class MaterialStatusActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView borderBrushTv, rollBrushTv, filterCoreTv, resetTv, purchaseTv,changeReminderTv;
    private ImageView borderBrushLine, rollBrushLine, filterCoreLine;
    private MyPancelView pancelView;

    /**
     * Selected part: 1 side brush, 2 rolling brush, 3 filter; any other value makes initStatus
     * draw nothing and send name an empty part.
     */
    private int materialType = 1;
    /**
     * Cached figures; null until the first fetch ends, so tab clicks before then change
     * materialType but draw nothing.
     */
    private GetRobotConsumablesListResBean robotConsumablesListResBean;
    /**
     * Serial sent with every fetch and reset message; it stays empty when the launch intent has no
     * "sn" extra.
     */
    private String sn = "";
    /**
     * Latest fetch subscription, dropped in onDestroy; each fetch overwrites it.
     */
    private Disposable disposable;

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.material_status_title));
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AndroidClickCheckUtil.isFastClick()) {
                    finish();
                }
            }
        });
        borderBrushTv = (TextView) findViewById(R.id.border_brush_tv);
        rollBrushTv = (TextView) findViewById(R.id.roll_brush_tv);
        filterCoreTv = (TextView) findViewById(R.id.filter_core_tv);
        borderBrushLine = (ImageView) findViewById(R.id.border_brush_line);
        rollBrushLine = (ImageView) findViewById(R.id.roll_brush_line);
        filterCoreLine = (ImageView) findViewById(R.id.filter_core_line);
        pancelView = (MyPancelView) findViewById(R.id.pancel);
        resetTv = (TextView) findViewById(R.id.reset_tv);
        purchaseTv = (TextView) findViewById(R.id.purchase_tv);
        changeReminderTv = (TextView) findViewById(R.id.change_material_reminder);

        borderBrushTv.setOnClickListener(this);
        rollBrushTv.setOnClickListener(this);
        filterCoreTv.setOnClickListener(this);
        resetTv.setOnClickListener(this);
        purchaseTv.setOnClickListener(this);

        // Reset and purchase act on touch events; onClick has no branch for their ids, so their
        // click listener does nothing.
        resetTv.setOnTouchListener(this);
        purchaseTv.setOnTouchListener(this);

        if (getIntent() != null) {
            if (getIntent().getStringExtra("sn") != null)
                sn = getIntent().getStringExtra("sn");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume redraws fresh figures after returning from the purchase screen.
        getRobotConsumablesList();
    }

    /**
     * Redraws for materialType: the selected tab turns green with its underline shown, the other
     * two go to the primary text colour with hidden underlines, then the gauge gets that part's
     * percent and remaining hours. A null argument returns at once.
     */
    public void initStatus(GetRobotConsumablesListResBean robotConsumablesListResBean) {
        if (robotConsumablesListResBean == null) {
            return;
        }
        if (materialType == 1) {
            borderBrushTv.setTextColor(getResources().getColor(R.color.MainGreen));
            rollBrushTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            filterCoreTv.setTextColor(getResources().getColor(R.color.textColorPrimary));

            borderBrushLine.setVisibility(View.VISIBLE);
            rollBrushLine.setVisibility(View.INVISIBLE);
            filterCoreLine.setVisibility(View.INVISIBLE);

            int life = 0, hours = 0;
            // A reply with no data draws 0 percent and 0 hours without any out-of-life prompt.
            if (robotConsumablesListResBean.getData() == null) {
                life = 0;
                hours = 0;
            } else {
                // A life of 0 or below gives a network toast when offline, otherwise the dialog
                // that offers a purchase.
                if (robotConsumablesListResBean.getData().getSidebrush() <= 0) {
                    if (!TcpConstants.isNetworkAvailable(this)) {
                        MToast.show(MaterialStatusActivity.this, R.string.drop_line);
                    } else
                        showError(getString(R.string.sidebrush_over));
                }
                life = robotConsumablesListResBean.getData().getSidebrush();
                hours = robotConsumablesListResBean.getData().getSidebrushhour();
            }
            // Negative hours are shown as 0, e.g. -3 becomes 0.
            if (hours < 0)
                hours = 0;
            // The hour count fills the "%s" slot of the string resource.
            pancelView.setInsideTitleText(getString(R.string.material_status_remain_hours).replace("%s", "" + hours));
            pancelView.setPercent(life);
            // The side brush shows the change reminder at 5 percent or less, so life 5 shows it
            // here.
            if(life <= 5)
                changeReminderTv.setVisibility(View.VISIBLE);
            else
                changeReminderTv.setVisibility(View.GONE);
        } else if (materialType == 2) {
            borderBrushTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            rollBrushTv.setTextColor(getResources().getColor(R.color.MainGreen));
            filterCoreTv.setTextColor(getResources().getColor(R.color.textColorPrimary));

            borderBrushLine.setVisibility(View.INVISIBLE);
            rollBrushLine.setVisibility(View.VISIBLE);
            filterCoreLine.setVisibility(View.INVISIBLE);

            int life = 0, hours = 0;
            if (robotConsumablesListResBean.getData() == null) {
                life = 0;
                hours = 0;
            } else {
                if (robotConsumablesListResBean.getData().getRollingbrush() <= 0) {
                    if (!TcpConstants.isNetworkAvailable(this)) {
                        MToast.show(MaterialStatusActivity.this, R.string.drop_line);
                    } else
                        showError(getString(R.string.rollingbrush_over));
                }
                hours = robotConsumablesListResBean.getData().getRollingbrushhour();
                life = robotConsumablesListResBean.getData().getRollingbrush();
            }
            if (hours < 0)
                hours = 0;
            pancelView.setInsideTitleText(getString(R.string.material_status_remain_hours).replace("%s", "" + hours));
            pancelView.setPercent(life);
            // The rolling brush and filter show the reminder only below 5, so life 5 hides it for
            // them.
            if(life < 5)
                changeReminderTv.setVisibility(View.VISIBLE);
            else
                changeReminderTv.setVisibility(View.GONE);
        } else if (materialType == 3) {
            borderBrushTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            rollBrushTv.setTextColor(getResources().getColor(R.color.textColorPrimary));
            filterCoreTv.setTextColor(getResources().getColor(R.color.MainGreen));

            borderBrushLine.setVisibility(View.INVISIBLE);
            rollBrushLine.setVisibility(View.INVISIBLE);
            filterCoreLine.setVisibility(View.VISIBLE);

            int life = 0, hours = 0;
            if (robotConsumablesListResBean.getData() == null) {
                life = 0;
                hours = 0;
            } else {
                if (robotConsumablesListResBean.getData().getFilterelement() <= 0) {
                    if (!TcpConstants.isNetworkAvailable(this)) {
                        MToast.show(MaterialStatusActivity.this, R.string.drop_line);
                    } else
                        showError(getString(R.string.filterelement_over));
                }
                life = robotConsumablesListResBean.getData().getFilterelement();
                hours = robotConsumablesListResBean.getData().getFilterelementhour();
            }
            if (hours < 0)
                hours = 0;
            pancelView.setInsideTitleText(getString(R.string.material_status_remain_hours).replace("%s", "" + hours));
            pancelView.setPercent(life);
            if(life < 5)
                changeReminderTv.setVisibility(View.VISIBLE);
            else
                changeReminderTv.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog for a worn-out part; each initStatus call that finds life at 0 or below while online
     * opens a new one.
     */
    private void showError(String error) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(error);

        // The positive button is labelled cancel and only closes the dialog; the negative one is
        // the purchase path.
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.material_status_purchase), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MaterialStatusActivity.this, AfterSaleServicePointActivity.class);
                intent.putExtra("sn", sn);
                jumpActivity(intent, false);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the server for all three parts at once with the serial, token and MQTT topic; every
     * outcome but code 96 ends in initStatus.
     */
    private void getRobotConsumablesList() {
        GetRobotConsumablesListReqBean bean = new GetRobotConsumablesListReqBean();
        bean.setSn(sn);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getRobotConsumablesList(bean,map)).subscribe(new Observer<GetRobotConsumablesListResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(GetRobotConsumablesListResBean resBean) {
                if (resBean.getCode() == 200) {
                    robotConsumablesListResBean = resBean;
                } else if (resBean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    // Any other code swaps the cache for an empty DataBean so the gauge is redrawn
                    // instead of keeping old figures.
                    robotConsumablesListResBean = new GetRobotConsumablesListResBean();
                    GetRobotConsumablesListResBean.DataBean data = new GetRobotConsumablesListResBean.DataBean();
                    robotConsumablesListResBean.setData(data);
                }
                initStatus(robotConsumablesListResBean);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is drawn the same way as an unknown code, followed by the
                // network toast.
                robotConsumablesListResBean = new GetRobotConsumablesListResBean();
                GetRobotConsumablesListResBean.DataBean data = new GetRobotConsumablesListResBean.DataBean();
                robotConsumablesListResBean.setData(data);
                initStatus(robotConsumablesListResBean);
                MToast.show(MaterialStatusActivity.this, R.string.drop_line);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected int getId() {
        titleColor = R.color.MainGreen;
        return R.layout.material_status_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still pending must not redraw or open a dialog on the closed screen.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        // Tab switches redraw from the cache only; nothing is fetched.
        if (view.getId() == R.id.border_brush_tv) {
            materialType = 1;
            initStatus(robotConsumablesListResBean);
        } else if (view.getId() == R.id.roll_brush_tv) {
            materialType = 2;
            initStatus(robotConsumablesListResBean);
        } else if (view.getId() == R.id.filter_core_tv) {
            materialType = 3;
            initStatus(robotConsumablesListResBean);
        }
    }

    /**
     * Asks the robot to reset the life of the selected part, showing a progress dialog until the
     * robot's reply arrives through the callback.
     */
    private void send() {
        String type = "";
        if (materialType == 1)
            type = "sideBrush";
        else if (materialType == 2)
            type = "rollingBrush";
        else if (materialType == 3)
            type = "hepa";

        // For materialType 2 this builds
        // {"resetLifeSpan":"rollingBrush","sn":...,"clientTopicApp":...}, with the serial and the
        // app's topic inserted as they are.
        String msg = "{\"resetLifeSpan\":\"" + type + "\",\"sn\":\"" + sn +"\",\"clientTopicApp\":\""
                + MymqttService.my2Topic + "\"}";

        showDialog(this);
        mService.sendMsgToRobot(msg, new MymqttService.RobotMsgCallback() {
            @Override
            public void msg(String msg) {
                closeDialog();
                // A reset answered before any figures came (or after a reply with no data) starts
                // from an empty DataBean, so the part it names can still be shown.
                if (robotConsumablesListResBean == null || robotConsumablesListResBean.getData() == null) {
                    robotConsumablesListResBean = new GetRobotConsumablesListResBean();
                    robotConsumablesListResBean.setData(new GetRobotConsumablesListResBean.DataBean());
                }
                // The reply is matched by which life key it contains, not by the part that was
                // asked for; a reply with none of the three keys only closes the dialog.
                if (msg.contains("sideBrushLife")) {
                    SideBrushBean sideBrushBean = new Gson().fromJson(msg, SideBrushBean.class);
                    // The life value is "percent,hours", so "100,150" stores 100 percent and 150
                    // hours, and initStatus draws it only if that part's tab is selected.
                    String[] strings = sideBrushBean.getSideBrushLife().split(",");
                    robotConsumablesListResBean.getData().setSidebrush(Integer.parseInt(strings[0]));
                    robotConsumablesListResBean.getData().setSidebrushhour(Integer.parseInt(strings[1]));
                    initStatus(robotConsumablesListResBean);
                }else if(msg.contains("rollingBrushLife")){
                    RollingBrushBean rollingBrushBean = new Gson().fromJson(msg, RollingBrushBean.class);
                    String[] strings = rollingBrushBean.getRollingBrushLife().split(",");
                    robotConsumablesListResBean.getData().setRollingbrush(Integer.parseInt(strings[0]));
                    robotConsumablesListResBean.getData().setRollingbrushhour(Integer.parseInt(strings[1]));
                    initStatus(robotConsumablesListResBean);
                }else if(msg.contains("hepaLife")){
                    HepaBean hepaBean = new Gson().fromJson(msg, HepaBean.class);
                    String[] strings = hepaBean.getHepaLife().split(",");
                    robotConsumablesListResBean.getData().setFilterelement(Integer.parseInt(strings[0]));
                    robotConsumablesListResBean.getData().setFilterelementhour(Integer.parseInt(strings[1]));
                    initStatus(robotConsumablesListResBean);
                }
            }
        });
    }

    /**
     * Gives reset and purchase a pressed look on ACTION_DOWN and does their action on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The purchase text turns green on any press; the touched button goes white only
                // when isFastClick returns true.
                purchaseTv.setTextColor(getResources().getColor(R.color.MainGreen));
                if (AndroidClickCheckUtil.isFastClick()) {
                    if (v.getId() == R.id.reset_tv) {
                        resetTv.setTextColor(Color.WHITE);
                    } else if (v.getId() == R.id.purchase_tv) {
                        purchaseTv.setTextColor(Color.WHITE);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // The action runs on every ACTION_UP, without the isFastClick check used on press.
                if (v.getId() == R.id.reset_tv) {
                    resetTv.setTextColor(getResources().getColor(R.color.MainGreen));
                    send();
                } else if (v.getId() == R.id.purchase_tv) {
                    purchaseTv.setTextColor(getResources().getColor(R.color.MainGreen));
                    Intent intent = new Intent(MaterialStatusActivity.this, AfterSaleServicePointActivity.class);
                    intent.putExtra("sn", sn);
                    jumpActivity(intent, false);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the views' own click handling still
        // runs.
        return false;
    }

    /**
     * Gson target for a side brush reply; it fills the fields by their JSON key names, and only
     * the life string is read.
     */
    private class SideBrushBean {
        private String sn, sideBrushLife;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSideBrushLife() {
            return sideBrushLife;
        }

        public void setSideBrushLife(String sideBrushLife) {
            this.sideBrushLife = sideBrushLife;
        }
    }

    /**
     * Gson target for a rolling brush reply; only rollingBrushLife is read.
     */
    private class RollingBrushBean{
        private String sn, rollingBrushLife;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getRollingBrushLife() {
            return rollingBrushLife;
        }

        public void setRollingBrushLife(String rollingBrushLife) {
            this.rollingBrushLife = rollingBrushLife;
        }
    }

    /**
     * Gson target for a filter reply, keyed "hepaLife"; only that string is read.
     */
    private class HepaBean{
        private String sn, hepaLife;

        public String getHepaLife() {
            return hepaLife;
        }

        public void setHepaLife(String hepaLife) {
            this.hepaLife = hepaLife;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
