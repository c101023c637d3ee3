/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, email or phone,
 * address and avatar. It also offers cache clearing, logout and links to other screens. Profile
 * data starts from the saved "userInfo" model, then getInfo is called, and returnInfoBean passes
 * the reply to initData, which fills the views. Every edit changes the shared userBean and sends
 * it whole through upDateInfo; an avatar goes from camera or album to a square crop, then to
 * upLoadHeader, whose returned URL is saved the same way. The fields oldCount, mailSave and
 * isPhoto carry state between an edit and the server's reply.
 */
package com.app.lynkbey.ui.setting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.SampleApplication;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.base.BaseEntity;
import com.app.lynkbey.bean.GetAccountInfoResBean;
import com.app.lynkbey.bean.HasNewShareReqBean;
import com.app.lynkbey.bean.HasNewShareResBean;
import com.app.lynkbey.bean.QuitBean;
import com.app.lynkbey.bean.QuitResBean;
import com.app.lynkbey.bean.UpLoadResBean;
import com.app.lynkbey.constant.TcpConstants;
import com.app.lynkbey.http.Api;
import com.app.lynkbey.http.RetrofitFactory;
import com.app.lynkbey.http.UserApi;
import com.app.lynkbey.service.MymqttService;
import com.app.lynkbey.ui.configure.SearchAddRobotListActivity;
import com.app.lynkbey.ui.main.ProductCenterListActivity;
import com.app.lynkbey.util.AndroidClickCheckUtil;
import com.app.lynkbey.util.ButtomDialog;
import com.app.lynkbey.util.DataCleanUtil;
import com.app.lynkbey.util.MToast;
import com.app.lynkbey.util.PhotoUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */
public class UsercenterActivity extends BaseActivity implements View.OnClickListener {

        /**
         * Request codes that route results in onActivityResult; CROP_PICTURE follows either
         * capture path.
         */
        private static final int ALBUM_REQUEST_CODE = 1;
        private static final int CROP_PICTURE = 2;
        private static final int CAMERA_REQUEST_CODE = 3;
        /**
         * Shared by showChangeNicknameDialog and showErrorDialog, so opening either one first
         * dismisses whichever of the two is still tracked here.
         */
        private AlertDialog alertDialog;
        private TextView userNameTv;
        private TextView userPhoneTv;
        private TextView genderTv;
        private TextView cacheTv;
        private TextView tvEmail;
        private TextView birthdayTv;
        private TextView mailTv;
        private TextView addressTv;
        private ImageView avatarImg;
        /**
         * Set only when both CAMERA and READ_EXTERNAL_STORAGE are granted; while false, openCamera
         * and openPhoto request permission instead of launching anything.
         */
        private boolean cameraPermission;

        /**
         * Index bridge for the gender picker: stored sex values 1 and 2 map to list positions 0
         * and 1, and back.
         */
        private int gender = 0;
        /**
         * Fallback used when the profile has no birthday, both for display and as the picker's
         * start date; it is in the dotted display form and is converted to dashes before parsing.
         */
        private String birthday = "1990.10.23";
        /**
         * Dash form that birthdays are stored and sent in; the screen shows the same date with
         * dots.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * Text written into userNameTv after every successful update, so it must hold the label to
         * show, not only the stored nickname.
         */
        private String nickname;

        private Handler handler = new Handler();
        private long time = 0;
        /**
         * Last mail/phone value known to be saved; saveMailAndPhone sends only when the field text
         * differs from it.
         */
        private String oldCount = "";
        /**
         * Gate for quit(); it becomes true only in returnInfoBean.
         */
        private boolean loadingOk = false;
        /**
         * The one profile model that every edit changes and that upDateInfo sends in full.
         */
        private GetAccountInfoResBean userBean;
        private boolean accountIsSave = true;
        /**
         * Marks that the pending update came from the mail/phone field, so a 200 reply moves
         * oldCount forward to the new text.
         */
        private boolean mailSave = false;
        /**
         * Camera output file; it must still be set when onActivityResult reads it for
         * CAMERA_REQUEST_CODE.
         */
        private File tempFile;
        /**
         * Crop destination, written by both capture branches and read in the CROP_PICTURE branch.
         */
        private Uri cropImageUri;
        /**
         * Kept as a field, together with alertDialog, so that a second dialog request can close
         * the first.
         */
        AlertDialog.Builder builder = null;

        @Override
        protected int getId() {
                return R.layout.usercenter_userinfo_activity;
        }

        @Override
        protected void init(Bundle savedInstanceState) {
                // Asks for camera and storage permission as the screen opens so that the avatar
                // options work on the first tap; if refused, each later camera or album tap asks
                // again.
                autoObtainCameraPermission();

                findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                onBackPressed();
                        }
                });

                ((TextView) findViewById(R.id.title_textview)).setText(getString(R.string.usercenter_title));

                userNameTv = (TextView) findViewById(R.id.user_name_tv);
                userPhoneTv = (TextView) findViewById(R.id.user_phone_tv);
                genderTv = (TextView) findViewById(R.id.gender_tv);
                birthdayTv = (TextView) findViewById(R.id.birthday_tv);
                mailTv = (TextView) findViewById(R.id.mail_tv);
                addressTv = (TextView) findViewById(R.id.address_tv);
                cacheTv = (TextView) findViewById(R.id.cache_size);
                tvEmail = (TextView) findViewById(R.id.tv_email);
                avatarImg = (ImageView) findViewById(R.id.user_avatar);

                // Raises the progress dialog before getInfo is called at the end of init.
                showDialog(this);

                findViewById(R.id.gender_layout).setOnClickListener(this);
                findViewById(R.id.brithday_layout).setOnClickListener(this);

                findViewById(R.id.product_center_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                jumpActivity(ProductCenterListActivity.class, false);
                        }
                });

                findViewById(R.id.about_us_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // Each navigation runs only when AndroidClickCheckUtil.isFastClick
                                // returns true, the same gate used by every click handler on this
                                // screen.
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        jumpActivity(AboutUsActivity.class, false);
                                }
                        }
                });

                findViewById(R.id.reset_psw_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                if (AndroidClickCheckUtil.isFastClick()) {
                                        jumpActivity(ResetAccountPswActivity.class, false);
                                }
                        }
                });

                findViewById(R.id.agreement_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        jumpActivity(AgreementActivity.class, false);
                                }
                        }
                });

                findViewById(R.id.clear_cache_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        showClearCacheDialog();

                                }

                        }
                });

                findViewById(R.id.log_out_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        // Confirming this dialog logs the user out; see
                                        // showErrorDialog for the order of steps.
                                        showErrorDialog(getString(R.string.are_you_sure_quit));
                                }

                        }
                });

                findViewById(R.id.share_ds_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        jumpActivity(AcceptShareActivity.class, false);
                                }


                        }
                });

                findViewById(R.id.service_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {
                                        Intent intent = new Intent(UsercenterActivity.this, SearchAddRobotListActivity.class);
                                        intent.putExtra("type", 1);
                                        jumpActivity(intent, false);
                                }
                        }
                });

                userNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (AndroidClickCheckUtil.isFastClick()) {

                                        showChangeNicknameDialog();

                                }

                        }
                });

                // Outside China the editable field holds a phone number, so it gets a numeric
                // keyboard; in China it holds an email (see initData).
                if (!isChina) {
                        mailTv.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                mailTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // IME_ACTION_NONE is included so that keyboards reporting no
                                // specific action still commit the field.
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || actionId == EditorInfo.IME_ACTION_GO
                                        || actionId == EditorInfo.IME_ACTION_SEARCH
                                        || actionId == EditorInfo.IME_ACTION_NONE) {
                                        saveMailAndPhone();
                                        return true;
                                }
                                return false;
                        }
                });

                mailTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                // On gaining focus, the current address text is copied into
                                // userBean, so the next update sent from this field also carries
                                // the address.
                                if (hasFocus) {
                                        String address = addressTv.getText().toString().trim();
                                        userBean.getData().setAddress(address);
                                }
                        }
                });

                addressTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                // Moving focus into the address field first commits any change
                                // left in the mail/phone field.
                                if (hasFocus) {
                                        saveMailAndPhone();
                                }
                        }
                });

                addressTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || actionId == EditorInfo.IME_ACTION_GO
                                        || actionId == EditorInfo.IME_ACTION_SEARCH
                                        || actionId == EditorInfo.IME_ACTION_NONE) {
                                        // The address is stored and the whole profile is sent
                                        // without comparing it to the previous address, so an
                                        // unchanged address still causes a request.
                                        String address = addressTv.getText().toString().trim();
                                        userBean.getData().setAddress(address);
                                        upDateInfo(userBean);
                                        return true;
                                }
                                return false;

                        }
                });

                avatarImg.setOnClickListener(this);

                // The saved model lets the screen show and edit data before the network reply. A
                // missing model, or one without data, falls back to an empty DataBean so that
                // later getData() calls always get an object.
                userBean = app.sharePreferenceTools.getModel("userInfo", GetAccountInfoResBean.class);

                if (null == userBean || null == userBean.getData()) {
                        userBean = new GetAccountInfoResBean();
                        userBean.setData(new GetAccountInfoResBean.DataBean());
                }

                // Cleared so that logout stays blocked until this load's reply reaches
                // returnInfoBean.
                loadingOk = false;
                getInfo();
        }

        private void showClearCacheDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.tips));
                builder.setMessage(getString(R.string.clear_cache_tip));
                // The negative button carries the confirm label and runs the clear; the positive
                // button only closes the dialog.
                builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // After clearing, the size is computed again so the row shows what
                                // remains.
                                dialog.dismiss();
                                //点击了“确定”，执行清理操作
                                DataCleanUtil.clearAllCache(UsercenterActivity.this);
                                //重新显示
                                cacheTv.setText(DataCleanUtil.getTotalCacheSize(UsercenterActivity.this));
                        }
                });
                builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss(); // 关闭Dialog
                        }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
        }

        private void showChangeNicknameDialog() {
                // Keeps at most one tracked dialog on screen: a previous nickname or logout dialog
                // is closed and its builder dropped before a new one is built.
                if (builder != null && alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        builder = null;
                }
                builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.change_nick));
                final EditText editText = new EditText(this);
                editText.setSingleLine(true);
                InputFilter[]ip = new InputFilter[1];
                // Limits the new nickname to 10 characters.
                ip[0] = new InputFilter.LengthFilter(10);
                editText.setFilters(ip);
                // With no stored nickname the box stays empty and shows a hint, instead of being
                // prefilled with the default label that userNameTv displays.
                if (TextUtils.isEmpty(userBean.getData().getNickname())) {
                        editText.setHint(getString(R.string.please_enter_new_nickname));

                } else {
                        editText.setText(userNameTv.getText().toString().trim());
                        // Puts the cursor after the prefilled name.
                        editText.setSelection(userNameTv.getText().toString().trim().length());

                }
                editText.setBackground(null);
                editText.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(editText);
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                });

                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                nickname = editText.getText().toString().trim();
                                // Empty input clears the stored nickname to "", while the label
                                // falls back to the default my_nickname text once the save
                                // succeeds.
                                if (TextUtils.isEmpty(nickname)) {
                                        nickname = getString(R.string.my_nickname);
                                        userBean.getData().setNickname("");
                                } else {
                                        userBean.getData().setNickname(nickname);
                                }
                                // Sends the whole profile; userNameTv changes only when upDateInfo
                                // receives a 200.
                                upDateInfo(userBean);
                                dialog.dismiss();
                        }
                });
                alertDialog = builder.create();
                alertDialog.show();
        }

        @Override protected void onResume() {
                super.onResume();
                // Runs every time the screen returns to the foreground, so the share red dot
                // follows the server's current state.
                getHasShared();
        }

        /**
         * Commits the mail/phone field. In China it holds an email checked against a pattern;
         * elsewhere it holds a phone number stored without checks. It returns false only when the
         * email fails the pattern, after putting oldCount back into the field. Nothing is sent
         * when the text equals oldCount, so repeated Done presses or focus moves do not resend.
         */
        private boolean saveMailAndPhone() {
                boolean bRet = true;
                String acount = mailTv.getText().toString().trim();
                if (!oldCount.equals(acount)) {
                        // Set before sending so that upDateInfo's success path knows to move
                        // oldCount to the new text.
                        mailSave = true;
                        if (SampleApplication.isChina) {
                                // The pattern accepts a local part of letter/digit runs joined by
                                // single -, _ or ., then @, then one or more domain labels each
                                // ending in a dot, and a final run of at least two letters.
                                if (acount.matches("^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                                        userBean.getData().setEmail(acount);
                                        upDateInfo(userBean);
                                } else {
                                        bRet = false;
                                        // Invalid input is rolled back to the last saved value,
                                        // and nothing is sent.
                                        mailTv.setText(oldCount);
                                        MToast.show(this, getString(R.string.email_format_error));
                                }
                        } else {
                                userBean.getData().setPhone(acount);
                                upDateInfo(userBean);
                        }
                }
                return bRet;
        }

        /**
         * Fills every view from userBean and resets the oldCount baseline; it is reached through
         * returnInfoBean.
         */
        private void initData() {
                if (accountIsSave) {
                        accountIsSave = !accountIsSave;
                }
                if (null != userBean) {
                        if (null != userBean.getData()) {
                                // An empty nickname shows the default label, and nickname is then
                                // read back from the label, so it can hold that default text.
                                if (TextUtils.isEmpty(userBean.getData().getNickname())) {
                                        userNameTv.setText(getString(R.string.my_nickname));
                                } else {
                                        userNameTv.setText(userBean.getData().getNickname() != null ? userBean.getData().getNickname() : "");
                                }

                                nickname = userNameTv.getText().toString().trim();
                                // The rows swap roles by region. In China the fixed row shows the
                                // phone and the editable mailTv shows the email; elsewhere the
                                // fixed row shows the email and mailTv the phone. tvEmail labels
                                // the editable row to match.
                                if (SampleApplication.isChina) {
                                        userPhoneTv.setText(userBean.getData().getPhone() != null ? userBean.getData().getPhone() : "");
                                        mailTv.setText(userBean.getData().getEmail() != null ? userBean.getData().getEmail() : "");
                                        tvEmail.setText(R.string.usercenter_mail);
                                } else {
                                        userPhoneTv.setText(userBean.getData().getEmail() != null ? userBean.getData().getEmail() : "");
                                        mailTv.setText(userBean.getData().getPhone() != null ? userBean.getData().getPhone() : "");
                                        tvEmail.setText(getString(R.string.usercenter_phone));
                                }

                                // Sex 0 (unset) and 1 both show man; any other value shows girl.
                                if (0 == userBean.getData().getSex()) {
                                        genderTv.setText(getString(R.string.man));
                                } else {
                                        genderTv.setText(userBean.getData().getSex() == 1 ? getString(R.string.man) : getString(R.string.girl));
                                }
                                // Stored dashes become dots, e.g. 1990-10-23 shows as 1990.10.23;
                                // a null birthday shows the field default.
                                birthdayTv.setText(userBean.getData().getBirthday() != null ? userBean.getData().getBirthday().replace("-", ".") : birthday);
                                addressTv.setText(userBean.getData().getAddress() != null ? userBean.getData().getAddress() : "");

                                cacheTv.setText(DataCleanUtil.getTotalCacheSize(this));

                                // Baseline for saveMailAndPhone, taken after the field is filled,
                                // so an untouched field never triggers an update.
                                oldCount = mailTv.getText().toString().trim();
                        }
                }
        }

        /**
         * Sends the logout request for the current account: the phone in China, the email
         * elsewhere. Without network it only shows the drop-line toast and returns.
         */
        private void quit() {
                if (!TcpConstants.isNetworkAvailable(this)) {
                        MToast.show(this, R.string.drop_line);
                        return;
                }

                // The logout request is sent only while loadingOk is true. That flag is set when
                // account info arrives.
                if (loadingOk) {
                        QuitBean quitBean = new QuitBean();
                        if (SampleApplication.isChina) {
                                quitBean.setAccount(userBean.getData().getPhone() != null ? userBean.getData().getPhone() : "");
                        } else {
                                quitBean.setAccount(userBean.getData().getEmail() != null ? userBean.getData().getEmail() : "");
                        }
                        Api retrofitService = RetrofitFactory.getService(Api.class);
                        RetrofitFactory.apply(retrofitService.quitLanding(quitBean)).subscribe(new Observer<QuitResBean>() {
                                      @Override public void onSubscribe(Disposable d) {
                                      }

                                      @Override public void onNext(QuitResBean bean) {

                                              // Only code 96 is handled here; showErrorDialog has
                                              // already run app.backLogin and backToLogin before
                                              // this request goes out.
                                              if (bean.getCode() == 96) {
                                                      backLoginBy96();
                                              }
                                      }

                                      @Override public void onError(Throwable e) {
                                      }

                                      @Override public void onComplete() {
                                      }
                              }

                        );
                }
        }

        /**
         * Confirmation dialog used for logout. Its confirm button calls app.backLogin, backToLogin
         * and then quit, in that order, so local logout goes ahead even when quit returns early or
         * the request fails.
         */
        public void showErrorDialog(String s) {
                if (builder != null && alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                        builder = null;
                }
                builder = new AlertDialog.Builder(this);

                builder.setTitle(getString(R.string.tips));
                builder.setMessage(s);
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                        }
                });
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                app.backLogin();
                                backToLogin();
                                quit();
                        }
                });
                alertDialog = builder.create();
                // Showing a dialog on a finishing activity can throw, so the dialog is only shown
                // while the activity is alive.
                if (!isFinishing()) {
                        alertDialog.show();
                }
        }

        /**
         * Sends the full profile with the account name always taken from app.getUseBean(). The
         * progress dialog is raised here unless an avatar upload (isPhoto) already raised one.
         * Every reply and error closes the dialog and clears focus from the editable fields.
         */
        private void upDateInfo(GetAccountInfoResBean userBean) {
                userBean.getData().setAccountname(app.getUseBean().getAccountname());
                if (!isPhoto) {
                        showDialog(this);
                }
                UserApi retrofitService = RetrofitFactory.getService(UserApi.class);
                RetrofitFactory.apply(retrofitService.upDateAccountInfo(userBean.getData())).subscribe(new Observer<BaseEntity>() {
                              @Override public void onSubscribe(Disposable d) {
                              }

                              @Override public void onNext(BaseEntity baseBean) {
                                      closeDialog();
                                      if (baseBean.getCode() == 200) {
                                              // Only a mail/phone save moves oldCount forward;
                                              // other edits leave it as it is.
                                              if (mailSave) {
                                                      oldCount = mailTv.getText().toString().trim();
                                                      mailSave = false;
                                              }
                                              // Runs for every successful update, so the label is
                                              // refreshed whichever field was edited.
                                              userNameTv.setText(nickname);
                                              MToast.show(UsercenterActivity.this, R.string.upLoadSuccess);
                                              // A successful save ends the avatar flow started in
                                              // upLoadHeader.
                                              if (isPhoto) {
                                                      isPhoto = false;
                                              }
                                      } else if (baseBean.getCode() == 96) {
                                              backLoginBy96();
                                      } else {
                                              MToast.show(UsercenterActivity.this, R.string.upLoadFailed);
                                      }
                                      // Focus is cleared after every reply; the focus listeners
                                      // act only on gaining focus, so this does not send again.
                                      initEdit();
                              }

                              @Override public void onError(Throwable e) {

                                      closeDialog();
                                      initEdit();
                                      MToast.show(UsercenterActivity.this, R.string.upload_failed_check_net);
                              }

                              @Override public void onComplete() {
                              }
                      }

                );

        }

        private void initEdit() {
                mailTv.clearFocus();
                addressTv.clearFocus();
        }


        @Override
        protected void updateHeader(Bitmap bitmap) {
                avatarImg.setImageBitmap(bitmap);
        }

        @Override
        protected void returnInfoBean(GetAccountInfoResBean baseBean) {
                // Loading counts as done even for a null reply, which enables logout. A null or
                // data-less reply keeps the current bean, and the views are refreshed either way.
                loadingOk = true;
                if (null != baseBean) {
                        if (null != baseBean.getData()) {
                                userBean = baseBean;
                        }
                }
                initData();
        }

        /**
         * True from the start of upLoadHeader until upDateInfo succeeds or the upload reports a
         * failure code; while true, upDateInfo skips its own progress dialog.
         */
        boolean isPhoto = false;
        /**
         * Uploads the cropped image as multipart part "file" with token and mac form values. On
         * 200 the returned data becomes headurl, and the profile is saved through upDateInfo,
         * which then closes the dialog and clears isPhoto.
         */
        private void upLoadHeader(String path) {
                isPhoto = true;
                showDialog(this);
                //创建 文件
                File file = new File(path);
                //RequestBody这个是上传的文件内容
                RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
                // The part keeps the file's own name, here crop_image.jpg from the crop step.
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), reqFile);
                Map<String, String> map = new HashMap<>();
                map.put("token", app.getLoginToken());
                map.put("mac", MymqttService.my2Topic);
                Api retrofitService = RetrofitFactory.getService(Api.class);
                RetrofitFactory.apply(retrofitService.upLoadFile(body, map))
                    .subscribe(new Observer<UpLoadResBean>() {
                                    @Override public void onSubscribe(Disposable d) {
                                    }

                                    @Override public void onNext(UpLoadResBean upLoadResBean) {

                                            if (upLoadResBean.getCode() == 200) {
                                                    userBean.getData().setHeadurl(upLoadResBean.getData());
                                                    upDateInfo(userBean);
                                            } else if (upLoadResBean.getCode() == 96) {
                                                    backLoginBy96();
                                            } else {
                                                    closeDialog();
                                                    isPhoto = false;
                                                    MToast.show(UsercenterActivity.this, R.string.upLoadFailed);
                                            }
                                    }

                                    @Override public void onError(Throwable e) {

                                            // A 200 response hands closing the dialog to upDateInfo.
                                            closeDialog();
                                    }

                                    @Override public void onComplete() {
                                    }
                            }

                    );

        }

        @Override
        public void onClick(View v) {
                if (AndroidClickCheckUtil.isFastClick()) {
                        if (v.getId() == R.id.gender_layout) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                final String[] sex = {getString(R.string.man), getString(R.string.girl)};
                                // Example: stored 2 gives index 1, so girl is preselected; stored
                                // 0 or 1 gives index 0, man.
                                int sexx = userBean.getData().getSex();
                                if (sexx == 0) {
                                        sexx = 1;
                                }
                                gender = sexx - 1;
                                builder.setSingleChoiceItems(sex, gender, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                        // The picked index becomes the stored value (index 0
                                                        // to 1, index 1 to 2), and it is sent only when it
                                                        // differs from the stored value.
                                                        gender = which + 1;
                                                        genderTv.setText(sex[which]);
                                                        if (userBean.getData().getSex() != gender) {
                                                                userBean.getData().setSex(gender);
                                                                upDateInfo(userBean);
                                                        }
                                                        dialog.dismiss();
                                                }
                                        }

                                );
                                builder.setCancelable(true);
                                AlertDialog genderDialog = builder.create();
                                genderDialog.show();

                        } else if (v.getId() == R.id.brithday_layout) {
                                // Ends any text editing in progress before the picker opens.
                                initEdit();
                                // A stored birthday is already in dash form; the fallback is
                                // dotted and is converted, e.g. 1990.10.23 becomes 1990-10-23.
                                if (!TextUtils.isEmpty(userBean.getData().getBirthday())) {
                                        birthday = userBean.getData().getBirthday();
                                } else {
                                        birthday = birthday.replace(".", "-");
                                }
                                Calendar calendar = parseCalendar(birthday, "yyyy-MM-dd");

                                // An empty or unparseable date opens the picker at today.
                                if (calendar == null) {
                                        calendar = Calendar.getInstance();
                                }
                                final Calendar finalCalendar = calendar;
                                DatePickerDialog dialog = new DatePickerDialog(getContext(),
                                    new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                    finalCalendar.set(Calendar.YEAR, year);
                                                    finalCalendar.set(Calendar.MONTH, monthOfYear);
                                                    finalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                    birthday = dateFormat.format(finalCalendar.getTime());
                                                    // A pick later than the picker's maximum only shows
                                                    // a toast; the bean and the label stay unchanged.
                                                    if (view.getMaxDate() < finalCalendar.getTimeInMillis()) {
                                                            MToast.show(UsercenterActivity.this, R.string.do_not_exceed_max_date);
                                                    } else {
                                                            // Sent only when the new date differs from the
                                                            // stored one; the label is updated either way.
                                                            if (!birthday.equals(userBean.getData().getBirthday())) {
                                                                    userBean.getData().setBirthday(birthday);
                                                                    upDateInfo(userBean);
                                                            }
                                                            birthdayTv.setText(birthday.replace("-", "."));
                                                    }
                                            }
                                    }, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH));
                                // The maximum is the current moment, so a future birthday cannot
                                // be picked.
                                dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                                dialog.show();
                        } else if (v.getId() == R.id.user_avatar) {
                                View outerView = LayoutInflater.from(this).inflate(R.layout.bottom_photo_dialog_layout, null);
                                // Bottom sheet with camera and album entries; each entry launches
                                // its flow and then dismisses the sheet.
                                final ButtomDialog dialog = new ButtomDialog(this, outerView, true, true);
                                dialog.show();
                                TextView camera = (TextView) outerView.findViewById(R.id.camera);
                                TextView album = (TextView) outerView.findViewById(R.id.album);

                                camera.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                openCamera();
                                                dialog.dismiss();
                                        }
                                });

                                album.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                openPhoto();
                                                dialog.dismiss();
                                        }
                                });
                        }
                }
        }

        private void openPhoto() {
                // Without permission this only requests it; the user must tap again after
                // granting.
                if (!cameraPermission) {
                        autoObtainCameraPermission();
                } else {
                        Intent inte;
                        // Both branches ask for an image with ACTION_GET_CONTENT; from KitKat on,
                        // the intent data also points at the external image media store.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                                inte = new Intent(Intent.ACTION_GET_CONTENT);
                                inte.setType("image/*");
                        } else {
                                inte = new Intent(Intent.ACTION_GET_CONTENT);
                                inte.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        }
                        startActivityForResult(inte, ALBUM_REQUEST_CODE);
                }
        }

        private void openCamera() {
                if (!cameraPermission) {
                        autoObtainCameraPermission();
                } else {
                        tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                            System.currentTimeMillis() + ".jpg");
                        Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                camera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                Uri uri = FileProvider.getUriForFile(this, "com.MainActivity.provider",
                                    tempFile);
                                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    uri);

                        } else {
                                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(tempFile));
                        }

                        startActivityForResult(camera, CAMERA_REQUEST_CODE);
                }


        }

        /**
         * Returns a Calendar for text in the given pattern, or null when the text is empty or
         * cannot be parsed; a parse failure is only logged.
         */
        private Calendar parseCalendar(String text, String format) {

                if (TextUtils.isEmpty(text)) {

                        return null;
                }

                SimpleDateFormat template = new SimpleDateFormat(format, Locale.getDefault());
                Calendar calendar = null;
                try {
                        Date date = template.parse(text);
                        calendar = Calendar.getInstance();
                        calendar.setTime(date);
                } catch (ParseException e) {
                        e.printStackTrace();
                }

                return calendar;
        }

        /**
         * 动态申请相机权限
         */
        private void autoObtainCameraPermission() {

                // The flag is set only when both permissions are already granted; otherwise both
                // are requested with code 1000, and the answer arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraPermission = true;
                } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
                }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
                switch (requestCode) {
                        case 1000:
                                // Reads only the first result, which is CAMERA in the request
                                // order; the flag stays false when that is denied or when
                                // grantResults is empty.
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        cameraPermission = true;
                                }
                                break;
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                switch (requestCode) {
                        case CAMERA_REQUEST_CODE: {

                                // The crop step gets a content URI on N and later, or a file URI
                                // before, for the same file.
                                Uri cnamerUri = null;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                        cnamerUri = FileProvider.getUriForFile(
                                            this, "com.MainActivity.provider",
                                            new File(tempFile.getPath()));
                                } else {
                                        cnamerUri = Uri.fromFile(tempFile);
                                }

                                File file = new File(tempFile.getPath());

                                // A cancelled capture leaves no file, so no crop is started.
                                if (!file.exists()) {
                                        finishActivity(requestCode);
                                        break;
                                }

                                // Both capture branches crop into the same crop_image.jpg in the
                                // external cache with the same fixed arguments (1, 1, 300, 300),
                                // returning under CROP_PICTURE.
                                File outputImage = new File(getExternalCacheDir(), "crop_image.jpg");
                                cropImageUri = Uri.fromFile(outputImage);
                                PhotoUtil.cropImageUri(this, cnamerUri, cropImageUri, 1, 1, 300, 300, CROP_PICTURE);
                        }
                        break;
                        case ALBUM_REQUEST_CODE: {

                                // Leaving the picker without a choice gives null data, and nothing
                                // happens.
                                if (null == data) {
                                        return;
                                }
                                // PhotoUtil turns the picked content into a path, which is then
                                // wrapped in the same way as the camera file.
                                Uri uri = Uri.parse(PhotoUtil.getPath(this, data.getData()));
                                Uri newUri = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        newUri = FileProvider.getUriForFile(this,
                                            "com.MainActivity.provider",
                                            new File(uri.getPath()));
                                } else {
                                        newUri = uri;
                                }

                                File outputImage = new File(getExternalCacheDir(), "crop_image.jpg");
                                cropImageUri = Uri.fromFile(outputImage);
                                PhotoUtil.cropImageUri(this, newUri, cropImageUri, 1, 1, 300, 300, CROP_PICTURE);
                        }
                        break;
                        case CROP_PICTURE: {
                                // A cancelled crop, or one that produced no file, ends here without an upload.
                                File file = new File(cropImageUri.getPath());
                                if (resultCode != RESULT_OK || !file.exists()) {
                                        finishActivity(requestCode);
                                        break;
                                }
                                // Glide cannot start a load for a destroyed activity, so the crop
                                // result is ignored after destruction.
                                if (!isDestroyed()) {
                                        RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .fitCenter()
                                            .error(R.mipmap.ic_avatar_default);

                                        try {
                                                // Decodes the cropped file directly; a null bitmap
                                                // skips both the preview and the upload.
                                                InputStream in = getContentResolver().openInputStream(cropImageUri);
                                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                                in.close();
                                                if (null != bitmap) {

                                                        Glide.with(this)
                                                            .asBitmap()
                                                            .load(bitmap)
                                                            .apply(options)
                                                            .into(new BitmapImageViewTarget(avatarImg) {
                                                                    @Override
                                                                    protected void setResource(Bitmap resource) {
                                                                            // Shows the avatar as a circle; the drawable is set
                                                                            // through runOnUiThread.
                                                                            final RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                                            circularBitmapDrawable.setCircular(true);
                                                                            runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                            avatarImg.setImageDrawable(circularBitmapDrawable);
                                                                                    }
                                                                            });
                                                                    }
                                                            });
                                                        // The upload starts right after the preview is
                                                        // requested and uses the same cropped file path.
                                                        upLoadHeader(cropImageUri.getPath());
                                                }
                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                        }
                        break;
                }
        }

        /**
         * Asks the server whether new shares exist, sending 0 as page size and number. Code 200
         * shows or hides the red dot from isData; 408 shows the drop-line toast; other codes leave
         * the dot as it is; a network error hides it.
         */
        private void getHasShared() {
                HasNewShareReqBean requestBean = new HasNewShareReqBean();
                requestBean.setPhone(app.getUseBean().getAccountname());
                requestBean.setPageSize(0);
                requestBean.setPageNum(0);
                Map<String, String> map = new HashMap<>();
                map.put("token", app.getLoginToken());
                map.put("mac", MymqttService.my2Topic);
                Api retrofitService = RetrofitFactory.getService(Api.class);
                RetrofitFactory.apply(retrofitService.getHasNewShareFriend(requestBean, map)).subscribe(new Observer<HasNewShareResBean>() {
                              @Override public void onSubscribe(Disposable d) {
                              }

                              @Override public void onNext(HasNewShareResBean hasNewShareResBean) {

                                      if (hasNewShareResBean.getCode() == 200) {

                                              if (hasNewShareResBean.isData()) {
                                                      findViewById(R.id.shared_red_dot).setVisibility(View.VISIBLE);
                                              } else {
                                                      findViewById(R.id.shared_red_dot).setVisibility(View.GONE);

                                              }
                                      } else if (hasNewShareResBean.getCode() == 408) {
                                              MToast.show(UsercenterActivity.this, getString(R.string.drop_line));
                                      }
                              }

                              @Override public void onError(Throwable e) {

                                      findViewById(R.id.shared_red_dot).setVisibility(View.GONE);
                              }

                              @Override public void onComplete() {
                              }
                      }

                );
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Removes anything still posted to the handler so that nothing runs after
                // destruction.
                if (null != handler) {
                        handler.removeCallbacksAndMessages(null);
                }

        }

        @Override
        public void onBackPressed() {
                // Sets the slide-down exit animation before the base class handles the back press.
                overridePendingTransition(0, R.anim.slide_out_down);
                super.onBackPressed();
        }
}
