/*
 * Binds a phone number: the user enters an 11-character number, asks for a verification code,
 * types it and submits both through BindMobilePresenter. Asking for a code starts a 60-second
 * countdown that disables the send view; countDownTimer is non-null only while that countdown
 * runs, and the text watcher reads it so that editing the number cannot re-enable sending early.
 * The presenter reports back through onSendCodeSuccess, onBindSuccess, which closes the widget,
 * and onCountDownCancel, which ends the countdown and lets the user request again.
 */
package c.m.m.bindmobile;

import listener.ClickListener;

import bindmobile.BindMobilePresenter;
import bindmobile.BindMobileView;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;

import app.presenter.BasePresenter;

public class BindMobileWidgetCMM extends BaseWidget implements BindMobileView {

	public BindMobilePresenter presenter;
	public EditText phoneEdit;
	public EditText codeEdit;
	public TextView sendCodeView;
	/**
	 * Non-null only while a countdown runs; set to null by onFinish, onCountDownCancel and
	 * onDestroy.
	 */
	public CountDownTimer countDownTimer;

	public BindMobileWidgetCMM(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BindMobileWidgetCMM(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindMobileWidgetCMM(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new BindMobilePresenter(this);
		}
		return presenter;
	}

	@Override
	public void addViewAction() {
		setViewOnClick(R.id.iv_cancel_input, clickListener);
		setViewOnClick(R.id.tv_bind, clickListener);
		// Both fields share one watcher that reads only the phone field, so typing in the code
		// field also re-checks the send view and the clear icon.
		phoneEdit.addTextChangedListener(textWatcher);
		codeEdit.addTextChangedListener(textWatcher);
		sendCodeView.setOnClickListener(clickListener);
	}

	public ClickListener clickListener = new ClickListener() {

		@Override
		public void onNormalClick(View v) {
			if (v.getId() == R.id.view_top_left) {
				finish();
			} else if (v.getId() == R.id.iv_cancel_input) {
				if (phoneEdit != null) {
					phoneEdit.setText("");
				}
			} else if (v.getId() == R.id.tv_bind) {
				// The number is trimmed and must be exactly 11 characters: a 10-character entry
				// shows the length error and nothing is sent.
				String mobile = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					showToast(R.string.phone_number_not_null);
					return;
				}

				if (mobile.length() != 11) {
					showToast(R.string.phone_number_length_error);
					return;
				}


				String code = codeEdit.getText().toString().trim();

				if (TextUtils.isEmpty(code)) {
					showToast(R.string.verification_code_not_null);
					return;
				}

				// The presenter takes the code first and the number second.
				presenter.bindPhone(code, mobile);
			} else if (v.getId() == R.id.tv_send_verifycode) {
				String phoneNum = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					showToast(R.string.phone_number_not_null);
					return;
				}
				if (phoneNum.length() != 11) {
					showToast(R.string.phone_number_length_error);
					return;
				}
				// The countdown starts before the request, so the send view is disabled at once;
				// onCountDownCancel is the way back to an enabled view.
				startCountDown();
				presenter.requestVerifyCode(phoneNum);
				codeEdit.requestFocus();
			}
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String mobile = phoneEdit.getText().toString().trim();

			// The send button is enabled only once 11 characters are entered and no countdown runs;
			// shorter input only clears the selected look, and setEnabled(false) is left to the
			// countdown.
			if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
				// While a countdown runs, a full-length number still leaves the view disabled and
				// only sets the selected look.
				sendCodeView.setEnabled(countDownTimer == null);
				sendCodeView.setSelected(true);
			} else {
				sendCodeView.setSelected(false);
			}
			setVisibility(R.id.iv_cancel_input, TextUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * 开启倒计时
	 */
	public final void startCountDown() {
		sendCodeView.setEnabled(false);
		// Runs 60000 ms in 1000 ms ticks, each tick showing the remaining seconds.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setCountDownText(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Cleared before re-enabling so the text watcher treats sending as allowed again.
				countDownTimer = null;
				sendCodeView.setText(R.string.fetch_again);
				sendCodeView.setEnabled(true);
			}
		};
		countDownTimer.start();
	}

	@Override
	public void onCreateContent() {
		loadLayout(R.layout.widget_bind_mobile_cmm);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_verifiycode);
		sendCodeView = (TextView) findViewById(R.id.tv_send_verifycode);
	}

	@Override
	public void onAfterCreate() {
		super.onAfterCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops later ticks or onFinish from writing to the view after it is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onSendCodeSuccess() {
		showToast(R.string.send_verification_code_success);
	}

	@Override
	public void onBindSuccess(User user) {
		finish();
	}


	public void setCountDownText(long millisUntilFinished) {
		// Integer division drops the fraction: 59500 ms left shows "59s".
		sendCodeView.setText(millisUntilFinished / 1000 + "s");
	}


	@Override
	public void onCountDownCancel() {
		sendCodeView.setText(R.string.fetch_again);
		sendCodeView.setEnabled(true);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
