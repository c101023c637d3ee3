/*
 * Runs a three-step account flow: enter a phone number or email, enter a verification code, then
 * set a password. The pageType intent extra picks registration ("1"), forgotten password ("2") or
 * third-party binding ("3"); it sets the title and decides which LoginViewModel call a step makes.
 * The step field drives both setViewVisible, which shows only the current step's widgets, and the
 * submit branch in onClick; initViewVisiable advances it. A Handler-driven runnable counts down on
 * the code button, and stop() resets it and sets timeOver.
 */
package com.app.lynkbey.ui.login;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.base.BaseActivity;
import com.app.lynkbey.bean.GetCodeBean;
import com.app.lynkbey.bean.RegisterBean;
import com.app.lynkbey.util.MToast;

public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener
{
	private TextView	titleTv;
	
	/** 输入账号的EditText */
	private EditText	phone;
	
	private TextView	tv_check_code;
	private ImageView	delete_iv;
	/** 获取验证码的Button */
	private TextView	btn_get_checkcode;
	/** 输入密码的EditText */
	private EditText	input_psw_edt;
	
	private EditText	input_checkcode_edt;
	
	private EditText	confirm_psw_edt;
	
	private LoginViewModel	loginViewModel;
	
	public Button		submitBtn;
	
	/**
	 * "1" register, "2" forgotten password, "3" third-party binding; any other value leaves the
	 * title unset and makes register() send nothing.
	 */
	public String		pageType	= "";
	
	/**
	 * Current stage, 1 to 3; startSendCode resets it to 1 so the next initViewVisiable lands on
	 * step 2, both on a first send and on a resend.
	 */
	public int			step	= 1;
	
	/**
	 * Trimmed account text captured at step 1, reused in the masked tip and in every request.
	 */
	private String		count	= "";
	
	/**
	 * Code typed at step 2; stays "" before then and is sent as mobilesms in later register calls.
	 */
	private String		code	= "";
	
	private int			threebeantype	= -1;
	
	/**
	 * Set by stop(); in pageType "3" a code submitted after the countdown has ended is rejected.
	 */
	private boolean		timeOver		= false;
	
	/**
	 * Mirrors the phone field's focus so the text watcher shows the delete icon only while
	 * focused.
	 */
	private boolean		hasFoc			= false;
	
	Handler				handler			= new Handler();
	
	public int			times			= 120;
	/**
	 * Each run decrements first, so the first tick posted by start() shows "119s"; after "0s" the
	 * next run drops times to -1, which resets it and calls stop().
	 */
	Runnable			runnable		= new Runnable()
										{
											
											@Override
											public void run() {
												times--;
												if (times < 0) {
													times = 120;
													stop();
												} else {
													btn_get_checkcode.setText(times + "s");
													handler.postDelayed(runnable, 1000);
												}
												
											}
										};
	
	/**
	 * Only set in pageType "3", from the getCode callback, and compared locally at step 2.
	 */
	private String		httpCode;				// 后台返回的验证码
	
	@Override
	protected void init(Bundle savedInstanceState) {
		loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
		// Hands this activity to the view model before any request can be made.
		loginViewModel.setRegisterAccountActivity(this);
		if (getIntent() != null) {
			pageType = getIntent().getStringExtra("pageType");
			threebeantype = getIntent().getIntExtra("threebeantype", -1);
		}
		initView();
		
	}
	
	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title_textview);
		phone = (EditText) findViewById(R.id.input_phone_edt);
		// In the China variant the account is a phone number: numeric keyboard and phone icon;
		// otherwise it is an email with an email icon.
		if (isChina) {
			phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		if (isChina) {
			Drawable drawable = getResources().getDrawable(R.mipmap.ic_login_phone);
			// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
			// icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			phone.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.mipmap.login_email_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			phone.setCompoundDrawables(drawable, null, null, null);
		}
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		btn_get_checkcode = (TextView) findViewById(R.id.btn_get_checkcode);
		input_psw_edt = (EditText) findViewById(R.id.input_psw_edt);
		
		input_checkcode_edt = (EditText) findViewById(R.id.input_checkcode_edt);
		confirm_psw_edt = (EditText) findViewById(R.id.confirm_psw_edt);
		tv_check_code = (TextView) findViewById(R.id.checkcode_message_tv);
		if (pageType.equals("1")) {
			titleTv.setText(this.getString(R.string.register_title));
		} else if (pageType.equals("2")) {
			titleTv.setText(this.getString(R.string.login_forget_psw));
		} else if (pageType.equals("3")) {
			titleTv.setText(this.getString(R.string.bind_mobile_phone));
		}
		phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text always hides the delete icon; non-empty text shows it only when
				// focused, and leaves it unchanged when unfocused.
				if (TextUtils.isEmpty(phone.getText().toString().trim()) && !hasFoc) {
					delete_iv.setVisibility(View.GONE);
				} else if (TextUtils.isEmpty(phone.getText().toString().trim()) && hasFoc) {
					delete_iv.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(phone.getText().toString().trim()) && hasFoc) {
					delete_iv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		phone.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hasFoc = hasFocus;
				if (hasFocus) {
					if (TextUtils.isEmpty(phone.getText().toString().trim())) {
						delete_iv.setVisibility(View.GONE);
					} else {
						delete_iv.setVisibility(View.VISIBLE);
					}
				} else {
					delete_iv.setVisibility(View.GONE);
				}
			}
		});
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);
		btn_get_checkcode.setOnClickListener(this);
		delete_iv.setOnClickListener(this);
		// Lays out step 1, since step starts at 1.
		setViewVisible();
	}
	
	private void setViewVisible() {
		if (step == 1) {
			findViewById(R.id.bar_step2).setEnabled(false);
			findViewById(R.id.bar_step3).setEnabled(false);
			tv_check_code.setVisibility(View.GONE);
			phone.setVisibility(View.VISIBLE);
			// 验证码
			input_checkcode_edt.setVisibility(View.GONE);
			btn_get_checkcode.setVisibility(View.GONE);
			input_psw_edt.setVisibility(View.GONE);
			// 确认新密码
			confirm_psw_edt.setVisibility(View.GONE);
			findViewById(R.id.confirm_psw_devider_line).setVisibility(View.GONE);
			findViewById(R.id.psw_rule_tip_tv).setVisibility(View.GONE);
			submitBtn.setText(this.getString(R.string.register_get_checkcode));
			
		} else if (step == 2) {
			findViewById(R.id.bar_step2).setEnabled(true);
			findViewById(R.id.bar_step3).setEnabled(false);
			String newCount = count;
			// 隐藏账号中间四位
			if (count.length() >= 11) {
				newCount = count.substring(0, 3) + "****" + count.substring(7);
			}
			tv_check_code.setText(this.getString(R.string.register_msg_send_tip) + newCount);
			tv_check_code.setVisibility(View.VISIBLE);
			phone.setVisibility(View.GONE);
			// 验证码
			input_checkcode_edt.setVisibility(View.VISIBLE);
			btn_get_checkcode.setVisibility(View.VISIBLE);
			input_psw_edt.setVisibility(View.GONE);
			// 确认新密码
			confirm_psw_edt.setVisibility(View.GONE);
			findViewById(R.id.confirm_psw_devider_line).setVisibility(View.GONE);
			findViewById(R.id.psw_rule_tip_tv).setVisibility(View.GONE);
			submitBtn.setText(this.getString(R.string.register_submit_checkcode));
		} else if (step == 3) {
			findViewById(R.id.bar_step2).setEnabled(true);
			findViewById(R.id.bar_step3).setEnabled(true);
			tv_check_code.setVisibility(View.GONE);
			phone.setVisibility(View.GONE);
			// 验证码
			input_checkcode_edt.setVisibility(View.GONE);
			btn_get_checkcode.setVisibility(View.GONE);
			input_psw_edt.setVisibility(View.VISIBLE);
			// 确认新密码
			findViewById(R.id.confirm_psw_edt).setVisibility(View.VISIBLE);
			findViewById(R.id.confirm_psw_devider_line).setVisibility(View.VISIBLE);
			findViewById(R.id.psw_rule_tip_tv).setVisibility(View.VISIBLE);
			submitBtn.setText(this.getString(R.string.register_confirm_submit));
		}
	}
	
	@Override
	protected int getId() {
		return R.layout.account_register_activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_submit) {
			// 按钮的逻辑都放在这里
			switch (step) {
				case 1:// 点击获取验证码
					count = phone.getText().toString().trim();
					if (TextUtils.isEmpty(count)) {
						MToast.show(this, R.string.pealse_enter_your_count);
						return;
					}
					
					if (!isChina) {
						//如果不是中国的就要判断这个是否为邮箱
						String reg = "^([a-z0-9A-Z]+([-_.][a-z0-9A-Z]+)*)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
						
						if (!count.matches(reg)) {
							MToast.show(this, R.string.email_format_error);
							return;
						}
					}
					
					// The step does not change here; it advances only when initViewVisiable is
					// called.
					startSendCode();
					
					break;
				case 2:// 点击提交验证码
					
					code = input_checkcode_edt.getText().toString().trim();
					
					if (TextUtils.isEmpty(code)) {
						MToast.show(this, R.string.register_please_input_code);
						
						return;
					}
					
					// Binding checks the code on the device against httpCode while the countdown
					// runs; the other page types send it to the server with register(2).
					if (pageType.equals("3")) {
						if (!timeOver) {
							if (httpCode.equals(code)) {
								initViewVisiable();// 第三方合并
							} else {
								MToast.show(this, R.string.check_code_error);
								return;
							}
						} else {
							MToast.show(this, R.string.code_timeout);
						}
					} else {
						register(2);// 注册第二步，提交验证码
					}
					break;
				case 3:
					// Ends the countdown once the password step is submitted.
					stop();
					String newPsw = input_psw_edt.getText().toString().trim();
					String confirmPsw = confirm_psw_edt.getText().toString().trim();
					
					if (TextUtils.isEmpty(newPsw)) {
						MToast.show(this, R.string.reset_input_psw);
						return;
					}
					if (TextUtils.isEmpty(confirmPsw)) {
						MToast.show(this, R.string.reset_confirm_psw);
						return;
					}
					// 8 to 16 non-whitespace characters that are not all letters, all digits or
					// all symbols: "abc12345" passes, "abcdefgh" and "12345678" fail.
					String reg = "^(?![A-Za-z]+$)(?!\\d+$)(?![\\W_]+$)\\S{8,16}$";
					
					if (!(newPsw.matches(reg))) {
						MToast.show(this, getString(R.string.register_psw_rule_tip2));
						return;
					}
					if (!confirmPsw.matches(reg)) {
						MToast.show(this, getString(R.string.register_psw_rule_tip2));
						return;
					}
					// Checked after both format checks, so a mismatch only shows once each entry
					// is valid on its own.
					if (!newPsw.equals(confirmPsw)) {
						MToast.show(this, R.string.confirm_error);
						return;
					}
					register(3);// 注册第3步，提交密码设置
					break;
				default:
					break;
			}
		} else if (v.getId() == R.id.btn_get_checkcode) {
			// Resend uses the same path as step 1, which sets step back to 1 before the request.
			startSendCode();
			
		} else if (v.getId() == R.id.delete_iv) {
			delete_iv.setVisibility(View.GONE);
			phone.setText("");
		}
	}
	
	private void startSendCode()
	{
		//开始发送验证码
		start();
		step = 1;
		// Stays disabled until stop() re-enables it when the countdown ends or a request fails.
		btn_get_checkcode.setEnabled(false);
		if (pageType.equals("3")) {
			threeRegister();
		} else {
			register(1);// 注册第一步，获取验证码
		}
	}
	
	private void start() {
		timeOver = false;
		handler.post(runnable);
	}
	
	public void stop() {
		handler.removeCallbacks(runnable);
		// Passing null clears every pending post on this handler, not just the runnable.
		handler.removeCallbacksAndMessages(null);
		times = 120;
		btn_get_checkcode.setText(getString(R.string.login_get_checkcode));
		btn_get_checkcode.setEnabled(true);
		timeOver = true;
	}
	
	/**
	 * 第三方合并发送验证码
	 */
	private void threeRegister() {
		// Blocks double submission; both callbacks re-enable it, and error also stops the
		// countdown so a new code can be requested.
		submitBtn.setEnabled(false);
		GetCodeBean request = new GetCodeBean();
		request.setPhone(count);
		
		if (isChina) {
			request.setType(1);
		} else {
			request.setType(2);
		}
		loginViewModel.getCode(request, new LoginViewModel.GetCodeListener() {
			@Override
			public void error() {
				submitBtn.setEnabled(true);
				stop();
			}
			
			@Override
			public void code(String code) {
				submitBtn.setEnabled(true);
				RegisterAccountActivity.this.httpCode = code;
				// Moves from step 1 to 2, since startSendCode set step to 1.
				initViewVisiable();// 进入下一步
			}
		});
	}
	
	/**
	 * type becomes regstep; every step sends the same fields, so step 1 carries code "" and the
	 * current password text.
	 */
	private void register(int type) {
		// Unlike threeRegister, nothing here re-enables the button.
		submitBtn.setEnabled(false);
		RegisterBean registerBean = new RegisterBean();
		
		registerBean.setAccountname(count);
		registerBean.setRegstep(type);
		registerBean.setPassword(input_psw_edt.getText().toString().trim());
		registerBean.setSourcetype("android");
		registerBean.setMobilesms(code);
		if (isChina) {
			registerBean.setUsertype(1);
		} else {
			registerBean.setUsertype(2);
		}
		
		// pageType "3" also sends threebeantype as both the third-party count and the login type.
		if (pageType.equals("1")) {
			loginViewModel.register(registerBean);
		} else if (pageType.equals("2")) {
			loginViewModel.forgetPassword(registerBean);
		} else if (pageType.equals("3")) {
			registerBean.setThirdpartycount(String.valueOf(threebeantype));
			registerBean.setLogintype(threebeantype);// 合并添加方式类型
			loginViewModel.threeRegister(registerBean);
		}
	}
	
	/**
	 * No upper bound: a step above 3 matches no branch in setViewVisible, so the layout stays as
	 * it was.
	 */
	public void initViewVisiable() {
		step++;
		setViewVisible();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending countdown tick so it cannot update the button after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}
	
}
