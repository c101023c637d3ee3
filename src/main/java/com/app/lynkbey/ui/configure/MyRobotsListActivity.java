package com.app.lynkbey.ui.configure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.BindRobotListBean;
import com.app.lynkbey.bean.CheckAppVersionReqBean;
import com.app.lynkbey.bean.GetAppVersionResBean;
import com.app.lynkbey.bean.GetBindRobotListBean;
import com.app.lynkbey.bean.HasNewShareReqBean;
import com.app.lynkbey.bean.HasNewShareResBean;
import com.app.lynkbey.bean.MessageListReqBean;
import com.app.lynkbey.bean.MessageListResBean;
import com.app.lynkbey.bean.UnBindRobotReqBean;
import com.app.lynkbey.bean.UnBindRobotResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.adapter.MyRobotAdapter;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.ui.setting.UsercenterActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.RobotUtil;
import com.app.lynkbey.util.SizeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the robots bound to the account in a two-column grid ending with an add tile. It also
 * keeps the message and share red dots, the update prompt and the unbind confirmation.
 */
public class MyRobotsListActivity extends BaseActivity implements MyRobotAdapter.UnBindRobotListener {

    private List<BindRobotListBean.DataBean> datas = new ArrayList<>();
    private SwipeRefreshLayout swipe_you_robot;
    private MyRobotAdapter mAdapter;
    /**
     * Set when the user leaves to install the store app; read in onResume and cleared by
     * launchAppDetail.
     */
    private boolean ACTIVEREQUEST = false;
    /**
     * Holds the last-page flag from the most recent message page.
     */
    private boolean isDaodi = false;
    /**
     * One-based page number for getMessageListDe. It only advances while no unread message has
     * been found.
     */
    private int num = 1;
    private boolean isWeidu = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        SampleApplication.is96 = false;
    }

    private void initView() {
        ((ImageView) findViewById(R.id.titlebar_left_btn)).setImageResource(R.mipmap.ic_avatar_default);
        ((ImageButton) findViewById(R.id.titlebar_right_btn)).setBackgroundResource(R.mipmap.ic_my_message);
        swipe_you_robot = findViewById(R.id.swipe_you_robot);
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick()) {
                    jumpActivity(UsercenterActivity.class, false);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left);
                }
            }
        });
        findViewById(R.id.titlebar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick()){
                    jumpActivity(MessageCenterListActivity.class, false);
                }

            }
        });
        // The spinner is stopped only in getBindRobot's callbacks. A code 96 response leaves it
        // spinning.
        swipe_you_robot.setRefreshing(true);
        swipe_you_robot.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // initRec creates mAdapter, so it must run before setWaitListener below.
        initRec();
        getAppVersion();
        mAdapter.setWaitListener(new MyRobotAdapter.WaitListener() {
            @Override
            public void onWait() {
                showDialog(MyRobotsListActivity.this);
            }

            @Override
            public void onStop() {
                closeDialog();
            }
        });
        // canDrawOverlays exists from API 23; before that, the overlay permission is granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showAlertPermissionDialog();
            }
        }

    }

    public void showAlertPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.need_alert_permission));
        // Not cancelable, so the button is the only way to close the prompt.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.sure),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                }
            });

        builder.create().show();
    }

    /**
     * Runs four independent requests whose replies can arrive in any order. It is called from
     * onResume and on swipe refresh.
     */
    void initData() {
        getBindRobot();
        getHasMassage();
        getHasShared();
        isWeidu = false;
        num = 1;
        getMessageListDe();
    }

    private void getAppVersion() {
        showDialog(this);
        CheckAppVersionReqBean bean = new CheckAppVersionReqBean();
        bean.setType(2);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getAppVersion(bean,map)).subscribe(new Observer<GetAppVersionResBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GetAppVersionResBean bean) {
                closeDialog();
                if (bean != null) {
                    // Code 96 is handled by backLoginBy96 before anything else. Only 200 leads on
                    // to the version check.
                    if (bean.getCode() == 96) {
                        backLoginBy96();
                    } else if (bean.getCode()==200) {
                        checkUpgrade(bean);
                    }

                }

            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }
    /**
     * Compares the fixed local version string with the server's version. The tip is shown when
     * RobotUtil.checkVersion returns false. Null data does nothing.
     */
    public void checkUpgrade(GetAppVersionResBean bean) {
        if (bean.getData() != null) {
            String localVersion = "1.0.0.34";
            if (!RobotUtil.checkVersion(localVersion, bean.getData().getVersion())){
                showTipDialog();
            }
        }
    }
    /**
     * Opens the market listing only when the store found by checkAppMaket is present. Otherwise it
     * offers to install that store.
     */
    public  void  upgrade(){
        if(checkAppMaket()){
            launchAppDetail(getPackageName(), "com.tencent.android.qqdownloader");
        }else{
            showTrimsDialog();
        }
    }

    public void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.update));
        builder.setNegativeButton(getString(R.string.sure),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Uri uri = Uri.parse("https://www.pgyer.com/5vwx");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
        builder.setPositiveButton(getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }
    /**
     * The install button sets ACTIVEREQUEST before leaving, so onResume shows the update tip again
     * when the user comes back. The confirm action sits in the negative slot and the dismiss
     * action in the positive slot, matching showTipDialog.
     */
    public void showTrimsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.you_do_not_install_qqdownloader));
        builder.setNegativeButton(getString(R.string.install),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ACTIVEREQUEST = true;
                    Uri uri = Uri.parse("http://qzs.qq.com/open/yyb/mask/html/index.html?id=541&via=FBI.ACT.H5.416_MARKET_2.6.3_com.tencent.android.qqdownloader_5848_1555411166387&semChannel=1003387");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
        builder.setPositiveButton(getString(R.string.uninstall),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        builder.create().show();
    }
    /**
     * An empty appPkg returns before ACTIVEREQUEST is cleared. Otherwise the flag is cleared so
     * the update tip is not shown again on return. startActivity throws when no activity matches,
     * and any exception is only logged.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            ACTIVEREQUEST = false;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only if an activity in CATEGORY_APP_MARKET has a package name containing the
     * store package used by upgrade. It returns false when no market is found.
     */
    private boolean checkAppMaket(){
        boolean hasMaket = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, 0);
        int size = infos.size();
        for(int i=0;i<size;i++){
            ActivityInfo activityInfo = infos.get(i).activityInfo;
            if (activityInfo.packageName.contains("com.tencent.android.qqdownloader")) {
                hasMaket = true;
                break;
            }
        }
        return hasMaket;
    }
    private void getHasShared() {
        HasNewShareReqBean hasNewShareReqBean = new HasNewShareReqBean();
        hasNewShareReqBean.setPhone(app.getUseBean().getAccountname());
        hasNewShareReqBean.setPageSize(0);
        hasNewShareReqBean.setPageNum(0);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getHasNewShareFriend(hasNewShareReqBean, map)).subscribe(new Observer<HasNewShareResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HasNewShareResBean bean) {
                // 408 shows the drop-line toast and leaves the share dot unchanged. Other non-200
                // codes also leave it unchanged, while a failed request hides it.
                if(bean.getCode()==200){
                    if (bean.isData()) {
                        findViewById(R.id.shared_red_dot).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.shared_red_dot).setVisibility(View.GONE);
                    }
                }else if(bean.getCode()==408){
                    MToast.show(MyRobotsListActivity.this,getString(R.string.drop_line));
                }

            }

            @Override
            public void onError(Throwable e) {
                findViewById(R.id.shared_red_dot).setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
            }
        });
    }
/**
 * Requests six messages of page num through BaseActivity.getMessageList.
 */
public void getMessageListDe() {
    MessageListReqBean messageListReqBean = new MessageListReqBean();
    messageListReqBean.setPhone(app.getUseBean().getAccountname());
    messageListReqBean.setPageNum(num);
    messageListReqBean.setPageSize(6);
    getMessageList(messageListReqBean);
}

    @Override
    protected void messageList(MessageListResBean messageListResBean) {
        // A missing or empty page changes neither the dot nor the paging state.
        if (messageListResBean != null && messageListResBean.getData() != null && messageListResBean.getData().getMsglist().getContent() != null && messageListResBean.getData().getMsglist().getContent().size() != 0) {
            isDaodi = messageListResBean.getData().getMsglist().isLast();

            for (int i = 0; i < messageListResBean.getData().getMsglist().getContent().size(); i++) {
                if (messageListResBean.getData().getMsglist().getContent().get(i).getReadstatus() == 0) {
                    isWeidu = true;
                    break;
                }
            }

            // Worked example: page 1 holds six read messages and is not the last page, so num
            // becomes 2 and page 2 is requested. Paging stops at the first page with an unread
            // item or at the last page.
            if (!isDaodi && !isWeidu) {
                // No unread message on this page and more pages remain: fetch the next one
                num++;
                getMessageListDe();
            } else {
                if (isWeidu) {
                    if(findViewById(R.id.titlebar_red_dot)!=null){
                        findViewById(R.id.titlebar_red_dot).setVisibility(View.VISIBLE);
                    }


                } else {
                    if (isDaodi && !isWeidu) {

                            if(findViewById(R.id.titlebar_red_dot)!=null){
                                findViewById(R.id.titlebar_red_dot).setVisibility(View.GONE);
                            }


                    }
                }
            }
        }
    }
    /**
     * The adapter is built on the shared datas list. The add tile is appended first, so an account
     * with no robots still shows it.
     */
    private void initRec() {
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        addAdd();
        mAdapter = new MyRobotAdapter(datas, "1");
        recyclerView.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        mAdapter.setUnBindRobotListener(this);

    }

    /**
     * datas is replaced by the server's list, not copied into it, and the add tile is then
     * appended. The add tile is therefore always the last item. A null bean or null data leaves a
     * list holding only the add tile.
     */
    private void initData(BindRobotListBean bindRobotListBean) {
        datas.clear();
        if (bindRobotListBean != null && bindRobotListBean.getData() != null) {
            datas = bindRobotListBean.getData();
        }
        addAdd();
        mAdapter.setRobotList(datas);
    }

    /**
     * Each call appends one more placeholder with add set, so call it once per rebuild of datas.
     */
    private void addAdd() {
        BindRobotListBean.DataBean addTile = new BindRobotListBean.DataBean();
        addTile.setAdd(true);
        datas.add(addTile);
    }

    @Override
    protected int getId() {
        return R.layout.my_robots_list_activity;
    }

    /**
     * Reloads the robots, dots and messages every time the screen becomes visible, including the
     * first time after init.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getInfo();
        initData();
        if (ACTIVEREQUEST) {
            showTipDialog();
        }
    }

    @Override
    protected void updateHeader(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.titlebar_left_btn)).setImageBitmap(bitmap);
        ((ImageView) findViewById(R.id.titlebar_left_btn)).getLayoutParams().width = SizeUtils.dp2px(getContext(), 40);
        ((ImageView) findViewById(R.id.titlebar_left_btn)).getLayoutParams().height = SizeUtils.dp2px(getContext(), 40);
    }

    private void getHasMassage() {
        System.out.println("devuser getHasMassage开始是否");
        MessageListReqBean messageListReqBean = new MessageListReqBean();
        messageListReqBean.setPhone(app.getUseBean().getAccountname());
        messageListReqBean.setPageSize(0);
        messageListReqBean.setPageNum(0);
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getHasNewMessage(messageListReqBean, map)).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseEntity hasMessageResBean) {
                // Both this handler and messageList write titlebar_red_dot, so whichever response
                // arrives last decides the dot. Code 96 leaves the dot as it was.
                if (hasMessageResBean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    findViewById(R.id.titlebar_red_dot).setVisibility(View.GONE);
                    if(hasMessageResBean.getCode()==200){
                        // The cast assumes data is a Boolean whenever the code is 200.
                        if((Boolean)hasMessageResBean.getData()){
                            findViewById(R.id.titlebar_red_dot).setVisibility(View.VISIBLE);
                        }
                    }
                    if(hasMessageResBean.getCode()==408){
                        MToast.show(MyRobotsListActivity.this,getString(R.string.drop_line));
                    }
                }


            }

            @Override
            public void onError(Throwable e) {
                findViewById(R.id.titlebar_red_dot).setVisibility(View.GONE);

            }

            @Override
            public void onComplete() {
            }
        });
    }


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
                // On code 96 the list is not rebuilt and the refresh spinner keeps running.
                if (bindRobotListBean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    initData(bindRobotListBean);
                    swipe_you_robot.setRefreshing(false);
                }


            }

            @Override
            public void onError(Throwable e) {
                swipe_you_robot.setRefreshing(false);
                MToast.show(MyRobotsListActivity.this, R.string.drop_line);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * pos indexes datas, which includes the trailing add tile. Only a 200 reply reloads the list.
     */
    private void cancelRobot(int pos) {
        showDialog(this);
        UnBindRobotReqBean unBindRobotReqBean = new UnBindRobotReqBean();
        unBindRobotReqBean.setPhone(app.getUseBean().getAccountname());
        if (datas.size() != 0) {
            unBindRobotReqBean.setSn(datas.get(pos).getSn());
            Map<String, String> map = new HashMap<>();
            map.put("token", app.getLoginToken());
            map.put("mac", MymqttService.my2Topic);
            RetrofitFactory.apply(RetrofitFactory.getService(Api.class).unBindRobot(unBindRobotReqBean, map)).subscribe(new Observer<UnBindRobotResBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(UnBindRobotResBean bean) {
                    closeDialog();
                    if (bean.getCode() == 96) {
                        backLoginBy96();
                    } else if(bean.getCode() == 200){
                        MToast.show(MyRobotsListActivity.this, R.string.robot_unbind_success);
                        getBindRobot();
                    } else if(bean.getMessage() != null && bean.getMessage().contains("权限解绑")) {
                        MToast.show(MyRobotsListActivity.this, R.string.no_jurisdiction);
                    } else {
                        MToast.show(MyRobotsListActivity.this, R.string.robot_unbind_failed);
                    }


                }

                @Override
                public void onError(Throwable e) {
                    closeDialog();
                    MToast.show(MyRobotsListActivity.this, R.string.robot_unbind_failed);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    long lastMAXClickTime = 0;

    @Override
    public void onBackPressed() {
        // The first press always shows the toast, because lastMAXClickTime starts at 0. Presses at
        // t=0 and t=1500 ms exit; presses at t=0 and t=2500 ms only toast again.
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastMAXClickTime >= 2000) {
            MToast.show(this, "再按一次退出！");
        } else {
            MToast.killToast();
            super.onBackPressed();
        }

        // The timestamp is updated on every press, including the one that exits.
        lastMAXClickTime = curClickTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void unbind(int pos) {
        showCancelBindingDialog(pos);
    }

    /**
     * Kept as fields so showCancelBindingDialog can cancel a dialog that is still open.
     */
    AlertDialog.Builder builder = null;
    AlertDialog alertDialog = null;

    /**
     * Any dialog still open is cancelled first, so only one unbind prompt is ever showing. The
     * builder is reused, and each call resets its title, message and buttons.
     */
    public void showCancelBindingDialog(int pos) {
        if(alertDialog!=null){
            alertDialog.cancel();
            alertDialog = null;
        }
        if(builder==null){
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.tips));
        // pos must index a robot entry. The last entry in datas is the add tile.
        builder.setMessage(getString(R.string.unbind_after) + datas.get(pos).getName() + getString(R.string.sure_unbinding));
        builder.setNegativeButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelRobot(pos);
                    }
                });
        builder.setPositiveButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }
}
