/*
 * Joins key=value pairs with & in insertion order, appending keys and values without encoding.
 */
package com.sdk.hml;

public class RequestParams {

	private StringBuilder showStr = null;

	RequestParams() {
		showStr = new StringBuilder();
	}

	/**
	 * @describe 添加参数
	 */
	public void addParameter(String key, String value) {
		// The separator goes before every pair but the first, so a=1 then b=2 gives a=1&b=2.
		if (showStr.length() > 0) {
			showStr.append("&");
		}
		showStr.append(key);
		showStr.append("=");
		showStr.append(value);
	}

	@Override
	public String toString() {
		return showStr.toString();
	}
}
