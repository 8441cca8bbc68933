/*
 * Drives account sign-up by phone number or email. The user requests a verification code, enters
 * it and submits registration, and after a successful registration can switch to a password-change
 * panel. One shared click listener routes all user actions, and requests go to the
 * PpviewClientInterface singleton. That singleton's callbacks post Messages to
 * regActyivity_ordinary_handler, so result handling runs on the handler's (main) thread. The
 * isPhone flag, toggled by choiceRegisterType, picks the validator and request each step uses; on
 * success the credentials go to LoginActivity through its static handler under code 3034.
 */
package com.obmevel.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.LoginActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.StringUtils;
import com.obmevel.tool.ToastUtils;

import java.util.Locale;
import java.util.UUID;

import vv.ppview.PpviewClientInterface;
import vv.ppview.PpviewClientInterface.OnRegisterCallbackListener;
import vv.ppview.PpviewClientInterface.OnUserCallbackListener;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {

	private RelativeLayout repass_done = null;

	private EditText repass_password = null;
	private ImageView repass_showpass = null;

	/**
	 * True while the new-password field shows plain text; showPassword reads it and then flips it.
	 */
	private boolean isShowPassword = false;
	private EditText codeEdit;
	private TextView getCodeButton;
	private TextView choiceButton;
	private TextView hintText;
	private RelativeLayout doneButton;
	private Button reg1_back;
	private LinearLayout register_layout;
	private LinearLayout repass_layout;
	/**
	 * Starts true to match the numeric input type set in init; onCreate flips it to email mode for
	 * languages other than zh.
	 */
	private boolean isPhone = true;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface
			.getInstance();
	/**
	 * Generated once in onCreate and sent with every registration request made by this activity
	 * instance.
	 */
	private String uuid;
	/**
	 * Created on the first accepted code request and reused afterwards; calling start again
	 * restarts the full 60-second countdown.
	 */
	private MyCount mc;
	/**
	 * Message what values shared by the server callbacks and regActyivity_ordinary_handler;
	 * on_check_usr_callback only logs, so check_usr_callback's handler case has nothing to act on.
	 */
	public final int user_regist_callback = 1;
	public final int get_vcode_callback = 2;
	public final int check_usr_callback = 3;
	public final int check_sms_vcode_callback = 4;
	private BottomDialog dialog;
	private Context mContext = this;
	private EditText userEdit;

	/**
	 * Each callback wraps its result code in arg1 and hands it to the handler, so toasts and
	 * dialogs are built on the handler's thread; the SMS and email code callbacks both use
	 * get_vcode_callback and are handled identically.
	 */
	OnRegisterCallbackListener mRegisterGetPicCodeCallback = new OnRegisterCallbackListener() {

		@Override
		public void on_user_regist_callback(int nResult) {
			Message m = new Message();
			m.what = RegisterActivity.this.user_regist_callback;
			m.arg1 = nResult;
			RegisterActivity.this.regActyivity_ordinary_handler
					.sendMessage(m);
		}

		@Override
		public void on_get_sms_vcode_callback(int nResult) {
			Log.e("DEBUG", "on_get_sms_vcode_callback " + nResult);
			Message m = new Message();
			m.what = RegisterActivity.this.get_vcode_callback;
			m.arg1 = nResult;
			RegisterActivity.this.regActyivity_ordinary_handler
					.sendMessage(m);
		}

		@Override
		public void on_get_email_vcode_callback(int nResult) {
			Log.e("DEBUG", "on_get_email_vcode_callback " + nResult);
			Message m = new Message();
			m.what = RegisterActivity.this.get_vcode_callback;
			m.arg1 = nResult;
			RegisterActivity.this.regActyivity_ordinary_handler
					.sendMessage(m);
		}

		@Override
		public void on_check_usr_callback(int nResult) {
			Log.i("info", "RegisterActivity_check_user   nresult=" + nResult);
		}

		@Override
		public void on_check_sms_vcode_callback(int nResult) {

			Message m = new Message();
			m.what = RegisterActivity.this.check_sms_vcode_callback;
			m.arg1 = nResult;
			RegisterActivity.this.regActyivity_ordinary_handler
					.sendMessage(m);

		}
	};
	Button.OnClickListener onClickListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg1_back:
				finish();
				break;
			// The countdown starts as soon as getCode passes local validation and sends the
			// request; it does not wait for the server's answer.
			case R.id.register_get_code:
				if (getCode() != -1) {
					if (mc == null) {
						mc = new MyCount(60 * 1000, 1000);
					}
					mc.start();
				}
				break;
			case R.id.register_done:
				startRegister();
				break;
			case R.id.register_choice:
				choiceRegisterType();
				break;
			case R.id.repass_showpass:
				showPassword();
				break;
			// The account name and the verification code still in the register fields become the
			// user and old password; a new password rejected by StringUtils.checkPassword makes
			// the click do nothing.
			case R.id.repass_done:
				String pass = repass_password.getText().toString().trim();
				String r_name = userEdit.getText().toString().trim();
				String r_pass = codeEdit.getText().toString().trim();
				if (!StringUtils.checkPassword(pass)) {
					return;
				}
				changePass(r_name, r_pass, pass);
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		uuid = UUID.randomUUID().toString();
		onvif_c2s.setOnRegisterCallback(mRegisterGetPicCodeCallback);
		onvif_c2s.setOnUserCallback(userCallback);
		// Outside Chinese locales this switches once to email mode and hides the toggle, so phone
		// registration cannot be chosen.
		if (!Locale.getDefault().getLanguage().equals("zh")) {
			choiceRegisterType();
			choiceButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching getCodeButton after the activity is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Binds the views and attaches the shared listener; the register panel starts visible with the
	 * password panel hidden, and the user field is numeric to agree with isPhone being true.
	 */
	private void init() {
		userEdit = (EditText) findViewById(R.id.register_user);
		userEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit = (EditText) findViewById(R.id.register_verification_code);
		getCodeButton = (TextView) findViewById(R.id.register_get_code);
		choiceButton = (TextView) findViewById(R.id.register_choice);
		hintText = (TextView) findViewById(R.id.register_hint1);
		doneButton = (RelativeLayout) findViewById(R.id.register_done);
		reg1_back = (Button) findViewById(R.id.reg1_back);
		register_layout = (LinearLayout) findViewById(R.id.register_layout);
		repass_layout = (LinearLayout) findViewById(R.id.repass_layout);
		register_layout.setVisibility(View.VISIBLE);
		repass_layout.setVisibility(View.GONE);
		repass_done = (RelativeLayout) findViewById(R.id.repass_done);
		repass_done.setOnClickListener(onClickListener);

		repass_password = (EditText) findViewById(R.id.repass_password);
		repass_showpass = (ImageView) findViewById(R.id.repass_showpass);
		repass_showpass.setOnClickListener(onClickListener);

		reg1_back.setOnClickListener(onClickListener);
		doneButton.setOnClickListener(onClickListener);
		choiceButton.setOnClickListener(onClickListener);
		getCodeButton.setOnClickListener(onClickListener);
	}

	/**
	 * Applies the mode opposite to the current flag and then flips it, so each click toggles; the
	 * masked state shows png_showpass and the plain state shows png_dispass.
	 */
	private void showPassword() {
		if (isShowPassword) {
			repass_showpass.setImageResource(R.drawable.png_showpass);
			repass_password
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			repass_showpass.setImageResource(R.drawable.png_dispass);
			repass_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		isShowPassword = !isShowPassword;
		repass_password.postInvalidate();
	}

	/**
	 * Hint, input type, explanatory text and toggle label change together with isPhone; the
	 * field's text is kept, so a number typed in phone mode will then fail email validation.
	 */
	private void choiceRegisterType() {
		if (isPhone) {
			isPhone = false;
			userEdit.setHint(R.string.enter_email);
			userEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
			hintText.setText(R.string.register_email_hint);
			choiceButton.setText(R.string.register_choice_phone);
		} else {
			isPhone = true;
			userEdit.setHint(R.string.enter_phonenumber);
			userEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			hintText.setText(R.string.register_phone_hint);
			choiceButton.setText(R.string.register_choice_email);
		}
	}

	/**
	 * arg1 of every message is the server result code, with 200 meaning success in every case
	 * below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler regActyivity_ordinary_handler = new Handler() {

		public void handleMessage(Message msg) {

			int nResult = msg.arg1;
			switch (msg.what) {
			case user_regist_callback:
				// On success, shows a bottom dialog whose title is hint1 + name + hint2 + code +
				// hint3, styled segment by segment.
				if (nResult == 200) {
					String r_name = userEdit.getText().toString().trim();
					String r_pass = codeEdit.getText().toString().trim();
					CharSequence titleString = getString(R.string.register_succ_hint1)
							+ r_name
							+ getString(R.string.register_succ_hint2)
							+ r_pass + getString(R.string.register_succ_hint3);
					SpannableString ss = new SpannableString(titleString);
					String[] texts = { getString(R.string.register_succ_hint1),
							r_name, getString(R.string.register_succ_hint2),
							r_pass, getString(R.string.register_succ_hint3) };
					int[] colors = {
							getResources().getColor(R.color.text_gray),
							getResources().getColor(R.color.blue_green),
							getResources().getColor(R.color.text_gray),
							getResources().getColor(R.color.blue_green),
							getResources().getColor(R.color.text_gray) };
					// Spans are laid end to end over the concatenated string: with a 5-char hint1
					// and an 11-char name, the spans cover 0–5 and 5–16, and so on.
					int begin = 0;
					for (int i = 0; i < texts.length; i++) {
						int textlength = texts[i].length();
						ss.setSpan(new ForegroundColorSpan(colors[i]), begin,
								begin + textlength,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The name and code segments (indexes 1 and 3) get 68 px text and the
						// surrounding hint text 40 px; AbsoluteSizeSpan's int constructor takes
						// pixels.
						if (i == 1 || i == 3) {
							ss.setSpan(new AbsoluteSizeSpan(68), begin, begin
									+ textlength,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							ss.setSpan(new AbsoluteSizeSpan(40), begin, begin
									+ textlength,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						begin += textlength;
					}
					dialog = new BottomDialog(mContext, ss,
							getString(R.string.reset_pass),
							getString(R.string.register_done),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Shows the password panel but leaves the register fields
									// filled, since the repass_done click reads the name and code
									// from them.
									repass_layout.setVisibility(View.VISIBLE);
									register_layout.setVisibility(View.GONE);
									dialog.cancel();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Toast.makeText(mContext,
											R.string.register_1,
											Toast.LENGTH_SHORT).show();
									// Only when LoginActivity has a live handler are the name and
									// code passed on as user and pass under message 3034.
									if (LoginActivity.loginHanlder != null) {
										Bundle b = new Bundle();
										b.putString("user", r_name);
										b.putString("pass", r_pass);
										Message m = new Message();
										m.obj = b;
										m.what = 3034;
										LoginActivity.loginHanlder
												.sendMessage(m);
									}
									dialog.cancel();
									RegisterActivity.this.finish();
								}
							}, false);
					dialog.show();
				} else if (nResult == 402) {
					Toast.makeText(mContext, R.string.register_402,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 403) {

					Toast.makeText(mContext, R.string.register_403,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 400) {
					Toast.makeText(mContext, R.string.register_400,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 411) {
					Toast.makeText(mContext, R.string.register_411,
							Toast.LENGTH_SHORT).show();
				} else if (nResult == 418) {
					if (isPhone) {
						Toast.makeText(mContext, R.string.register_418,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.register_418_2,
								Toast.LENGTH_SHORT).show();
					}
				} else if (nResult == 203) {
					Toast.makeText(mContext, R.string.register_203,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "注册失败:" + nResult,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case get_vcode_callback:

				// Only failures are reported here; any code other than 403, 400 and 418 falls back
				// to the register_203 text.
				if (nResult != 200)
				{
					if (nResult == 403) {
						Toast.makeText(mContext, R.string.register_403, Toast.LENGTH_SHORT).show();
					} else if (nResult == 400) {
						Toast.makeText(mContext, R.string.register_400, Toast.LENGTH_SHORT).show();
					} else if (nResult == 418) {
						if (isPhone) {
							Toast.makeText(mContext, R.string.register_418, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.register_418_2, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, R.string.register_203, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case check_usr_callback:

				break;
			case check_sms_vcode_callback:
				 // Here 402 gets a literal message, and every other failure falls back to the
				 // register_203 text.
				 if (nResult != 200) {
					if (nResult == 400) {
						Toast.makeText(mContext, R.string.register_400, Toast.LENGTH_SHORT).show();
					} else if (nResult == 402) {
						Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.register_203, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns -1 after a toast when the phone number or email fails local validation, and 0 once
	 * the request has been sent; the server result arrives later through the get-code callbacks.
	 */
	private int getCode() {
		int error_code = 0;
		if (isPhone) {
			String r_phonenumber = userEdit.getText().toString().trim();
			if (!StringUtils.checkPhoneNumber(r_phonenumber)) {
				Toast.makeText(mContext, R.string.phone_error,
						Toast.LENGTH_SHORT).show();
				error_code = -1;
			} else {
				onvif_c2s.c2s_get_sms_vcode_fun(true, r_phonenumber);
			}
		} else {
			String email = userEdit.getText().toString().trim();
			if (!StringUtils.checkEmail(email)) {
				Toast.makeText(mContext, R.string.email_error,
						Toast.LENGTH_SHORT).show();
				error_code = -1;
			} else {
				onvif_c2s.c2s_get_email_vcode_fun(true, email);
			}
		}
		return error_code;
	}

	/**
	 * Validates the user field for the current mode and fills only the matching channel, leaving
	 * the other one empty; the name is passed in two argument positions, the verification code in
	 * two, plus this instance's uuid.
	 */
	private void startRegister() {
		String r_name = userEdit.getText().toString().trim();
		String r_pass = codeEdit.getText().toString().trim();
		String r_phone = "";
		String r_email = "";
		if (isPhone) {
			if (!StringUtils.checkPhoneNumber(r_name)) {
				Toast.makeText(mContext, R.string.phone_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				r_phone = r_name;
			}
		} else {
			if (!StringUtils.checkEmail(r_name)) {
				Toast.makeText(mContext, R.string.email_error,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				r_email = r_name;
			}
		}
		onvif_c2s.c2s_user_regist_fun(r_name, r_pass, r_name, r_email, r_phone,
				uuid, r_pass);
	}

	private void changePass(final String user, String oldpass, String newpass) {
		// The progress dialog stays up until on_modify_pass_callback cancels it.
		ProgressDialogUtil.getInstance().showDialog(mContext,
				getString(R.string.doing));
		onvif_c2s.c2s_user_modify_pass_fun(user, oldpass, newpass);

	}

	/**
	 * Of these callbacks, only on_modify_pass_callback acts; the others are empty.
	 */
	OnUserCallbackListener userCallback = new OnUserCallbackListener() {

		@Override
		public void on_reset_pass_callback(int nResult, int codeType, String code) {
		}

		@Override
		public void on_modify_pass_callback(final int nResult,
				final String newpass) {
			ProgressDialogUtil.getInstance().cancleDialog();
			Log.i("info", "on_modify_pass_callback    nResult=" + nResult);
			// runOnUiThread posts the toast, the LoginActivity hand-off and finish to the main
			// thread, or runs them at once if already on it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (nResult == 200) {
						ToastUtils.show(mContext,
								getString(R.string.userinfo_repass_succ));
						// On success, the name currently in the field and the new password go to
						// LoginActivity under 3034, the same message the register-done button
						// sends.
						if (LoginActivity.loginHanlder != null) {
							Bundle b = new Bundle();
							String r_name = userEdit.getText().toString()
									.trim();
							b.putString("user", r_name);
							b.putString("pass", newpass);
							Message m = new Message();
							m.obj = b;
							m.what = 3034;
							LoginActivity.loginHanlder.sendMessage(m);
						}
						finish();
					} else {
						ToastUtils.show(mContext,
								getString(R.string.userinfo_repass_faild)
										+ nResult);
					}
				}
			});
		}

		@Override
		public void on_modify_nick_callback(int nResult, String newnick) {
		}

		@Override
		public void on_modify_email_callback(int nResult, String newemail) {
		}

		@Override
		public void on_get_acesssvr_url_callback(int nResult, String media_url,
				String sava_url, String ai_url, Object user_tag) {
		}

	};

	/**
	 * Countdown for the get-code button: each tick disables it and shows the whole seconds left,
	 * e.g. 59400 ms / 1000 = 59, and onFinish re-enables it and restores its label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText(mContext.getString(R.string.register_get));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setEnabled(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "");
		}
	}
}
