package com.game.sdk.module.interfaceimpl;

/**
 * Gift availability callback; the method comment describes both parameters.
 */
public interface OnFloatGiftListener {
	
	/**
	 * 礼包回调接口
	 * @param isGiftAvailable    是否有礼包
	 * @param giftAvailableCount 礼包可领数量
	 */
	void OnFloatGift(boolean isGiftAvailable, int giftAvailableCount);

}
