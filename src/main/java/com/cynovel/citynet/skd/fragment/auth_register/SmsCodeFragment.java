/*
 * Handles a finished code by logging in through UserDataManager with the phone from the arguments.
 */
package com.cynovel.citynet.skd.fragment.auth_register;

import com.cynovel.citynet.skd.manager.UserDataManager;

public class SmsCodeFragment extends BaseSmsCodeFragment {
	@Override
	protected void sendCode(String code) {
		UserDataManager.getInstance().login(getMainController(), phone, code);
	}
}
