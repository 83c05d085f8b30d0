/*
 * Shows a six-slot SMS code entry screen for the phone number passed in its arguments, and leaves
 * what to do with a finished code to subclasses through sendCode. A monospace asset font is
 * applied to both the input and the underline row beneath it. A text watcher redraws that row on
 * each change and submits the code as soon as six characters are present. A ResendTimer runnable
 * on the shared handler counts down from SECS_TO_RESEND once per second and enables the resend
 * link at zero. The countdown stops while the fragment is not resumed, and onResume starts it
 * again.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovel.citynet.ars.network.commands.RequestSmsCodeCommand;
import com.cynovel.citynet.skd.R;
import com.cynovel.commons.fragment.BaseFragment;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.utils.CommonsTools;

public abstract class BaseSmsCodeFragment extends BaseFragment {

	private TextView 	tvUnderline = null;
	private EditText 	editSmsCode = null;
	private TextView 	buttonResend = null;
	private static final int SECS_TO_RESEND = 30;
	/**
	 * Seconds left before a resend is allowed. Every ResendTimer run shares this value, and the
	 * resend click sets it back to SECS_TO_RESEND.
	 */
	private int 		counter = SECS_TO_RESEND;

	private static final String ARG_PHONE_NUMBER  = "ARG_PHONE_NUMBER";
	private static final String ARG_NEED_TO_DELETE = "ARG_NEED_TO_DELETE";

	/**
	 * Stores the phone number and the delete flag under this class's keys; onViewCreated reads the
	 * phone back.
	 */
	public static Bundle createBundle(String phoneNumber, boolean needToDeleteExisting){
		Bundle args = new Bundle();
		args.putString(ARG_PHONE_NUMBER, phoneNumber);
		args.putBoolean(ARG_NEED_TO_DELETE, needToDeleteExisting);
		return args;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getCurrentArguments();
		if(args != null) {
			// With no arguments or no phone, phone stays null and the description keeps its layout
			// text.
			phone = args.getString(ARG_PHONE_NUMBER, null);
		}

		if (phone != null) {
			TextView tvDescription = (TextView) view.findViewById(R.id.text_view_title);
			tvDescription.setText(String.format(getString(R.string.sms_code_descr), phone));
		}

		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/mono.ttf");
		tvUnderline = (TextView) view.findViewById(R.id.text_view_underline);
		editSmsCode = (EditText) view.findViewById(R.id.edit_text_code);
		tvUnderline.setTypeface(font);
		editSmsCode.setTypeface(font);

		// Draws the starting row with the first slot highlighted.
		setUnderlineTextView("");

		//show keyboard
		editSmsCode.requestFocus();
        getMainController().showKeyboard();

        buttonResend = (TextView) view.findViewById(R.id.button_resend);
		// Starts disabled; the timer enables it only once the counter has reached zero.
		buttonResend.setEnabled(false);
        buttonResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The countdown restarts before the request is sent, so another resend is blocked
				// for the full period whatever the server answers.
				counter = SECS_TO_RESEND;
				resendTimer = new ResendTimer();
				resendTimer.run();

				getMainController().showActivityProgress();
				RequestSmsCodeCommand command = new RequestSmsCodeCommand(phone);
				command.execute(new ASyncServerResponseHandler<Void>() {
					@Override
					public void onSuccess(Void model) {
						getMainController().hideActivityProgress();
						getMainController().showError(null, getString(R.string.sms_code_was_send));
					}

					@Override
					public void onFailure(Throwable throwable, int statusCode) {
						getMainController().hideActivityProgress();
						if (statusCode == 404) {
							getMainController().showError(null, getString(R.string.error_login_wrong));
						} else if (statusCode == 401 || statusCode == 402 || statusCode == 403) {
							getMainController().showError(null, getString(R.string.error_general));
						} else {
							getMainController().showError(null, getString(R.string.error_general));
						}
					}
				});
			}
		});

		// Tapping the code area moves focus back to the input and reopens the keyboard.
		view.findViewById(R.id.layout_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editSmsCode.requestFocus();
				getMainController().showKeyboard();
			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setUnderlineTextView(s.toString());
				// At six characters the code is submitted and the field cleared. Clearing fires
				// this callback again with empty text, which redraws the row with the first slot
				// highlighted.
				if(s != null && s.length() == 6){
					sendCode(s.toString());
					editSmsCode.setText(""); //clear entered code
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		};
		editSmsCode.addTextChangedListener(textWatcher);

		//start timer to resend sms code
		resendTimer = new ResendTimer();
		// The first tick runs at once; later ticks come from the handler.
		resendTimer.run();
    }

	protected abstract void sendCode(String code);

	private class ResendTimer implements Runnable {
		@Override
		public void run() {
			// Returning without reposting ends the chain while paused; onResume resumes it from
			// the current counter.
			if(!isResumed()){
				return;
			}

			if(counter > 0){
				buttonResend.setText(Html.fromHtml("<u>" + getString(R.string.sms_code_wait_message) + " " + counter + "</u>"));
				buttonResend.setEnabled(false);
			} else {
				buttonResend.setEnabled(true);
				buttonResend.setText(Html.fromHtml("<u>" + getString(R.string.sms_code_resend) + "</u>"));
			}

			// The delay is posted before the decrement. At 30 the link shows 30 and the next tick
			// shows 29, so 1 is shown about 29 seconds after start and the link is enabled on the
			// tick after that.
			if (counter > 0) {
				CommonsTools.handler().postDelayed(this, 1000);
				counter--;
			}
		}
	}
	private ResendTimer resendTimer = null;

	/**
	 * Builds six dashes and draws in black the dash under the next digit to type. For two typed
	 * characters it emits two plain dashes, the black dash, then three more as chars goes to 3, 4
	 * and 5. Empty text highlights the first slot, and six or more characters highlight none.
	 */
	private void setUnderlineTextView(String textInEditText) {
		String text = "";
		int chars = textInEditText.length();
		if (chars == 0) {
			text += "<font color=\"#000000\">-</font>-----";
		} else if (chars >= 6) {
			text += "------";
		} else {
			for (int i = 0; i < chars; i++)
				text += "-";

			text += "<font color=\"#000000\">-</font>";

			while (++chars < 6)
				text += "-";
		}

		tvUnderline.setText(Html.fromHtml(text));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing any pending tick first keeps two chains from counting at once. This relies on
		// onViewCreated having already created resendTimer.
		CommonsTools.handler().removeCallbacks(resendTimer);
		resendTimer.run();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_sms_code;
	}

	/**
	 * Set from the arguments in onViewCreated and used by subclasses when they send the code.
	 */
	protected String phone = null;
}
