/*
 * Sizes bound-robot cards at half the screen width and turns a tap into the next screen, in one of
 * two modes set by the type string. With type "1", an item flagged isAdd opens the robot search
 * screen. Any other item shows its online state and, when shareright is 1, an unbind button.
 * Tapping an online robot calls onWait, then getConfig, then getMessageList when wifiauto is 1,
 * and finally showDialog or toNextActivity, and every branch of that chain reaches onStop. With
 * any other type, a tap only reports its position to BindRobotListener.
 */
package com.app.lynkbey.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.ConfigRobotParasGetBean;
import com.app.lynkbey.bean.ConfigRobotParasGetResBean;
import com.app.lynkbey.bean.GetOtaVersionResBean;
import com.app.lynkbey.bean.MaterialReqBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.configure.SearchAddRobotListActivity;
import com.app.lynkbey.ui.setting.RobotCleanMapViewAvtivity;
import com.app.lynkbey.ui.setting.SolidDeviceUpgradeActivity;
import com.app.lynkbey.ui.viewholder.MyRobotViewHolder;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.RobotUtil;
import com.app.lynkbey.util.ScreenUtils;
import com.app.lynkbey.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRobotAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; setRobotList swaps it and redraws, and getItemCount needs it
     * non-null.
     */
    private List<BindRobotListBean.DataBean> robotList;
    /**
     * Weak reference to the parent's context, replaced in each onCreateViewHolder; every use casts
     * it to BaseActivity, so the list must be hosted by one.
     */
    private WeakReference<Context> mContext;
    private BindRobotListener bindRobotListener;
    /**
     * Pixel sizes computed in onCreateViewHolder and shared by all cards; onBindViewHolder relies
     * on them, which works because RecyclerView creates a holder before it binds one.
     */
    private int width, dp12, dp20;
    private WaitListener waitListener;
    /**
     * "1" selects the status, unbind and open-robot behavior; any other value selects the
     * position-picking behavior.
     */
    private String pageType;
    private SampleApplication app;
    /**
     * Used only by showError: the builder is created once and reused, and the dialog field keeps
     * the last error dialog so the next call can dismiss it.
     */
    AlertDialog.Builder builder = null;
    AlertDialog alertDialog = null;
    private UnBindRobotListener unBindRobotListener;

    public void setWaitListener(WaitListener waitListener) {
        this.waitListener = waitListener;
    }

    public void setUnBindRobotListener(UnBindRobotListener unBindRobotListener) {
        this.unBindRobotListener = unBindRobotListener;
    }

    public void setBindRobotListener(BindRobotListener bindRobotListener) {
        this.bindRobotListener = bindRobotListener;
    }

    public MyRobotAdapter(List<BindRobotListBean.DataBean> robotList, String type) {
        this.pageType = type;
        this.robotList = robotList;
        app = SampleApplication.app;
    }

    public void setRobotList(List<BindRobotListBean.DataBean> robotList) {
        this.robotList = robotList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example, assuming dp2px gives 3 px per dp on a 1080 px wide screen: 70dp is 210 px, so
        // width is (1080 - 210) / 2 = 435.
        mContext = new WeakReference<>(parent.getContext());
        dp12 = SizeUtils.dp2px(mContext.get(), 12);
        dp20 = SizeUtils.dp2px(mContext.get(), 20);
        int screenWidth = ScreenUtils.getScreenWidth(mContext.get());
        width = (screenWidth - SizeUtils.dp2px(mContext.get(), 70)) / 2;
        // Inflating with no parent drops the root's XML layout params, so wrap-content params are
        // set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_robot_list_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new MyRobotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyRobotViewHolder viewHolder = (MyRobotViewHolder) holder;
        final BindRobotListBean.DataBean robotBean = robotList.get(position);
        // Cards keep a 180:200 width-to-height ratio and the picture is a square half the card
        // width; with width 435 that is 87000 / 180 = 483 px tall and a 217 px picture.
        viewHolder.cardView.getLayoutParams().width = width;
        viewHolder.cardView.getLayoutParams().height = width * 200 / 180;
        viewHolder.robotPic.getLayoutParams().width = width / 2;
        viewHolder.robotPic.getLayoutParams().height = width / 2;
        // Even positions get 20dp on the left and 12dp on the right, odd ones the reverse, so two
        // cards side by side get 20dp at both screen edges and a 24dp gap between them.
        if (position % 2 == 0) {
            ((LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).leftMargin = dp20;
            ((LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).rightMargin = dp12;
        } else {
            ((LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).leftMargin = dp12;
            ((LinearLayout.LayoutParams) viewHolder.cardView.getLayoutParams()).rightMargin = dp20;
        }
        // Glide refuses to start a load for a destroyed activity, so the image is skipped once the
        // host is gone.
        if (!((BaseActivity) mContext.get()).isDestroyed()) {
            // Placeholder and error use the same default robot picture, so an image that is still
            // loading, missing or failing shows it.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_robot_pic_default)
                    .fitCenter()
                    .error(R.mipmap.ic_robot_pic_default);
            Glide.with((BaseActivity) mContext.get()).load(robotBean.getRobotimage()).apply(options).into(viewHolder.robotPic);
        }
        if (pageType.equals("1")) {
            viewHolder.onlineStatusView.setVisibility(View.VISIBLE);
            // An isAdd item is drawn as a bare add tile: only the add image stays visible, and a
            // tap opens the robot search screen.
            if (robotBean.isAdd()) {
                viewHolder.addRobotImage.setVisibility(View.VISIBLE);
                viewHolder.onlineStatusView.setVisibility(View.GONE);
                viewHolder.robotPic.setVisibility(View.GONE);
                viewHolder.robotDetialName.setVisibility(View.GONE);
                viewHolder.jiebang.setVisibility(View.GONE);
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when isFastClick returns true; the same check gates the
                        // robot-card tap below.
                        if (AndroidClickCheckUtil.isFastClick()) {
                            ((BaseActivity) mContext.get()).jumpActivity(SearchAddRobotListActivity.class, false);
                        }
                    }
                });
            } else {
                // Every view's visibility is set in both branches because recycled holders move
                // between add tiles and robot cards.
                viewHolder.addRobotImage.setVisibility(View.GONE);
                viewHolder.onlineStatusView.setVisibility(View.VISIBLE);
                viewHolder.robotPic.setVisibility(View.VISIBLE);
                viewHolder.robotDetialName.setVisibility(View.VISIBLE);
                if (robotBean.getShareright() == 1) {
                    viewHolder.jiebang.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.jiebang.setVisibility(View.GONE);
                }
                viewHolder.robotDetialName.setText(robotBean.getName());
                // Status "1" means online, shown in green and enabled; any other status string
                // shows offline in the hint color.
                if (robotBean.getStatus().equals("1")) {
                    viewHolder.onlineStatusView.setText(mContext.get().getResources().getString(R.string.robot_status_online));
                    viewHolder.onlineStatusView.setTextColor(mContext.get().getResources().getColor(R.color.MainGreen));
                    viewHolder.onlineStatusView.setEnabled(true);
                } else {
                    viewHolder.onlineStatusView.setText(mContext.get().getResources().getString(R.string.robot_status_offline));
                    viewHolder.onlineStatusView.setTextColor(mContext.get().getResources().getColor(R.color.textColorHint));
                    viewHolder.onlineStatusView.setEnabled(false);
                }
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AndroidClickCheckUtil.isFastClick()) {
                            // onWait comes first in both cases; an offline robot ends the wait at
                            // once and shows the not-online dialog without making a request.
                            onWait();
                            if (robotBean.getStatus().equals("1")) {
                                getConfig(robotBean);
                            } else {
                                onStop();
                                showError();
                            }

                        }
                    }
                });
                viewHolder.jiebang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unBindRobotListener != null) {
                            // Passes the position captured at bind time; the listener does the
                            // actual unbinding.
                            unBindRobotListener.unbind(position);
                        }
                    }
                });
            }
        } else {
            // Picker mode hides the status, add and unbind views, and a tap only hands the
            // position to BindRobotListener.
            viewHolder.jiebang.setVisibility(View.GONE);
            viewHolder.addRobotImage.setVisibility(View.GONE);
            viewHolder.onlineStatusView.setVisibility(View.GONE);

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindRobotListener != null) {
                        bindRobotListener.chooseId(position);
                    }
                }
            });
        }
        // The name is set in every mode, even on add tiles where the name view is hidden.
        viewHolder.robotDetialName.setText(robotBean.getName());
    }

    private void onWait() {
        if (waitListener != null) {
            waitListener.onWait();
        }
    }

    private void onStop() {
        if (waitListener != null) {
            waitListener.onStop();
        }
    }

    /**
     * Dismisses any earlier error dialog first, so repeated offline taps leave at most one on
     * screen; the title, message and button are set again on the reused builder on each call.
     */
    private void showError() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog = null;
        }
        if (null == builder) {
            builder = new AlertDialog.Builder(mContext.get());
        }
        builder.setTitle(mContext.get().getString(R.string.tips));
        builder.setMessage(mContext.get().getString(R.string.robot_is_not_online));

        builder.setNegativeButton(mContext.get().getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    //    下载配置更新
    private void getConfig(BindRobotListBean.DataBean robotBean) {
        // The config request carries the account name and the robot's sn; the map sends the login
        // token and, under mac, the value held in MymqttService.my2Topic.
        ConfigRobotParasGetBean configRobotParasGetBean = new ConfigRobotParasGetBean();
        configRobotParasGetBean.setAccountname(app.getUseBean().getAccountname());
        configRobotParasGetBean.setSn(robotBean.getSn());
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        Api api = RetrofitFactory.getService(Api.class);
        RetrofitFactory.apply(api.getConfigRobotParas(configRobotParasGetBean, map)).subscribe(new Observer<ConfigRobotParasGetResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ConfigRobotParasGetResBean configRobotParasGetResBean) {
                // Code 200 with wifiauto 1 goes on to the version check. Code 200 with any other
                // wifiauto value, or any code other than 96, opens the map screen directly. Code
                // 96 ends the wait and returns to login.
                if (configRobotParasGetResBean.getCode() == 200) {
                    ConfigRobotParasGetResBean.DataBean dataBean = configRobotParasGetResBean.getData();
                    if (dataBean.getWifiauto() == 1) {
                        getMessageList(robotBean);
                    } else {
                        toNextActivity(robotBean);
                    }
                } else if (configRobotParasGetResBean.getCode() == 96) {
                    onStop();
                    ((BaseActivity) mContext.get()).backLoginBy96();
                } else {
                    toNextActivity(robotBean);
                }
            }

            // A failed request ends the wait and shows the drop_line toast; no screen is opened.
            @Override
            public void onError(Throwable e) {
                onStop();
                MToast.show(mContext.get(), R.string.drop_line);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //    Check the robot firmware version and offer an upgrade when it is outdated
    public void getMessageList(BindRobotListBean.DataBean robotBean) {
        // The version request carries only the robot's sn, with the same token and mac map as
        // getConfig.
        MaterialReqBean otaBean = new MaterialReqBean();
        otaBean.setSn(robotBean.getSn());
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        Api api = RetrofitFactory.getService(Api.class);
        RetrofitFactory.apply(api.getOtaVersion(otaBean, map)).subscribe(new Observer<GetOtaVersionResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GetOtaVersionResBean otaVersionResBean) {
                if (otaVersionResBean.getCode() == 200) {
                    // When compareVersion returns false, the wait ends and the upgrade offer
                    // opens; when it returns true, the stored upgrade_json and pTimes entries are
                    // cleared and the map screen opens.
                    if (!RobotUtil.compareVersion(otaVersionResBean)) {
                        onStop();
                        /**
                         * going to upgrade
                         */
                        showDialog(robotBean);
                    } else {
                        app.sharePreferenceTools.remove("upgrade_json");
                        app.sharePreferenceTools.remove("pTimes");
                        toNextActivity(robotBean);
                    }
                } else if (otaVersionResBean.getCode() == 96) {
                    onStop();
                    ((BaseActivity) mContext.get()).backLoginBy96();
                } else {
                    // As in getConfig, any other code still opens the map screen.
                    toNextActivity(robotBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                onStop();
                MToast.show(mContext.get(), R.string.drop_line);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Uses its own local builder, separate from the error-dialog fields. Ignore opens the map
     * screen; Upgrade opens the upgrade screen with the sn and jump set to false. The wait has
     * already ended before this dialog opens.
     */
    public void showDialog(final BindRobotListBean.DataBean robotBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext.get());
        builder.setTitle(mContext.get().getString(R.string.tips));
        builder.setMessage(mContext.get().getString(R.string.have_robot_new_version));
        builder.setNegativeButton(mContext.get().getString(R.string.hulv), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDialog, int which) {
                toNextActivity(robotBean);
            }
        });
        builder.setPositiveButton(mContext.get().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface alertDialog, int which) {
                // The intent is built against the application object rather than mContext, then
                // launched through the activity's jumpActivity.
                Intent intent = new Intent();
                intent.setClass(app, SolidDeviceUpgradeActivity.class);
                intent.putExtra("sn", robotBean.getSn());
                intent.putExtra("jump", false);
                ((BaseActivity) mContext.get()).jumpActivity(intent, false);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void toNextActivity(BindRobotListBean.DataBean robotBean) {
        // Ends the wait on this path, so callers need not call onStop first.
        onStop();
        Intent intent = new Intent();
        intent.setClass(mContext.get(), RobotCleanMapViewAvtivity.class);
        Bundle bundle = new Bundle();
        // The whole robot bean travels as a Serializable extra under "robot".
        bundle.putSerializable("robot", robotBean);
        intent.putExtras(bundle);
        app.sharePreferenceTools.remove("ConfigRobotParas");
        ((BaseActivity) mContext.get()).jumpActivity(intent, false);
    }

    @Override
    public int getItemCount() {
        return robotList.size();
    }

    /**
     * The int is the adapter position of the tapped card in picker mode.
     */
    public interface BindRobotListener {
        void chooseId(int id);
    }

    /**
     * onWait fires before a tap's requests start, and onStop fires when that chain ends or is cut
     * short; onStop can arrive twice for one tap when Ignore is chosen in the upgrade dialog.
     */
    public interface WaitListener {
        void onWait();

        void onStop();
    }

    /**
     * Receives the adapter position bound to the pressed unbind button.
     */
    public interface UnBindRobotListener {
        void unbind(int id);
    }
}
