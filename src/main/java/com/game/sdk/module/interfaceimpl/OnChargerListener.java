/*
 * Serializable callback for a charge's success or failure; both report the amount.
 */
package com.game.sdk.module.interfaceimpl;

import java.io.Serializable;

public interface OnChargerListener extends Serializable {

	void chargerSuccess(double money);
	
	void chargerFail(String msg, double money);
}
