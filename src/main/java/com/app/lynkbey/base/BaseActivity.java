/*
 * Base activity for the app's screens. onCreate either restarts the app or sets the window up,
 * loads the layout from getId(), lets the subclass run init, tints the status bar and registers
 * the activity with the application. The locale is forced to Simplified Chinese or US English in
 * attachBaseContext, and a change since the last run logs the user out. Error dialogs share
 * builder, alertDialog and errorString, while a separate loading dialog lives in myDialog. Network
 * calls and the TCP client handler pass their results to empty protected hooks that subclasses
 * override, and static fields are shared by every subclass instance.
 */
package com.app.lynkbey.base;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.bean.BindRobotBean;
import com.app.lynkbey.bean.ErrorCodeBean;
import com.app.lynkbey.bean.GetAccountInfoReqBean;
import com.app.lynkbey.bean.GetAccountInfoResBean;
import com.app.lynkbey.bean.MessageListReqBean;
import com.app.lynkbey.bean.MessageListResBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.constant.PublicConstants;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.tcp.Server.ServerStatus;
import com.app.lynkbey.tcp.client.Client;
import com.app.lynkbey.tcp.client.ClientStatus;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.ui.flash.FlashActivity;
import com.app.lynkbey.ui.login.LoginActivity;
import com.app.lynkbey.ui.main.MessageCenterListActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.BarUtils;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.SharePreferenceTools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing AddErrorListener makes msg the callback through which the MQTT service reports
 * errors to the activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements MymqttService.AddErrorListener {

    public SampleApplication app;
    /**
     * Static, so one service reference is shared by all activities; send does nothing while it is
     * null.
     */
    public static MymqttService mService;
    public static String robotName;
    /**
     * Static model id copied into every bindRobot request; it is an empty string until some screen
     * assigns it.
     */
    public static String modelId = "";//型号
    /**
     * Saved instance state from onCreate; addFragment only adds when this is null, so fragments
     * restored by the system are not added a second time.
     */
    private Bundle state;
    /**
     * Layout resource passed to setContentView before init runs, so views can be looked up inside
     * init.
     */
    protected abstract int getId();

    /**
     * Called after setContentView and initLan, and before the status bar is tinted, so a subclass
     * may change titleColor here.
     */
    protected abstract void init(Bundle savedInstanceState);
    private FragmentActivity mActivity;
    private Context mContext;
    /**
     * Builder of the current error dialog; a non-null value tells the show methods that an earlier
     * dialog may need to be replaced.
     */
    AlertDialog.Builder builder;
    public static boolean isShared = false;
    /**
     * Static, so at most one TCP client thread is tracked across all activities.
     */
    private static Thread clientThread;
    AlertDialog alertDialog;
    public boolean isChina;
    /**
     * Colour resource used to tint the status bar; it is read only after init has run.
     */
    public int titleColor = R.color.white;
    /**
     * Set true by myHandler on READSUCESS and set false again by any bindRobot answer or error.
     */
    public boolean isReadSuccess = false;
    /**
     * Message text of the last replaced dialog. It is updated only when an existing dialog is
     * replaced, not on the first show, so the same text has to arrive twice before it is
     * suppressed while showing.
     */
    private String errorString = "";
    private AlertDialog.Builder mbuilder;
    private AlertDialog myDialog;
    /**
     * Makes message type 21 navigate only once per activity instance; nothing in this class sets
     * it back to false.
     */
    private boolean isGoingNow = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application flag is -1, the process is restarted and none of the setup below
        // runs, including addActivity.
        if (SampleApplication.flag == -1) {
            reStartApp();
        } else {
            state = savedInstanceState;
            mContext = this;
            mActivity = this;
            // 设置窗口特征
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            setContentView(getId());
            // This call goes through the overridden setRequestedOrientation below, so it is
            // skipped for translucent or floating windows on API 26.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            app = SampleApplication.app;
            // initLan runs before init so isChina is already set for the subclass; it may also log
            // the user out and navigate to login.
            initLan();
            init(savedInstanceState);
            // The colour is read after init so that a titleColor set by the subclass takes effect.
            BarUtils.setColor(BaseActivity.this, (BaseActivity.this.getResources().getColor(titleColor)), 100);
            initView();
            // Registering with the application lets removeALLActivity and backToMain finish this
            // activity later; onDestroy removes it again.
            addActivity();
        }
    }

    /**
     * Starts FlashActivity on top of a cleared task and then kills its own process; the start
     * request has already gone to the system before the kill.
     */
    public void reStartApp() {
        Intent intent = new Intent(this, FlashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 the platform throws when a translucent or floating activity requests a fixed
        // orientation, so the request is dropped there.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // 透明或浮动窗口在 Android O 上不设置方向
        } else {
            super.setRequestedOrientation(requestedOrientation);

        }
    }

    /**
     * Reads the internal window styleable through reflection and calls the hidden ActivityInfo
     * check. Any exception leaves the result false, so the orientation is then applied as normal.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private void initLan() {
        Locale locale;
        // On API 24 and up this reads the configuration that attachBaseContext has already
        // replaced, so it sees the forced zh-CN or en-US locale rather than the raw device locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList = getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Only a country containing "CN" together with a language ending in "zh" counts as China;
        // for example, zh-TW and en-CN both give false.
        if (locale.getCountry().contains("CN") && locale.getLanguage().endsWith("zh")) {
            isChina = true;
            SampleApplication.isChina = true;
        } else {
            isChina = false;
            SampleApplication.isChina = false;
        }
        SharePreferenceTools tools =app.sharePreferenceTools;
        // Compares the result with the value stored at the last launch. For example, a stored true
        // with a device now in en-US makes isChina false, so false is stored, the account is
        // cleared and the app returns to login.
        if (tools.getBoolean("isChina") != isChina) {
            tools.putBoolean("isChina", isChina);
            // backAll already reaches app.backLogin through backToLogin, so backLogin runs twice
            // on this path.
            backAll();
            app.backLogin();
        }

    }

    /**
     * Navigates to login first, then blanks the account name, password, openid, mobilesms and
     * token on the user bean, removes the stored "account" key and saves the emptied bean.
     */
    public void backAll() {
        backToLogin();// 退出当前用户
        UserBean userBean = app.getUseBean();
        userBean.setAccountname("");
        userBean.setPassword("");
        userBean.setOpenid("");
        userBean.setMobilesms("");
        userBean.setToken("");
        app.sharePreferenceTools.remove("account");
        app.saveUseBean(userBean);
    }

    public void addActivity() {
        SampleApplication.app.addActivity_(mActivity);
    }

    public void removeActivity() {
        SampleApplication.app.removeActivity_(mActivity);
    }

    public void removeALLActivity() {
        SampleApplication.app.removeALLActivity_();// 清理所有的Activity
    }

    /**
     * The application matches the target by simple class name, not by class object.
     */
    public void backToMain(Class aClass) {
        SampleApplication.app.backToMain(aClass.getSimpleName());// 退到机器人主页
    }

    /**
     * Order matters: all registered activities are finished and the application logs out before
     * LoginActivity is started from this activity.
     */
    public void backToLogin() {
        removeALLActivity();// 清理所有的Activity
        app.backLogin();// 退到登录页
        jumpActivity(LoginActivity.class, false);
    }

    /**
     * Every message type closes the loading dialog first. The method may run off the UI thread, so
     * dialog and navigation work is posted with runOnUiThread.
     */
    @Override
    public void msg(int messageType, Object o) {
        closeDialog();
        switch (messageType) {
            // A null bean is ignored; otherwise its comma-separated codes are shown through
            // showErrorCode on the UI thread.
            case 20://有异常
                ErrorCodeBean errorCodeBean = (ErrorCodeBean) o;
                if (errorCodeBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorCode(errorCodeBean.getErrorCode());
                        }
                    });
                }
                break;
            case 21:
                MToast.show(SampleApplication.app.getApplicationContext(), "prohibitOperation   getOnlineRobot");
                // isGoingNow is set after the navigation is posted, so repeated type-21 messages
                // in one instance show the toast but return to the robot list only once.
                if (!isGoingNow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            backToMain(MyRobotsListActivity.class);
                        }
                    });
                    isGoingNow = true;
                }
                break;
        }
    }

    /**
     * Splits a comma list into codes and joins their texts with a full-width comma. For example,
     * "101,105" gives the low-power and stuck texts in one dialog whose second button opens
     * MessageCenterListActivity. A lone "0" or an empty string shows nothing. Each element must be
     * a decimal integer, or parseInt throws NumberFormatException.
     */
    public void showErrorCode(String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) {
            String[] errors = errorCode.split(",");
            if (errors.length == 1 && errors[0].equals("0")) {
                // "0" 表示没有异常
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < errors.length; i++) {
                    if (i == errors.length - 1) {
                        buffer.append(checkErrorCode(Integer.parseInt(errors[i])));
                    } else {
                        buffer.append(checkErrorCode(Integer.parseInt(errors[i])) + "，");
                    }
                }
                showErrorDialog(buffer.toString(), MessageCenterListActivity.class, true, true);
            }
        }
    }

    /**
     * Codes 101 to 117 map to string resources; any other code, such as 0 inside a longer list,
     * yields an empty string, which leaves a bare separator in the joined text.
     */
    private String checkErrorCode(int code) {
        String msg = "";
        switch (code) {
            case 101:
                msg = getString(R.string.power_too_low);
                break;
            case 102:
                msg = getString(R.string.hang);
                break;
            case 103:
                msg = getString(R.string.wheel_error);
                break;
            case 104:
                msg = getString(R.string.down_sensor_abnormal);
                break;
            case 105:
                msg = getString(R.string.stuck);
                break;
            case 106:
                msg = getString(R.string.sidebrushexhausted);
                break;
            case 107:
                msg = getString(R.string.bustcaseheapexhausted);
                break;
            case 108:
                msg = getString(R.string.sideabnormal);
                break;
            case 109:
                msg = getString(R.string.rollabnormal);
                break;
            case 110:
                msg = getString(R.string.nodustbox);
                break;
            case 111:
                msg = getString(R.string.bumpabnormal);
                break;
            case 112:
                msg = getString(R.string.mainbrushexhausted);
                break;
            case 113:
                msg = getString(R.string.dustcaseexhausted);

                break;
            case 114:
                msg = getString(R.string.battery_error);
                break;
            case 115:
                msg = getString(R.string.forwardlooking_error);
                break;
            case 116:
                msg = getString(R.string.gyroscope_error);
                break;
            case 117:
                msg = getString(R.string.fan_error);
                break;
        }
        System.out.println("chenqi errorCode" + msg);
        return msg;
    }

    /**
     * Shows a titled dialog with the given text. isGone true gives an ignore button and a
     * show-message button that navigates, while false gives a single confirm button that
     * navigates. A target named MyRobotsListActivity goes through backToMain instead of starting a
     * new activity. Nothing is shown while this activity is destroyed or finishing.
     */
    public void showErrorDialog(String s, Class<?> aClass, boolean isGone, boolean cancelable) {
        if (this.builder != null) {
            if (alertDialog != null) {
                // The dialog is kept only when the text equals the last stored errorString and it
                // is still on screen; otherwise it is replaced.
                if (errorString.equals(s)) {
                    if (alertDialog.isShowing()) {
                        return;
                    }
                }
                errorString = s;
                alertDialog.cancel();
                this.builder = null;
            }
        }

        if (mActivity != null) {
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            this.builder = new AlertDialog.Builder(mActivity);
            this.builder.setTitle(getString(R.string.tips));
            this.builder.setMessage(s);
            this.builder.setCancelable(cancelable);
            if (isGone) {
                this.builder.setNegativeButton(getString(R.string.hulv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                this.builder.setPositiveButton(getString(R.string.show_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (aClass.getSimpleName().equals("MyRobotsListActivity")) {
                            backToMain(MyRobotsListActivity.class);
                        } else {
                            jumpActivity(aClass, false);
                        }
                    }
                });
            } else {
                this.builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (aClass.getSimpleName().equals("MyRobotsListActivity")) {
                            backToMain(MyRobotsListActivity.class);
                        } else {
                            jumpActivity(aClass, false);
                        }
                    }
                });
            }
            alertDialog = this.builder.create();
            // The window type must be set before show(), because it cannot change once the window
            // is added.
            setOverlayWindowType(alertDialog);

            alertDialog.show();
        }

    }


    /**
     * This variant takes an explicit context. It always dismisses the previous dialog, without
     * comparing text. Like the others it does nothing when that activity is destroyed or
     * finishing (a bind answer can arrive after the user left). bindRobot uses it.
     */
    public void showErrorDialog(Context context, String s, Class<?> aClass, boolean isGone, boolean cancelable) {
        if (this.builder != null) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                this.builder = null;
            }
        }

        // A context that is not an Activity skips the destroyed or finishing check and is used as
        // is.
        if (context != null) {
            if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
                return;
            }
            this.builder = new AlertDialog.Builder(context);
            this.builder.setTitle(getString(R.string.tips));
            this.builder.setMessage(s);
            this.builder.setCancelable(cancelable);
            if (isGone) {
                this.builder.setNegativeButton(getString(R.string.hulv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                this.builder.setPositiveButton(getString(R.string.show_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (aClass.getSimpleName().equals("MyRobotsListActivity")) {
                            backToMain(MyRobotsListActivity.class);
                        } else {
                            jumpActivity(aClass, false);
                        }
                    }
                });
            } else {
                this.builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (aClass.getSimpleName().equals("MyRobotsListActivity")) {
                            backToMain(MyRobotsListActivity.class);
                        } else {
                            jumpActivity(aClass, false);
                        }
                    }
                });
            }
            alertDialog = this.builder.create();
            setOverlayWindowType(alertDialog);
            alertDialog.show();
        }

    }

    /**
     * Same replacement rule as the class-target variant, but the button fires the given Intent. No
     * cancelable flag is set, so the builder's default applies. myHandler uses this to open the
     * Wi-Fi settings.
     */
    public void showErrorDialog(String s, Intent intent, boolean isGone) {
        if (this.builder != null) {
            if (alertDialog != null) {
                if (errorString.equals(s)) {
                    if (alertDialog.isShowing()) {
                        return;
                    }
                }
                errorString = s;
                alertDialog.dismiss();
                alertDialog.cancel();
                this.builder = null;
            }
        }

        if (mActivity != null) {
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            this.builder = new AlertDialog.Builder(mActivity);
            this.builder.setTitle(getString(R.string.tips));
            this.builder.setMessage(s);
            if (isGone) {
                this.builder.setNegativeButton(getString(R.string.hulv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                this.builder.setPositiveButton(getString(R.string.show_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        jumpActivity(intent, false);
                    }
                });
            } else {
                this.builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        jumpActivity(intent, false);
                    }
                });
            }
            alertDialog = this.builder.create();
            setOverlayWindowType(alertDialog);
            alertDialog.show();
        }

    }

    /**
     * Same replacement rule, with a single button labelled neg that only dismisses and navigates
     * nowhere.
     */
    public void showDialog(String s, String neg) {
        if (this.builder != null) {
            if (alertDialog != null) {
                if (errorString.equals(s)) {
                    if (alertDialog.isShowing()) {
                        return;
                    }
                }
                errorString = s;
                alertDialog.dismiss();
                alertDialog.cancel();
                this.builder = null;
            }
        }
        if (mActivity != null) {
            if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            this.builder = new AlertDialog.Builder(mActivity);
            this.builder.setTitle(getString(R.string.tips));
            this.builder.setMessage(s);
            this.builder.setNegativeButton(neg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog = this.builder.create();
            setOverlayWindowType(alertDialog);
            alertDialog.show();
        }
    }

    /**
     * The window type is TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT below that,
     * except on brands containing "OPPO". Both types need the overlay permission, or show() is
     * refused, so without it (from API 23) the dialog stays this activity's window.
     */
    private void setOverlayWindowType(AlertDialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (!Build.BRAND.contains("OPPO")) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Binds with type 1 only when TcpConstants reports a network; otherwise it shows the offline
     * toast and sends nothing.
     */
    public void bindPutong() {
        if (TcpConstants.isNetworkAvailable(app)) {
            bindRobot(1);
        } else {
            MToast.show(mActivity, R.string.drop_line);
        }
    }

    /**
     * Builds the bind request from the stored account name, the "sn" preference, an empty share
     * phone, the given type and the static modelId, with token and MQTT topic headers. Code 200
     * shows a success dialog that cannot be cancelled and returns to the robot list. Codes 500, 98
     * and 100 show matching failure texts, 96 forces re-login, and any other code shows the
     * offline toast.
     */
    public void bindRobot(int type) {
        BindRobotBean bindRobotBean = new BindRobotBean();
        SharePreferenceTools tools = SampleApplication.app.sharePreferenceTools;
        bindRobotBean.setPhone(SampleApplication.app.getUseBean().getAccountname());
        bindRobotBean.setSn(tools.getString("sn", ""));
        bindRobotBean.setPhoneShare("");
        bindRobotBean.setType(type);
        bindRobotBean.setModelid(modelId);
        Map<String, String> map = new HashMap<>();
        map.put("token", SampleApplication.app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).bindRobot(bindRobotBean, map)).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseEntity s) {
                // Any answer clears isReadSuccess before the code is examined.
                isReadSuccess = false;
                if (s.getCode() == 200) {
                    closeDialog();
                    showErrorDialog(BaseActivity.this, getString(R.string.robot_bind_success), MyRobotsListActivity.class, false, false);

                } else if (s.getCode() == 500) {
                    // A 500 answer is told apart only by fixed substrings of the server message,
                    // checked in this order, so the first matching branch wins.
                    if (s.getMessage().contains("该机器人不能被绑定")) {
                        closeDialog();
                        showErrorDialog(BaseActivity.this, getString(R.string.wrong_type), MyRobotsListActivity.class, false, false);
                    } else if (s.getMessage().contains("机器人已")) {
                        closeDialog();
                        showErrorDialog(BaseActivity.this, getString(R.string.robot_is_binded), MyRobotsListActivity.class, false, false);
                    } else if (s.getMessage().contains("型号")) {
                        closeDialog();
                        showErrorDialog(BaseActivity.this, getString(R.string.wrong_type), MyRobotsListActivity.class, false, false);
                    } else if (s.getMessage().contains("sn号不能为空")) {
                        closeDialog();
                        showErrorDialog(BaseActivity.this, getString(R.string.robot_bind_failed), MyRobotsListActivity.class, false, false);
                    } else {
                        // An unmatched 500 message goes to the subclass hook and, unlike the other
                        // branches, does not close the loading dialog.
                        showBindErrorDialog();
                    }

                } else if (s.getCode() == 98) {
                    closeDialog();
                    showErrorDialog(BaseActivity.this, getString(R.string.robot_is_binded), MyRobotsListActivity.class, false, false);
                } else if (s.getCode() == 100) {
                    closeDialog();
                    showErrorDialog(BaseActivity.this, getString(R.string.wrong_type), MyRobotsListActivity.class, false, false);
                } else if (s.getCode() == 96) {
                    closeDialog();
                    backLoginBy96();
                } else {
                    closeDialog();
                    MToast.show(BaseActivity.this, getString(R.string.drop_line));
                }
            }

            @Override
            public void onError(Throwable e) {
                isReadSuccess = false;
                MToast.show(BaseActivity.this, getString(R.string.robot_bind_failed));
                closeDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Empty by default; subclasses override it to react to bind failures not covered above.
     */
    protected void showBindErrorDialog() {

    }

    /**
     * Empty hook, called by myHandler on server SUCESS and on client READSUCESS.
     */
    protected void readSuccess() {
    }


    /**
     * Replaces the contents of R.id.container only on a fresh start; after a restore, the system's
     * restored fragment stays in place.
     */
    protected <T extends BaseFragment> void addFragment(T baseFragment) {
        if (state == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, baseFragment).commit();
    }

    /**
     * 跳转页面
     *
     * @param cls         转向的类
     * @param bundle      携带的bundle
     * @param isNeedClear 是否需要关闭当前activity
     * @param <T>         转向的类一般为Activity,或者子类
     */
    public <T> void jumpActivity(Class<T> cls, Bundle bundle, boolean isNeedClear) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        if (isNeedClear)  //是否finish当前actiivty
            finish();
    }

    public void jumpActivity(Intent intent, boolean isNeedClear) {

        startActivity(intent);
        if (isNeedClear)  //是否finish当前actiivty
            finish();
    }


    /**
     * 跳转页面
     *
     * @param cls         要跳转的activity
     * @param isNeedClear 是否关闭当前页面
     * @param <T>         要跳转的activity，一般继承于Activity
     */
    public <T> void jumpActivity(Class<T> cls, boolean isNeedClear) {
        Intent intent = new Intent(this, cls);

        startActivity(intent);
        if (isNeedClear)  //是否finish当前actiivty
            finish();
    }

    /**
     * 获取context
     *
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * 设置点击事件，如果有按钮的话
     */
    private void initView() {
        // Looks the back button up twice and attaches a listener only if it exists; onBack runs
        // only when AndroidClickCheckUtil.isFastClick() returns true.
        if (findViewById(R.id.btn_back) != null) findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick())
                    onBack();
            }
        });
    }

    /**
     * 客户端连接服务器
     */
    public void clientServer(boolean isReconnected) {
        // With isReconnected true, any tracked thread is interrupted and a new client is started.
        // interrupt() only signals, so the old thread ends only if Client reacts to it.
        if (isReconnected) {
            if (clientThread != null) {
                clientThread.interrupt();
                clientThread = null;
            }
            clientThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    new Client().openClient(myHandler);
                }
            });
            clientThread.start();
        } else {
            // With isReconnected false, a client starts only when none is tracked. Because
            // clientThread is static, a thread started by another activity keeps reporting to that
            // activity's myHandler.
            if (clientThread == null) {
                clientThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Client().openClient(myHandler);
                    }
                });
                clientThread.start();
            }
        }
    }

    /**
     * Uses one transaction per fragment: the one at postion is added if needed and shown, and
     * every other added fragment is hidden. For example, with three fragments and postion 1,
     * fragments 0 and 2 are hidden. A null or empty list does nothing, and an out-of-range postion
     * hides them all.
     */
    public void showFragment(List<Fragment> fragments, @IdRes int layoutId, int postion) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (postion == i) {
                    if (!fragment.isAdded()) {
                        ft.add(layoutId, fragment);
                    }
                    ft.show(fragment);
                    // commitAllowingStateLoss lets this run after onSaveInstanceState without
                    // throwing, at the cost of the change possibly not being saved.
                    ft.commitAllowingStateLoss();
                } else {
                    if (fragment.isAdded()) {
                        ft.hide(fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    public void onBack() {
        finish();
    }

    /**
     * Sends an OTA start command carrying the serial and this app's MQTT topic; only replies
     * containing "otaStatus" are passed on to initJsonOrder. With no service bound, nothing is
     * sent.
     */
    public void send(String sn) {
        String msg = "{\n" +
                "\n" +
                "\"ota\":\"startUpdate\",\n" +
                "\"sn\":\"" + sn + "\",\n" +
                "\"clientTopicApp\":\"" + MymqttService.my2Topic + "\"\n" +
                "\n" +
                "\n" +
                "}\n";
        if (mService != null) {
            mService.sendMsgToRobot(msg, new MymqttService.RobotMsgCallback() {
                @Override
                public void msg(String json) {
                    if (json.contains("otaStatus")) {
                        initJsonOrder(json);
                    }
                }
            });
        }
    }

    /**
     * Stores the raw reply under "upgrade_json"; subclasses may override this to parse it instead.
     */
    protected void initJsonOrder(String json) {
        app.sharePreferenceTools.putString("upgrade_json", json);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the forced locale is in place before the
        // layout and strings are loaded.
        super.attachBaseContext(attacContext(newBase));
    }

    /**
     * Below API 24 the context is returned unchanged and the device locale is used.
     */
    public Context attacContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        return context;
    }

    public Locale getAppLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }

    /**
     * Maps the current locale to exactly two outcomes, zh-CN or en-US, and sets isChina with the
     * same test as initLan. For example, fr-FR becomes en-US. The rewritten configuration is
     * returned as a new context from createConfigurationContext.
     */
    private Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getAppLocale(context);
        Locale localeNew;
        if (locale.getCountry().contains("CN") && locale.getLanguage().endsWith("zh")) {
            isChina = true;
            SampleApplication.isChina = true;
            localeNew = Locale.CHINA;
        } else {
            isChina = false;
            SampleApplication.isChina = false;
            localeNew = Locale.US;
        }

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(localeNew);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(localeNew));
        } else {
            configuration.locale = localeNew;
        }
        return context.createConfigurationContext(configuration);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInputFromWindow();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void hideSoftInputFromWindow() {
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //系统输入法管理器
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Sets only the hide-navigation flag, which the system clears on the next user touch.
     */
    public void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Replaces all UI visibility flags with IMMERSIVE alone, which also removes the
     * hide-navigation flag.
     */
    public void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Loads a URL or local path as a circle-cropped bitmap, with the default avatar on error, and
     * passes the result to updateHeader. A null argument, or a destroyed or finishing activity,
     * loads nothing.
     */
    public void initHeaderUrl(String headerUrl) {
        if (headerUrl != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_avatar_default)
                    .fitCenter();


            RequestOptions circleOptions = RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.mipmap.ic_avatar_default);//圆形
            if (mActivity != null) {
                if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                    return;
                }
                Glide.with(mActivity).asBitmap()
                        .load(headerUrl)
                        .apply(circleOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                updateHeader(resource);
                            }
                        });
            }

        }
    }

    /**
     * Empty hook that receives the cropped avatar bitmap.
     */
    protected void updateHeader(Bitmap resource) {

    }

    /**
     * Empty hook that receives the account info bean from getInfo.
     */
    protected void returnInfoBean(GetAccountInfoResBean bean) {

    }

    /**
     * Acts only while SampleApplication.is96 is false, and sets it true after the toast and
     * logout, so later 96 answers do nothing until something clears it. A destroyed or finishing
     * activity returns before setting it, which leaves the next live activity to handle it.
     */
    public void backLoginBy96() {
        if (!SampleApplication.is96) {
            if (mActivity != null) {
                if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                    return;
                }
                MToast.show(mActivity, R.string.acount_is_login);
                backToLogin();
                SampleApplication.is96 = true;
            }
        }
    }

    /**
     * Code 96 forces re-login; any other answer goes to messageList. A network error passes null,
     * so overrides must accept null.
     */
    public void getMessageList(MessageListReqBean messageListReqBean) {
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(Api.class).getMessageList(messageListReqBean, map)).subscribe(new Observer<MessageListResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MessageListResBean messageListResBean) {
                if (messageListResBean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    messageList(messageListResBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                messageList(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Empty hook; it gets the response, or null on error.
     */
    protected void messageList(MessageListResBean messageListResBean) {

    }

    /**
     * On success with data, loads the avatar, calls the hook, caches the bean as "userInfo" and
     * closes the loading dialog. On error, it closes the dialog and falls back to the cached bean,
     * or to a new bean with empty data, so the hook always gets a non-null bean with non-null
     * data.
     */
    public void getInfo() {
        GetAccountInfoReqBean bean = new GetAccountInfoReqBean();
        bean.setAccountname(app.getUseBean().getAccountname());
        Map<String, String> map = new HashMap<>();
        map.put("token", app.getLoginToken());
        map.put("mac", MymqttService.my2Topic);
        RetrofitFactory.apply(RetrofitFactory.getService(UserApi.class).getAccountInfo(bean, map)).subscribe(new Observer<GetAccountInfoResBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetAccountInfoResBean bean) {
                if (bean.getCode() == 96) {
                    backLoginBy96();
                } else {
                    if (bean != null && bean.getData() != null) {
                        String headUrl = bean.getData().getHeadurl();
                        initHeaderUrl(headUrl);
                        returnInfoBean(bean);
                        app.sharePreferenceTools.putModel("userInfo", bean);
                        closeDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                closeDialog();
                GetAccountInfoResBean bean = app.sharePreferenceTools.getModel("userInfo", GetAccountInfoResBean.class);
                if (bean == null || bean.getData() == null) {
                    if (bean == null) {
                        bean = new GetAccountInfoResBean();
                    }
                    GetAccountInfoResBean.DataBean dataBean = new GetAccountInfoResBean.DataBean();
                    bean.setData(dataBean);
                    app.sharePreferenceTools.putModel("userInfo", bean);
                }
                returnInfoBean(bean);
                String headUrl = PublicConstants.headUrl;
                // The fallback avatar is the local file at PublicConstants.headUrl, used only if
                // that file exists.
                if (new File(headUrl).exists()) {
                    initHeaderUrl(headUrl);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Posts to the UI thread: closes any loading dialog and then shows a transparent, non-dimming
     * one built from ios_dialog_style. mbuilder is created once, with the first activity passed,
     * and then reused. Size and background are applied after show(), so they change the live
     * window.
     */
    public void showDialog(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                if (activity != null) {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    } else {
                        if (mbuilder == null) {
                            mbuilder = new AlertDialog.Builder(activity);
                        }

                        mbuilder.setView(R.layout.ios_dialog_style);
                        myDialog = mbuilder.create();
                        if (myDialog.getWindow() != null) {
                            myDialog.show();
                            WindowManager.LayoutParams attributes = myDialog.getWindow().getAttributes();
                            // These are raw pixel values, not dp, so the dialog's visible size
                            // varies with screen density.
                            attributes.width = 200;
                            attributes.height = 250;
                            myDialog.getWindow().setDimAmount(0f);//背景不变暗
                            myDialog.getWindow().setAttributes(attributes);
                            myDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                        }

                    }
                }

            }
        });

    }

    /**
     * Also posted to the UI thread, so a close queued after a show runs after it. myDialog is
     * nulled even when the dialog was not showing.
     */
    public void closeDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myDialog != null) {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
                myDialog = null;
            }
        });

    }

    /**
     * The no-argument Handler binds to the thread that creates this field, the UI thread during
     * activity construction, so the handlers below may touch views. Statuses other than SUCESS and
     * READSUCESS are ignored.
     */
    public Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof ServerStatus) {
                ServerStatus status = (ServerStatus) msg.obj;

                switch (status) {
                    case SUCESS:
                        // On server success, the loading dialog is shown before the readSuccess
                        // hook runs.
                        showDialog(mActivity);
                        readSuccess();
                        break;
                }
            } else if (msg.obj instanceof ClientStatus) {
                ClientStatus clientStatus = (ClientStatus) msg.obj;
                switch (clientStatus) {
                    case READSUCESS:
                        // On client read success, the flag is set before the hook runs, so
                        // readSuccess can check it; the dialog's button then opens the Wi-Fi
                        // settings.
                        isReadSuccess = true;
                        readSuccess();
                        showErrorDialog(getString(R.string.robot_is_response), new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), false);
                        break;
                }
            }
        }
    };

    /**
     * 低内存的时候调用
     *
     * @param level
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's memory cache is cleared completely; every level is still
        // passed on to trimMemory.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending toast and removes this activity from the application's list that
        // addActivity filled.
        super.onDestroy();
        MToast.killToast();
        removeActivity();
    }
}
