/*
 * Phone number input made of a dialing-code label and an edit field. onFinishInflate fills in the
 * code from Storage and watches the field. afterTextChanged reformats each edit and reports the
 * full number to the listener once it is long enough, or null otherwise. Tapping the code opens
 * another screen through the controller given in init, and static helpers reduce numbers to
 * digits.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.utils.Tools;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.utils.CommonsTools;

public class PhoneNumber extends LinearLayout implements View.OnClickListener, TextWatcher {
    /**
     * A number counts as complete only with more than this many digits, dialing code included.
     */
    private static final int MIN_PHONE_DIGITS = 10;
    private TextView tvDialingCode;
    private EditText edPhoneNumber;
    private MainController controller;

    private OnPhoneNumberEntered listener;

    public PhoneNumber(Context context) {
        super(context);
    }

    public PhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPhone(String phone) {
        edPhoneNumber.setText(phone);
    }

    /**
     * The dialing code text followed by the field's digits; for example, "+7" and "916 123-45-67"
     * give "+79161234567".
     */
    public String getPhone() {
        return tvDialingCode.getText().toString() + getDigitsFromStr(edPhoneNumber.getText().toString());
    }

    /**
     * Normalises a free-form number. A leading "+" keeps the plus before the digits, and a leading
     * "89" becomes "+7" plus the rest, so "89161234567" gives "+79161234567". Anything else is
     * reduced to digits only.
     */
    public static String getPhone(String phone) {
        if (phone.startsWith("+")) {
            return "+" + getDigitsFromStr(phone);
        } else if (phone.startsWith("89")) {
            return "+7" + getDigitsFromStr(phone.substring(1));
        } else  {
            return getDigitsFromStr(phone);
        }
    }

    public boolean isRightPhone() {
        // Counts digits only, dialing code included, so "+7" needs ten more digits.
        int length = getDigitsFromStr(getPhone()).length();
        // With "+7", nine more digits give 10 and fail, while ten give 11 and pass.
        return length > MIN_PHONE_DIGITS;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, neither the children nor Storage are touched.
        if (isInEditMode()) {
            return;
        }

        tvDialingCode = findViewById(R.id.text_view_dialing_code);
        edPhoneNumber = findViewById(R.id.edit_text_phone);
        edPhoneNumber.addTextChangedListener(this);

        tvDialingCode.setText(Storage.getInstance().getDialing_code());
        tvDialingCode.setOnClickListener(this);
    }

    public void init(MainController controller, OnPhoneNumberEntered listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * The dialing code is the only view registered here, so any click opens the controller's
     * screen, once init has supplied one.
     */
    @Override
    public void onClick(View v) {
        if (controller != null) {
            controller.showScreen(66, null);
        }
    }

    /**
     * Keeps only the ASCII digits 0 to 9, dropping spaces, dashes, brackets and "+"; null or empty
     * input gives "".
     */
    public static String getDigitsFromStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        String result = "";

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch =='0' || ch =='1' || ch =='2' || ch =='3' || ch =='4' || ch =='5' || ch =='6' || ch =='7' || ch =='8' || ch =='9') {
                result += String.valueOf(ch);
            }
        }

        return result;
    }

    public EditText getEdPhoneNumber() {
        return edPhoneNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, including its own replace below. Editing s here fires this watcher
     * again, so each pass must eventually reach text it leaves unchanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean isCompletePhone = false;

        String number = s.toString();

        if (number != null && number.length() > 0) {
            String dialingCode = tvDialingCode.getText().toString();

            boolean codeRestrict = false;
            // With "+7", a field starting with "+", "7" or "8" loses its prefix and an error is
            // shown: "+7…" loses two characters and the others lose one, so "8916" becomes "916".
            // controller must already be set by init for this path.
            if (!CommonsTools.isStringEmpty(number) && dialingCode.equals("+7")) {
                char firstChar = number.charAt(0);
                if (firstChar == '+' || firstChar == '7'|| firstChar == '8') {
                    if (number.startsWith("+7")) {
                        number = number.substring(2);
                    } else {
                        number = number.substring(1);
                    }

                    codeRestrict = true;

                    // Показываем сообщение о неверной первой цифре номера
                    controller.showError(null, Tools.getString(R.string.wrong_phone_digit));
                }
            }

            String newPhone;
            // From Lollipop on, the stored ISO country code guides the formatting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String isoCode = Storage.getInstance().getIso_code();
                newPhone = PhoneNumberUtils.formatNumber(dialingCode + number, isoCode);
            } else {
                newPhone = PhoneNumberUtils.formatNumber(dialingCode + number);
            }
            // Completeness counts the digits of the code plus the field, the same measure
            // isRightPhone uses.
            if (newPhone != null) {
                isCompletePhone = getDigitsFromStr(newPhone).length() > MIN_PHONE_DIGITS;
            }

            // The field is rewritten with the formatted number minus as many leading characters as
            // the dialing code has. When formatting gives null but a prefix was stripped, the
            // field is cleared instead.
            if (newPhone != null && !number.equals(newPhone.substring(dialingCode.length())) || codeRestrict) {
                if (newPhone != null) {
                    s.replace(0, s.length(), newPhone.substring(dialingCode.length()));
                } else {
                    s.clear();
                }
            }
        }

        // The listener hears about every change, receiving either the full number or null.
        if (listener != null) {
            if (isCompletePhone) {
                listener.onPhoneNumberEntered(getPhone());
            } else {
                listener.onPhoneNumberEntered(null);
            }
        }
    }


    /**
     * Receives the completeness result from afterTextChanged.
     */
    public interface OnPhoneNumberEntered {
        void onPhoneNumberEntered(String phone);
    }
}
