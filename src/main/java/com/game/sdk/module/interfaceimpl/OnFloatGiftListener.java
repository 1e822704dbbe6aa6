package com.game.sdk.module.interfaceimpl;

/**
 * Tap on a gift row's button; the method comment describes both parameters.
 */
public interface OnFloatGiftListener {
	
	/**
	 * 礼包回调接口
	 * @param isGiftList true for a row of the gift list (claim or show), false for the code box (copy)
	 * @param position   the row whose button was tapped
	 */
	void OnFloatGift(boolean isGiftList, int position);

}
