package com.game.sdk.bean;

import java.util.Map;

/**
 * The result map of the Alipay pay task: resultStatus ("9000" paid, "8000" pending, else failed)
 * and result, the signed text to verify.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
