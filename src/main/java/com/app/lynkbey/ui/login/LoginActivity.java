/*
 * Runs the login screen: account-and-password login, login with a code sent to a phone number or
 * email, and social sign-in buttons. Each path fills a LoginPostBean and passes it to the view
 * model's ordinaryLanding. loginType ("1" or "2") picks the visible input layout and the checks
 * login() runs. isChina switches between numeric input with the wx/wb buttons and email input with
 * the Facebook/Twitter buttons. Social results return through onNewIntent, the Facebook callback
 * or onActivityResult, and all of them end in threeLogin.
 */
package com.app.lynkbey.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.FaceBookResBean;
import com.app.lynkbey.bean.GetCodeBean;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.setting.AgreementActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.MyTextUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in init only after initView, so no view listener that uses it can fire before it
     * exists; setActivity gives it this screen to call back into.
     */
    private LoginViewModel loginViewModel;

    private EditText userNameEdt;
    private EditText pswEdt;
    private EditText phoneEdt;
    private ImageView delete_iv;
    private ImageView delete_iv2;
    private EditText checkcodeEdt;
    private TextView getCheckcodeView;
    private TextView loginStyleView;
    /**
     * "1" means account and password, "2" means phone or email plus code. After initView it holds
     * only one of these two values, because any other intent value is turned into "2" by
     * initCodeLoginType2.
     */
    private String loginType = "1";
    /**
     * Set false by start() and true by stop(), so it is true after a countdown runs out or a code
     * request fails. While it is true, code login is refused with the timeout toast until a new
     * code is sent.
     */
    private boolean timeOver = false;
    private ImageView wx;
    private ImageView wb;
    private ImageView fb;
    private ImageView tw;
    //注册说明
    private TextView tiaoyue;

    @Override
    protected void init(Bundle savedInstanceState) {

        initView();

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.setActivity(this);
    }

    /**
     * Builds a type 3 request from the openid saved in the app's UserBean. If no openid has been
     * stored yet, nothing is sent and no message is shown. The Facebook callback stores the openid
     * just before calling this with 65.
     */
    public void threeLogin(int code) {
        LoginPostBean bean = new LoginPostBean();
        UserBean userBean = app.getUseBean();
        System.out.println("tester ussssss" + userBean.getOpenid());
        if (!TextUtils.isEmpty(userBean.getOpenid())) {
            bean.setType(3);
            bean.setMac(MymqttService.my2Topic);
            bean.setOpenid(userBean.getOpenid());
            // getThreeType turns the caller's code into the request's type detail, for example 65
            // becomes 3.
            bean.setTypeDetail(getThreeType(code));
            bean.setAccount(userBean.getAccountname());
            bean.setPassword(userBean.getPassword());
            loginViewModel.ordinaryLanding(bean);
        }
    }

    /**
     * Opens the register screen in pageType "3" mode and passes the social type so that screen can
     * bind the new account to it.
     */
    public void registerLogin(int type) {
        Intent intent = new Intent(this, RegisterAccountActivity.class);
        intent.putExtra("pageType", "3");
        intent.putExtra("threebeantype", type);
        jumpActivity(intent, false);
    }

    /**
     * Any code not in the four listed cases gives -1, for example 50 returns -1.
     */
    public int getThreeType(int code) {
        /*wx 微信 13 2*/
        /*wb 新浪 36 1*/
        /*tw twiter 49 4*/
        /*fb faceBook  65 3*/
        return code == 13 ? 2 : code == 36 ? 1 : code == 49 ? 4 : code == 65 ? 3 : -1;
    }

    private TwitterLoginButton twLogin;
    private FrameLayout twitter_main;
    private LoginButton fbLogin;
    private FrameLayout fb_main;

    /**
     * Wires every view and listener, restores the last account, and then applies the login mode
     * requested by the launching intent. It must run before the view model is created in init.
     */
    private void initView() {
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        TextView titleView = findViewById(R.id.title_textview);
        titleView.setText("LYNKBEY");
        userNameEdt = findViewById(R.id.input_username_edt);
        pswEdt = findViewById(R.id.input_psw_edt);
        phoneEdt = findViewById(R.id.input_phone_edt);
        // In China mode both fields only offer a numeric keyboard, because accounts there are
        // numbers. Elsewhere the keyboard type set in the layout is kept, and accounts must pass
        // the email check.
        if (isChina){
            userNameEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        delete_iv = findViewById(R.id.delete_iv);
        delete_iv2 = findViewById(R.id.delete_iv2);
        checkcodeEdt = findViewById(R.id.input_checkcode_edt);
        getCheckcodeView = findViewById(R.id.btn_get_checkcode);
        loginStyleView = findViewById(R.id.login_style_textview);
        twLogin = findViewById(R.id.login_button);
        twitter_main = findViewById(R.id.twitter_main);
        fbLogin = findViewById(R.id.login_button_fb);
        fb_main = findViewById(R.id.fb_main);
        getCheckcodeView.setOnClickListener(this);
        loginStyleView.setOnClickListener(this);
        delete_iv.setOnClickListener(this);
        delete_iv2.setOnClickListener(this);
        wx = findViewById(R.id.btn_wechat);
        wb = findViewById(R.id.btn_xinlang_blog);
        fb = findViewById(R.id.btn_fb);
        tw = findViewById(R.id.btn_tuite);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.forget_psw_textview).setOnClickListener(this);
        findViewById(R.id.register_layout).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_xinlang_blog).setOnClickListener(this);
        fb.setOnClickListener(this);
        tw.setOnClickListener(this);
        tiaoyue = findViewById(R.id.tiaoyue);

        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The clear icon is shown only while the field both has focus and holds non-blank
            // text. When the field is non-blank but unfocused, no branch runs, and the icon keeps
            // the GONE state the focus listener set when focus was lost.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(phoneEdt.getText().toString().trim()) && !hasFac1) {
                    delete_iv.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(phoneEdt.getText().toString().trim()) && hasFac1) {
                    delete_iv.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(phoneEdt.getText().toString().trim()) && hasFac1) {
                    delete_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Records focus for the text watcher above, which has no other way to know whether
                // the field is being edited.
                hasFac1 = hasFocus;
                if (hasFocus) {
                    if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
                        delete_iv.setVisibility(View.GONE);
                    } else {
                        delete_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    delete_iv.setVisibility(View.GONE);
                }
            }
        });

        userNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(userNameEdt.getText().toString().trim()) && !hasFac2) {
                    delete_iv2.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(userNameEdt.getText().toString().trim()) && hasFac2) {
                    delete_iv2.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(userNameEdt.getText().toString().trim()) && hasFac2) {
                    delete_iv2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hasFac2 = hasFocus;
                if (hasFocus) {
                    if (TextUtils.isEmpty(userNameEdt.getText().toString().trim())) {
                        delete_iv2.setVisibility(View.GONE);
                    } else {
                        delete_iv2.setVisibility(View.VISIBLE);
                    }
                } else {
                    delete_iv2.setVisibility(View.GONE);
                }
            }
        });
        // Only one pair of social buttons is shown: Facebook and Twitter are hidden in China mode,
        // and wx and wb are hidden otherwise.
        if(isChina){
            fb_main.setVisibility(View.GONE);
            twitter_main.setVisibility(View.GONE);
        }else{
            wx.setVisibility(View.GONE);
            wb.setVisibility(View.GONE);
        }

        if (!isChina){
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.login_email_icon);
        }else {
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.ic_login_username);
        }
        // The saved account is restored only if it fits the current mode. Example: "13800000000"
        // is restored in China mode, but outside it this value fails the email pattern and the
        // field stays empty.
        String account = app.sharePreferenceTools.getString("account");
        if (!TextUtils.isEmpty(account)) {
            if (isChina){
                if (MyTextUtils.isNumber(account)){
                    userNameEdt.setText(account);
                }
            }else {
                if (account.matches("^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")){
                    userNameEdt.setText(account);
                }
            }

        }


        //获取是从哪里跳转过来的
        if (getIntent() != null) {
            // A missing extra leaves the layout's default views and resets the type to "1". "1"
            // switches to account login, and any other value switches to code login.
            loginType = getIntent().getStringExtra("logintype");
            if (loginType == null) {
                loginType = "1";
            } else {
                if (loginType.equals("1")) {
                    initCodeLoginType1();
                } else {
                    initCodeLoginType2();
                }
            }
        }
    }

    /**
     * Focus flags for phoneEdt (1) and userNameEdt (2), written by the focus listeners and read by
     * the text watchers.
     */
    private boolean hasFac1 = false;
    private boolean hasFac2 = false;

    @Override
    protected int getId() {
        return R.layout.login_activity;
    }

    /**
     * Switches to account login. It fills the username from the stored account name only when the
     * field is still empty, so an account already restored from preferences in initView takes
     * priority.
     */
    public void initCodeLoginType1() {
        loginType = "1";
        loginStyleView.setText(R.string.login_login_by_phone);
        findViewById(R.id.username_login_layout).setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(userNameEdt.getText().toString().trim())) {
            String acountName = app.getUseBean().getAccountname();
            if (acountName != null && !acountName.equals("")) {
                userNameEdt.setText(acountName);
            }
        }
        findViewById(R.id.phone_login_layout).setVisibility(View.GONE);
        if (!isChina){
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.login_email_icon);
        }else {
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.ic_login_username);
        }
    }

    /**
     * Switches to code login. The same input holds a phone number in China mode and an email
     * address otherwise, which is why the icon changes.
     */
    public void initCodeLoginType2() {
        loginType = "2";
        loginStyleView.setText(R.string.login_login_by_account_name);
        findViewById(R.id.phone_login_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.username_login_layout).setVisibility(View.GONE);
        if (isChina){
            ((ImageView)findViewById(R.id.phone_login_img)).setImageResource(R.mipmap.ic_login_phone);
        }else {
            ((ImageView)findViewById(R.id.phone_login_img)).setImageResource(R.mipmap.login_email_icon);
        }
        if (!isChina){
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.login_email_icon);
        }else {
            ((ImageView)findViewById(R.id.iv_user_img)).setImageResource(R.mipmap.ic_login_username);
        }
    }

    /**
     * Toggles between the two modes. The label set by each init method names the other mode, so
     * tapping it switches to the mode it names.
     */
    public void checkLoginType() {
        if (loginType.equals("1")) {
            initCodeLoginType2();
        } else {
            initCodeLoginType1();
        }
    }


    @Override
    public void onClick(View v) {
        // If the click-check utility returns false, the click is dropped, so every button on this
        // screen goes through the same filter.
        if (!AndroidClickCheckUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.login_style_textview) {
            checkLoginType();
        } else if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.btn_get_checkcode) {
            sendCode();
        } else if (v.getId() == R.id.forget_psw_textview) {
            Intent intent = new Intent(this, RegisterAccountActivity.class);
            intent.putExtra("pageType", "2");
            jumpActivity(intent, false);
        } else if (v.getId() == R.id.register_layout) {
            Intent intent = new Intent(this, RegisterAccountActivity.class);
            intent.putExtra("pageType", "1");
            jumpActivity(intent, false);
        } else if (v.getId() == R.id.btn_wechat) {
            showDialog(this);
            loginViewModel.wxLogin();
        } else if (v.getId() == R.id.btn_xinlang_blog) {
            showDialog(this);
            loginViewModel.weboLogin();
        } else if (v.getId() == R.id.btn_fb) {
            // A fresh callback is registered on the hidden Facebook LoginButton before the click
            // is simulated, so the result reaches onSuccess below. The dialog shown here is closed
            // in onActivityResult or onResume.
            showDialog(this);
            facebookLogin(fbLogin);
            fbLogin.performClick();
        } else if (v.getId() == R.id.btn_tuite) {
            // The Twitter button gets its callback from the view model and is then clicked in
            // code. Its result arrives through onActivityResult, which forwards every result to
            // twLogin.
            loginViewModel.twitterLogin(twLogin);
            twLogin.performClick();
        } else if (v.getId() == R.id.delete_iv) {
            phoneEdt.setText("");
        } else if (v.getId() == R.id.delete_iv2) {
            userNameEdt.setText("");
        }
    }

    //跳转到应用商店
    private void jumpToAppMarket() {
        // Starts a main-action intent in the app-market category. The list of matching activities
        // is queried first, but the intent itself is sent unchanged.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, 0);
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            ActivityInfo activityInfo = infos.get(i).activityInfo;
            String packageName = activityInfo.packageName;

        }
        startActivity(intent);
    }

    /**
     * Code login passes httpCode, the code the app expects, which is stored in that public field
     * from outside this method. If it is still null, the equals check in phoneLogin fails and the
     * wrong-code toast is shown.
     */
    private void login() {
        if (loginType.equals("1")) {
            accountLogin();
        } else if (loginType.equals("2")) {
            if (!timeOver) {
                phoneLogin(httpCode);
            } else {
                MToast.show(this, R.string.code_timeout);
            }
        }
    }

    Handler handler = new Handler();
    /**
     * Seconds left on the resend countdown. run() decrements before it displays, so the first
     * label is "119s", and stop() fires on the tick after "0s", when times reaches -1.
     */
    public int times = 120;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            --times;
            if (times < 0) {
                stop();
            } else {
                getCheckcodeView.setText(times + "s");
                // Posts itself again each second. This chain only ends through stop() or the
                // cleanup in onDestroy.
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void start() {
        timeOver = false;
        handler.post(runnable);
    }

    /**
     * Clears all pending handler messages, resets the counter to 120, and restores and re-enables
     * the button. Setting timeOver here is what blocks code login until the next start().
     */
    private void stop() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacksAndMessages(null);
        times = 120;
        getCheckcodeView.setText(getString(R.string.login_get_checkcode));
        getCheckcodeView.setEnabled(true);
        timeOver = true;
    }

    public String httpCode;
    private String phone;

    /*
     * 发送验证码
     * */
    private void sendCode() {
        // Checks that the input is non-empty and, outside China mode, that it is an email. It then
        // asks for a code of type 1 (China) or 2 (email), starting the countdown and disabling the
        // button before the request goes out.
        phone = phoneEdt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MToast.show(this, getString(R.string.register_please_input_your_phone));
        } else if (!isChina && !phone.matches("^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            MToast.show(this, R.string.email_format_error);
        } else {
            GetCodeBean getCodeBean = new GetCodeBean();
            getCodeBean.setPhone(phone);
            if (isChina){
                getCodeBean.setType(1);
            }else {
                getCodeBean.setType(2);
            }
            start();
            getCheckcodeView.setEnabled(false);
            loginViewModel.getCode(getCodeBean, new LoginViewModel.GetCodeListener() {
                @Override
                public void error() {
                    // A failed request stops the countdown at once, which makes the button usable
                    // again but also sets timeOver.
                    stop();
                }

                @Override
                public void code(String code) {
                }
            });
        }
    }

    public String psw;

    /**
     * Checks run in order: input present, email format outside China mode, code entered, then code
     * equal to the expected one. Only the first failure is shown as a toast.
     */
    public void phoneLogin(String code) {
        String checkCode = checkcodeEdt.getText().toString().trim();
        phone = phoneEdt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MToast.show(this, R.string.register_input_phone_tip);
        } else if (!isChina && !phone.matches("^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            MToast.show(this, R.string.email_format_error);
        } else if (TextUtils.isEmpty(checkCode)) {
            MToast.show(this, R.string.register_please_input_code);
        } else if (!checkCode.equals(code)) {
            MToast.show(this, R.string.check_code_error);
        } else {
            LoginPostBean bean = new LoginPostBean();
            bean.setAccount(phone);
            bean.setType(2);
            if (isChina){
                bean.setTypeDetail(1);
            }else {
                bean.setTypeDetail(2);
            }
            bean.setCode(code);
            UserBean userBean = app.getUseBean();
            // The code and login details are saved locally before ordinaryLanding is called, so
            // they are stored even if the server later rejects the login.
            userBean.setMobilesms(code);//保存验证码
            app.loginSuccessAndSave(false, bean.getTypeDetail(), userBean);//保存登录信息
            bean.setMac(MymqttService.my2Topic);
            loginViewModel.ordinaryLanding(bean);
        }
    }

    /*
     * 密码登录
     * */
    private String account;

    /**
     * Only the account is validated here; the password is passed as trimmed text. Type 1 marks
     * password login, and the type detail is 1 in China mode or 2 otherwise, as in code login.
     */
    private void accountLogin() {
        account = userNameEdt.getText().toString().trim();
        psw = pswEdt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            MToast.show(this, R.string.register_enter_account);
        } else if (!isChina && !account.matches("^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
            MToast.show(this, R.string.email_format_error);
        } else {
            LoginPostBean bean = new LoginPostBean();
            bean.setAccount(account);
            bean.setPassword(psw);
            bean.setType(1);
            if (isChina){
                bean.setTypeDetail(1);
            }else {
                bean.setTypeDetail(2);
            }
            bean.setMac(MymqttService.my2Topic);
            loginViewModel.ordinaryLanding(bean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        // The notice text and its spans are rebuilt on every resume. Span positions are fixed
        // character offsets from the start of the string resource, so they depend on that text's
        // wording in each language.
        SpannableStringBuilder style = new SpannableStringBuilder();
        String msg = getString(R.string.login_notice_text);
        style.append(msg);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpActivity(AgreementActivity.class, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.MainGreen));
                if (isChina){
                    ds.setUnderlineText(true);
                }else {
                    ds.setUnderlineText(false);
                    Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
                    ds.setTypeface(font);
                }

            }
        };
        if (isChina){
            // In China mode the link runs from offset 11 to one before the end, and the colour
            // runs from 10 to the end.
            style.setSpan(clickableSpan, 11, msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.MainGreen)), 10, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            style.setSpan(clickableSpan, 51, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.MainGreen)), 51, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tiaoyue.setText(style);
        //必须加上链接移动方式默认的不能响应链接
        tiaoyue.setMovementMethod(LinkMovementMethod.getInstance());
        // Dismisses any progress dialog opened by a social button when the user comes back to this
        // screen.
        closeDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // -2 means the "backString" extra is absent. Any other value is treated as a social
            // login code and sent through threeLogin.
            int code = intent.getIntExtra("backString", -2);
            if (code != -2) {
                threeLogin(code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out of the Facebook session and removes all pending handler posts, so the countdown
        // cannot update views after the activity is destroyed.
        LoginManager.getInstance().logOut();
        AppEventsLogger.deactivateApp(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private CallbackManager mCallbackManager;

    public void facebookLogin(LoginButton fbLogin) {
        // A new CallbackManager replaces the old one on each Facebook click. onActivityResult only
        // forwards results to it once it exists.
        mCallbackManager = CallbackManager.Factory.create();
        fbLogin.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));

        fbLogin.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The Graph response is mapped with Gson, and its id becomes the
                                // openid. The UserBean is saved before threeLogin(65), because
                                // threeLogin reads the openid back from the app's stored bean.
                                if (object != null) {
                                    FaceBookResBean bookResBean = new Gson().fromJson(object.toString(), FaceBookResBean.class);
                                    UserBean userBean = app.getUseBean();
                                    userBean.setOpenid(bookResBean.getId());
                                    Log.e("log", "LoginActivity - getLoginInfo::---" + object.toString());
                                    AccessToken accessToken = loginResult.getAccessToken();
                                    accessToken.getUserId();
                                    accessToken.getToken();
                                    if (accessToken != null) {
                                        app.saveUseBean(userBean);
                                        threeLogin(65);
                                    }
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Requests these profile fields, but only the id is used to log in.
                parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        closeDialog();
        // Only results with request code 10000 go to the Facebook callback manager, while every
        // result is passed to the Twitter button.
        if (requestCode == 10000) {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        twLogin.onActivityResult(requestCode, resultCode, data);
    }

}
