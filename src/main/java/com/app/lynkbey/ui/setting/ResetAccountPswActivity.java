/*
 * Changes the logged-in account's password. The button handler checks the old, new and confirm
 * fields in order and shows a toast for the first check that fails. When all checks pass, it
 * builds a ResetPwdReqBean from the stored account name and both passwords and hands it to
 * upDateInfo. upDateInfo posts the bean through Retrofit and RxJava and, on success, sends the
 * user back to login.
 */
package com.app.lynkbey.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.ResetPwdReqBean;
import com.app.lynkbey.bean.UserBean;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.util.MToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ResetAccountPswActivity extends BaseActivity {
    private EditText oldPsw;
    private EditText input_new_edt;
    private EditText confirm_new_edt;
    private UserBean userBean;
    private String coNew;

    @Override
    protected void init(Bundle savedInstanceState) {
        oldPsw = (EditText) findViewById(R.id.input_oldpsw_edt);
        input_new_edt = (EditText) findViewById(R.id.input_new_edt);
        confirm_new_edt = (EditText) findViewById(R.id.confirm_new_edt);
        // Account data is read once at init; its account name goes into the request, and its
        // password is updated after a successful change.
        userBean = app.getUseBean();
        ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.reset_psw));
        findViewById(R.id.reset_psw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = oldPsw.getText().toString().trim();
                String neW = input_new_edt.getText().toString().trim();
                coNew = confirm_new_edt.getText().toString().trim();
                // password: 8-16 non-blank chars, not only letters, only digits or only symbols
                if (TextUtils.isEmpty(old)) {
                    MToast.show(ResetAccountPswActivity.this, R.string.reset_input_old_psw);
                } else if (TextUtils.isEmpty(neW)) {
                    MToast.show(ResetAccountPswActivity.this, R.string.reset_input_new_psw);
                } else if (!neW.matches("^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$")) {
                    MToast.show(ResetAccountPswActivity.this, getString(R.string.register_psw_rule_tip2));
                } else if (TextUtils.isEmpty(coNew)) {
                    MToast.show(ResetAccountPswActivity.this, R.string.reset_confirm_psw);
                } else if (!coNew.matches("^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$")) {
                    MToast.show(ResetAccountPswActivity.this, getString(R.string.register_psw_rule_tip2));
                } else if (!coNew.equals(neW)) {
                    MToast.show(ResetAccountPswActivity.this, R.string.two_psw_not);
                } else {
                    ResetPwdReqBean bean = new ResetPwdReqBean();
                    bean.setAccountname(userBean.getAccountname());
                    bean.setNewpwd(neW);
                    bean.setOldpwd(old);
                    upDateInfo(bean);
                }
            }
        });
    }

    @Override
    protected int getId() {
        return R.layout.reset_psw_activity;
    }

    /**
     * Only code 200 counts as success. Any other code shows the old-password toast when the server
     * message contains the old-password text, and the failure toast otherwise.
     */
    private void upDateInfo(final ResetPwdReqBean bean) {
        showDialog(this);
        RetrofitFactory.apply(RetrofitFactory.getService(UserApi.class).resetAccountPwd(bean))
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // The dialog is closed first, so a null entity ends the request silently
                        // with no toast.
                        closeDialog();
                        if (baseEntity != null) {
                            if (baseEntity.getCode() == 200) {
                                MToast.show(ResetAccountPswActivity.this, R.string.pwd_reset_success);
                                // Order as written: the app-level logout call, navigation to
                                // login, and then the new password is written into the cached user
                                // bean.
                                app.backLogin();
                                backToLogin();
                                userBean.setPassword(bean.getNewpwd());
                            } else {
                                if (!TextUtils.isEmpty(baseEntity.getMessage()) && baseEntity.getMessage().contains("旧密码错误")) {
                                    MToast.show(ResetAccountPswActivity.this, R.string.old_psw_error);
                                } else {
                                    MToast.show(ResetAccountPswActivity.this, R.string.operate_fail);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures both land here and show the connection-lost
                        // toast.
                        MToast.show(ResetAccountPswActivity.this, R.string.drop_line);
                        closeDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
