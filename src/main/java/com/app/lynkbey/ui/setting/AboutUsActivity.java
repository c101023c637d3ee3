package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.CheckAppVersionReqBean;
import com.app.lynkbey.bean.GetAppVersionResBean;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.RobotUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Upgrade button, kept so its existing label can have the version appended.
     */
    private TextView textView;
    /**
     * Set by the install button in showTrimsDialog and cleared by launchAppDetail; while it is
     * true, every onResume shows the update dialog.
     */
    private boolean ACTIVEREQUEST = false;
    /**
     * Set when the upgrade button is tapped, and cleared only when the version request fails.
     */
    private boolean isOnClick = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.about_us_title));

        textView = (TextView) findViewById(R.id.check_app_upgade_btn);
        // The version in parentheses is the same literal that checkUpgrade passes to
        // RobotUtil.checkVersion, so both places must change together.
        textView.setText(textView.getText().toString() + "(1.0.0.34)");

        findViewById(R.id.company_introduction_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(CompanyIntroductionActivity.class, false);
            }
        });

        findViewById(R.id.check_app_upgade_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOnClick = true;
                getAppVersion();
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.setting_about_us_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the prompt keeps coming back until launchAppDetail clears the
        // flag.
        if(ACTIVEREQUEST){
            showTipDialog();
        }
    }

    public void showTipDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.update));
        // The negative button is the confirm action here: it dismisses the dialog and opens the
        // fixed download page with ACTION_VIEW. The positive button only dismisses.
        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                Uri uri = Uri.parse("https://www.pgyer.com/5vwx");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
            }
        });
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 获取app版本
     */
    private void getAppVersion() {
        // The progress dialog opened here is closed in onNext or onError; onComplete does nothing.
        showDialog(this);
        CheckAppVersionReqBean bean = new CheckAppVersionReqBean();
        // The request body carries type 2, and the map carries the login token and
        // MymqttService.my2Topic under the key mac.
        bean.setType(2);

        Map<String,String> map = new HashMap<>();
        map.put("token",app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getAppVersion(bean,map))
                .subscribe(new Observer<GetAppVersionResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GetAppVersionResBean resBean) {
                        closeDialog();
                        if (resBean != null) {
                            // Code 96 goes to backLoginBy96 and stops, 200 goes to checkUpgrade,
                            // and any other code shows the drop-line toast. A null response only
                            // closes the dialog.
                            if (resBean.getCode() == 96) {
                                backLoginBy96();
                                return;
                            }

                            if (resBean.getCode() == 200) {
                                checkUpgrade(resBean);
                            } else {
                                MToast.show(AboutUsActivity.this, R.string.drop_line);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        MToast.show(AboutUsActivity.this,R.string.drop_line);
                        isOnClick = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Null data counts as up to date. Otherwise RobotUtil.checkVersion gets the local fixed
     * version and the server version: false shows the update dialog, and true shows the
     * latest-version toast.
     */
    public void checkUpgrade(GetAppVersionResBean resBean) {
        if (resBean.getData() != null) {
            if (!RobotUtil.checkVersion("1.0.0.34",resBean.getData().getVersion())) {
                //非最新版本，去更新
                showTipDialog();
            } else {
                MToast.show(this,R.string.the_latest_version);
            }
        } else {
            MToast.show(this,R.string.the_latest_version);
        }
    }

    public void upgrade() {
        // Opens this app's details page in the specific market app when checkAppMaket finds it;
        // otherwise it asks whether to install that market.
        if(checkAppMaket()){
            launchAppDetail(getPackageName(), "com.tencent.android.qqdownloader");
        }else{
            showTrimsDialog();
        }
    }

    public void showTrimsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.you_do_not_install_qqdownloader));
        builder.setNegativeButton(getString(R.string.install), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Setting the flag makes the next onResume show the update dialog; the other
                // button leaves the flag unchanged.
                ACTIVEREQUEST = true;
            }
        });
        builder.setPositiveButton(getString(R.string.uninstall), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty package name returns before the flag is cleared, so the resume prompt stays
            // active.
            if (TextUtils.isEmpty(appPkg)) return;
            // Clearing the flag first stops onResume from showing the update dialog again.
            ACTIVEREQUEST = false;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private boolean checkAppMaket(){
        boolean hasMaket = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        // Queries every activity that declares ACTION_MAIN with CATEGORY_APP_MARKET. The loop
        // stops at the first whose package name contains the market package, and an empty result
        // gives false.
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, 0);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo info = infos.get(i);
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            if(packageName.contains("com.tencent.android.qqdownloader")){
                hasMaket = true;
                break;
            }
        }

        return hasMaket;
    }
}
