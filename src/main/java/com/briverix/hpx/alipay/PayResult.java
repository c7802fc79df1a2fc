/*
 * Splits the raw result on semicolons and, for each known key, keeps the text between its first
 * "={" and its last "}". Unknown keys and parts without that shape are skipped.
 */
package com.briverix.hpx.alipay;

/**
 * 支付宝支付结果: parses "resultStatus={..};memo={..};result={..}". A missing part reads as "".
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf('}');
			if (start < 0 || end < start) {
				continue;
			}
			String key = part.substring(0, start);
			// For "result={a}": start = 6, end = 9, so the key is "result" and the value is "a".
			String value = part.substring(start + 2, end);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
