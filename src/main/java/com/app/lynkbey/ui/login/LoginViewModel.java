/*
 * Runs the login, registration, password-reset and third-party sign-in screens. Each public method
 * starts one request, through the Weibo, WeChat or Twitter SDK or through the Retrofit UserApi
 * observed with RxJava, then acts on the reply's numeric code by filling the shared UserBean from
 * SampleApplication, showing toasts and opening the next screen. setActivity or
 * setRegisterAccountActivity must be called first, since every method and callback uses the
 * activity and app fields. register, forgetPassword and threeRegister read the
 * RegisterAccountActivity step before sending, so one method serves steps 1, 2 and 3; only step 3
 * success stores the user and leaves the screen.
 */
package com.app.lynkbey.ui.login;

import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.WBApi.WBAuthActivity;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.GetCodeBean;
import com.app.lynkbey.bean.LoginPostBean;
import com.app.lynkbey.bean.LoginResBean;
import com.app.lynkbey.bean.RegisterBean;
import com.app.lynkbey.bean.SmsResponseBean;
import com.app.lynkbey.bean.ThreeRegisterReqBean;
import com.app.lynkbey.bean.ThreeRegisterResBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.ui.configure.MyRobotsListActivity;
import com.app.lynkbey.util.MToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Call;

/**
 * Holds only the current host screen and the last verification code; all network replies are
 * handled in anonymous observers that reach back into these fields.
 */
public class LoginViewModel extends ViewModel {
    /**
     * Typed as BaseActivity so it can hold either LoginActivity or RegisterAccountActivity;
     * callbacks downcast it, some behind instanceof checks and some unconditionally, so each
     * method assumes a particular screen type.
     */
    private BaseActivity activity;
    private SampleApplication app;
    /**
     * Last verification code returned by getCode; a reply without data leaves the previous value
     * in place, which starts as empty.
     */
    private String code = "";


    /**
     * Must run before any login method, because callbacks dereference both activity and app; also
     * copies the global SampleApplication.app.
     */
    public void setActivity(LoginActivity activity) {
        this.activity = activity;
        this.app = SampleApplication.app;
    }

    /**
     * Replaces whatever screen was attached before, since only one activity is held; register,
     * forgetPassword and threeRegister need this one because they cast to RegisterAccountActivity.
     */
    public void setRegisterAccountActivity(RegisterAccountActivity activity) {
        this.activity = activity;
        this.app = SampleApplication.app;
    }


    /**
     * Hands the Weibo flow to WBAuthActivity; no reply comes back into this model.
     */
    public void weboLogin() {
        activity.jumpActivity(WBAuthActivity.class, false);
    }

    /**
     * Creates the WeChat API object, registers the app id, then sends an authorization request;
     * the SDK delivers the reply elsewhere, so nothing in this method waits for a result.
     */
    public void wxLogin() {
        final IWXAPI msgApi =
                WXAPIFactory.createWXAPI(
                        activity, "WX_APP_ID",
                        false);
        msgApi.registerApp("WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for permission to read the user's profile, not
        // only the bare login.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_text";
        msgApi.sendReq(req);

    }

    /**
     * Only installs a callback; sign-in starts when the user taps the button. A successful session
     * passes its auth token's secret as the first argument and its token as the second to
     * getTwitterUserPhoto, while a failed sign-in does nothing.
     */
    public void twitterLogin(TwitterLoginButton tw) {
        tw.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String twitterID = session.getAuthToken().secret;
                String twitterToken = session.getAuthToken().token;
                getTwitterUserPhoto(twitterID, twitterToken);
            }


            @Override
            public void failure(TwitterException exception) {

            }
        });
    }

    /**
     * Asks Twitter to verify the account of the current TwitterCore session, with entities on,
     * statuses not skipped and the email requested. On success the user's numeric id becomes the
     * openid in the shared UserBean before threeLogin(49) runs, so that method can read it. The
     * success path casts activity to LoginActivity without a check, so this flow must start from
     * the login screen.
     */
    private void getTwitterUserPhoto(String twitterID, String twitterToken) {
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        Call<User> call = twitterApiClient.getAccountService().verifyCredentials(true, false, true);

        call.enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {

                User user = result.data;

                UserBean userBean = app.getUseBean();
                userBean.setOpenid(String.valueOf(user.getId()));
                ((LoginActivity)activity).threeLogin(49);
            }


            @Override
            public void failure(TwitterException exception) {
                // A failed verification shows the same connection-lost toast the HTTP flows use.
                MToast.show(activity, activity.getString(R.string.drop_line));
            }
        });
    }


    /**
     * Stamps the request with the version string and a usertype of 1 in China and 2 elsewhere,
     * then posts it. The reply code picks the branch: 200 logs in, 500 maps the message to a
     * toast, 99 and 97 call back into LoginActivity, and any other code shows a connection-lost
     * toast. The bean is final because the observer reads its openid, type and password after the
     * reply arrives.
     */
    public void ordinaryLanding(final LoginPostBean bean) {
        bean.setVersion("1.0.0.34");
        if (SampleApplication.isChina) {
            bean.setUsertype(1);
        } else {
            bean.setUsertype(2);
        }

        RetrofitFactory.apply(
                RetrofitFactory.getService(UserApi.class)
                        .login(bean))
                .subscribe(new Observer<LoginResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoginResBean s) {
                        // A 200 reply without data still counts as a login: phone, account name
                        // and token keep their earlier values, but openid, both login types and
                        // password are still copied from the request.
                        if (s.getCode() == 200) {
                            UserBean userBean = app.getUseBean();
                            if (s.getData() != null) {
                                userBean.setPhone(s.getData().getPhone());
                                userBean.setAccountname(s.getData().getPhone());
                                app.saveLoginToken(s.getData().getToken());
                            }
                            userBean.setOpenid(bean.getOpenid());
                            userBean.setLoginType(bean.getTypeDetail());
                            userBean.setLoginBigType(bean.getType());
                            userBean.setPassword(bean.getPassword());
                            // Persists the login under the request's typeDetail before the account
                            // name goes to preferences under the "account" key, which the next
                            // login can read back.
                            app.loginSuccessAndSave(true, bean.getTypeDetail(), userBean);
                            //保存账号
                            app.sharePreferenceTools.putString("account", userBean.getAccountname());
                            MToast.show(activity, activity.getString(R.string.login_success));
                            // The screen switch comes last, after all saving, so the next screen
                            // sees the saved user.
                            activity.jumpActivity(MyRobotsListActivity.class, true);
                        } else if (s.getCode() == 500) {
                            // Branches on the server message text, which contains wrong-password
                            // or user-not-found wording in Chinese. A wrong-password reply with an
                            // empty password shows the reset prompt, otherwise the password-failed
                            // toast, and a 500 with any other message shows nothing.
                            if (s.getMessage().contains("密码错误")) {
                                if (TextUtils.isEmpty(bean.getPassword()))
                                    MToast.show(activity, R.string.reset_input_psw);
                                else
                                    MToast.show(activity, activity.getString(R.string.psw_failed));
                            } else if (s.getMessage().contains("用户不存在")) {
                                MToast.show(activity, R.string.user_not_existence);
                            }

                        } else if (s.getCode() == 99) {
                            //跳转到注册页面
                            if (activity instanceof LoginActivity)
                                ((LoginActivity) activity).registerLogin(bean.getTypeDetail());
                            // Code 99 sends a LoginActivity into its register path for the same
                            // login type; the toast shows on either screen type.
                            MToast.show(activity, R.string.do_not_binding_account);
                        } else if (s.getCode() == 97) {
                            if (activity instanceof LoginActivity)
                                ((LoginActivity) activity).initCodeLoginType2();
                            // Code 97 switches a LoginActivity into its code-login mode before the
                            // toast.
                            MToast.show(activity, R.string.acount_is_login);
                        } else {
                            MToast.show(activity,
                                    activity.getString(R.string.drop_line));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures reuse the connection-lost toast, so the
                        // user cannot tell them apart from an unknown reply code.
                        MToast.show(activity,
                                activity.getString(R.string.drop_line));

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Copies the form into a ThreeRegisterReqBean, mapping thirdpartycount to threetype and taking
     * the openid from the shared UserBean, which a third-party login must have set earlier. The
     * cast needs a RegisterAccountActivity.
     */
    public void threeRegister(final RegisterBean bean) {
        //0.获取当前的步骤
        final int step = ((RegisterAccountActivity) activity).step;
        ThreeRegisterReqBean registerReqBean = new ThreeRegisterReqBean();
        registerReqBean.setAccountname(bean.getAccountname());
        registerReqBean.setPassword(bean.getPassword());
        registerReqBean.setSourcetype(bean.getSourcetype());
        registerReqBean.setThreetype(bean.getThirdpartycount());
        registerReqBean.setMobilesms(bean.getMobilesms());
        registerReqBean.setUsertype(bean.getUsertype());
        registerReqBean.setRegstep(bean.getRegstep());
        registerReqBean.setOpenid(app.getUseBean().getOpenid());

        RetrofitFactory.apply(
                RetrofitFactory
                        .getService(UserApi.class)
                        .threeAuth(registerReqBean))
                .subscribe(new Observer<ThreeRegisterResBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ThreeRegisterResBean s) {
                        // Every reply re-enables the submit button before any branch, so the user
                        // can submit again whatever the outcome.
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        if (s.getCode() == 200) {
                            // Each 200 reply refreshes which views are visible on the register
                            // screen, whatever the step.
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).initViewVisiable();
                            }
                            if (step == 1) {
                                MToast.show(activity, activity.getString(R.string.send_code_success));
                            } else if (step == 2) {
                                MToast.show(activity, activity.getString(R.string.check_code_success));
                            } else if (step == 3) {
                                //保存用户数据
                                UserBean userBean = app.getUseBean();
                                userBean.setPhone(bean.getAccountname());
                                userBean.setAccountname(bean.getAccountname());
                                userBean.setPassword(bean.getPassword());
                                // A logintype of 0 leaves the stored login type and big type
                                // untouched; any other value is stored and forces big type 3.
                                // loginSuccessAndSave still gets the raw logintype, even when it
                                // is 0.
                                if (bean.getLogintype() != 0) {
                                    userBean.setLoginType(bean.getLogintype());
                                    userBean.setLoginBigType(3);
                                }
                                app.loginSuccessAndSave(true, bean.getLogintype(), userBean);
                                activity.jumpActivity(MyRobotsListActivity.class, true);
                                MToast.show(activity, activity.getString(R.string.register_success));
                            }

                        } else if (s.getCode() == 500) {
                            // The already-exists message is checked before the step, so it takes
                            // precedence at every step; a 500 at a step outside 1 to 3 shows
                            // nothing.
                            if (s.getMessage().contains("已存在")) {
                                MToast.show(activity, R.string.account_is_regestered);
                            } else if (step == 1) {
                                MToast.show(activity, activity.getString(R.string.get_code_failed));
                            } else if (step == 2) {
                                // Only a step 2 failure calls stop() on the screen, before the
                                // code-error toast.
                                if (activity instanceof RegisterAccountActivity) {
                                    ((RegisterAccountActivity) activity).stop();
                                }
                                MToast.show(activity, activity.getString(R.string.check_code_error));
                            } else if (step == 3) {
                                MToast.show(activity, activity.getString(R.string.binding_failed));//绑定失败
                            }
                        } else {
                            //网络丢失
                            MToast.show(activity,
                                    activity.getString(R.string.drop_line));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the button is re-enabled and the toast shown first,
                        // then step 2 also calls stop().
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        //网络丢失
                        MToast.show(activity, R.string.drop_line);
                        if (step == 2) {
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).stop();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    //忘记密码

    public void forgetPassword(final RegisterBean bean) {
        // Same three-step shape as register, but step 1 success shows no toast and step 3 returns
        // to the login screen. The unconditional casts, including the one after the step branches,
        // require a RegisterAccountActivity.
        final int step = ((RegisterAccountActivity) activity).step;
        RetrofitFactory.apply(
                RetrofitFactory
                        .getService(UserApi.class)
                        .forgetPassword(bean))
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity s) {
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        // On success the visible views are refreshed after the step branch,
                        // whatever the step, through an unchecked cast.
                        if (s.getCode() == 200) {
                            if (step == 1) {

                            } else if (step == 2) {
                                MToast.show(activity, R.string.check_code_success);
                            } else if (step == 3) {
                                //保存用户数据
                                UserBean userBean = app.getUseBean();
                                userBean.setPhone(bean.getAccountname());
                                userBean.setAccountname(bean.getAccountname());
                                userBean.setPassword(bean.getPassword());
                                if (bean.getLogintype() != 0) {
                                    userBean.setLoginType(bean.getLogintype());
                                    userBean.setLoginBigType(3);
                                }
                                // Passes the fixed value 5 as the login type, unlike
                                // threeRegister, which passes the request's logintype.
                                app.loginSuccessAndSave(true, 5, userBean);
                                // Opens LoginActivity and then finishes the current screen
                                // explicitly.
                                activity.jumpActivity(LoginActivity.class, true);
                                activity.finish();
                                // The password-changed toast appears only when the screen's
                                // pageType is "2".
                                if (((RegisterAccountActivity) activity).pageType.equals("2"))
                                    MToast.show(activity, activity.getString(R.string.psw_is_changed));
                            }
                            ((RegisterAccountActivity) activity).initViewVisiable();

                        } else if (s.getCode() == 500) {
                            // A step 1 failure calls stop() and asks for a valid account; steps 2
                            // and 3 only show a toast.
                            if (step == 1) {
                                if (activity instanceof RegisterAccountActivity) {
                                    ((RegisterAccountActivity) activity).stop();
                                }
                                MToast.show(activity, R.string.please_enter_sure_count);
                            } else if (step == 2) {
                                MToast.show(activity, activity.getString(R.string.check_code_error));
                            } else if (step == 3) {
                                MToast.show(activity, activity.getString(R.string.binding_failed));//绑定失败
                            }
                        } else {
                            //网络丢失
                            MToast.show(activity,
                                    activity.getString(R.string.drop_line));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        //网络丢失
                        MToast.show(activity, activity.getString(R.string.drop_line));
                        // On a failed request steps 1 and 2 both call stop(); step 3 only gets the
                        // button back and the toast.
                        if (step == 1) {
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).stop();
                            }
                        } else if (step == 2) {
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).stop();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    //注册
    public void register(final RegisterBean bean) {
        // Registers by phone in three steps read from the screen: steps 1 and 2 confirm the code
        // with a toast, step 3 saves the user with login type 5 and opens the robots list. The
        // screen must be a RegisterAccountActivity.
        final int step = ((RegisterAccountActivity) activity).step;
        RetrofitFactory.apply(RetrofitFactory.getService(UserApi.class).register(bean))
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseEntity s) {
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        if (s.getCode() == 200) {
                            if (step == 1) {
                                MToast.show(activity, activity.getString(R.string.send_code_success));
                            } else if (step == 2) {
                                MToast.show(activity, R.string.check_code_success);
                            } else if (step == 3) {
                                //保存用户数据
                                UserBean userBean = app.getUseBean();
                                userBean.setPhone(bean.getAccountname());
                                userBean.setAccountname(bean.getAccountname());
                                userBean.setPassword(bean.getPassword());
                                if (bean.getLogintype() != 0) {
                                    userBean.setLoginType(bean.getLogintype());
                                    userBean.setLoginBigType(3);
                                }
                                // As in forgetPassword, the login is saved with the fixed type 5
                                // whatever logintype the form carried.
                                app.loginSuccessAndSave(true, 5, userBean);
                                activity.jumpActivity(MyRobotsListActivity.class, true);
                                activity.finish();
                                // The register-success toast appears only when pageType is "1"; a
                                // different pageType still completes the login silently.
                                if (((RegisterAccountActivity) activity).pageType.equals("1"))
                                    MToast.show(activity, activity.getString(R.string.register_success));
                            }
                            ((RegisterAccountActivity) activity).initViewVisiable();
                        } else if (s.getCode() == 500) {
                            // The already-exists check runs first; otherwise steps 1 and 2 call
                            // stop() before their toasts and step 3 reports a registration
                            // failure.
                            if (s.getMessage().contains("已存在")) {
                                MToast.show(activity, R.string.account_is_regestered);
                            } else if (step == 1) {
                                if (activity instanceof RegisterAccountActivity) {
                                    ((RegisterAccountActivity) activity).stop();
                                }
                                MToast.show(activity, R.string.please_enter_sure_count);
                            } else if (step == 2) {
                                if (activity instanceof RegisterAccountActivity) {
                                    ((RegisterAccountActivity) activity).stop();
                                }
                                MToast.show(activity, activity.getString(R.string.check_code_error));
                            } else if (step == 3) {
                                MToast.show(activity, activity.getString(R.string.register_failed));
                            }
                        } else {
                            //网络丢失
                            MToast.show(activity,
                                    activity.getString(R.string.drop_line));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (activity instanceof RegisterAccountActivity) {
                            ((RegisterAccountActivity) activity).submitBtn.setEnabled(true);
                        }
                        //网络丢失
                        MToast.show(activity, activity.getString(R.string.drop_line));
                        // On a failed request steps 1 and 2 call stop(), matching their 500
                        // handling; step 3 does not.
                        if (step == 1) {
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).stop();
                            }
                        } else if (step == 2) {
                            if (activity instanceof RegisterAccountActivity) {
                                ((RegisterAccountActivity) activity).stop();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a verification code; the listener may be null. A 200 with data stores the code in
     * this model and passes it to the listener, a 200 without data calls neither listener method,
     * and any other code or a failed request calls error().
     */
    public void getCode(GetCodeBean bean, final GetCodeListener codeListener) {
        RetrofitFactory.apply(RetrofitFactory.getService(UserApi.class).getCode(bean))
                .subscribe(new Observer<SmsResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SmsResponseBean s) {
                        if (s.getCode() == 200) {
                            MToast.show(activity, activity.getString(R.string.send_code_success));
                            if (s.getData() != null) {
                                code = s.getData().getCode();
                                if (codeListener != null)
                                    codeListener.code(s.getData().getCode());
                            }
                            // A LoginActivity receives the stored field, not the reply, so a 200
                            // without data hands it the code from an earlier call; for example,
                            // after a first reply of "1234" and a second with no data, httpCode
                            // becomes "1234" again.
                            if (activity instanceof LoginActivity) {
                                ((LoginActivity) activity).httpCode = code;
                            }
                        } else {
                            // Any code other than 200 is treated as a failed send, with the same
                            // toast and error() call as a failed request.
                            MToast.show(activity, activity.getString(R.string.get_code_failed));
                            if (codeListener != null) codeListener.error();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.show(activity, activity.getString(R.string.get_code_failed));
                        if (codeListener != null) codeListener.error();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Callback for getCode: code receives the server-sent string on a 200 with data, and error
     * runs on any other reply code or a failed request.
     */
    public interface GetCodeListener {
        public void code(String code);

        public void error();
    }

}
