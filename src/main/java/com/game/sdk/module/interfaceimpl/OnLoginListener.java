/*
 * Login result callback: a LogincallBack on success, a LoginErrorMsg on failure.
 */
package com.game.sdk.module.interfaceimpl;

import com.game.sdk.bean.LoginErrorMsg;
import com.game.sdk.bean.LogincallBack;

public interface OnLoginListener {

	void loginSuccess(LogincallBack callBack);

	void loginError(LoginErrorMsg errorMsg);

}
