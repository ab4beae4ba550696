package com.android.miaochuan.util;

import java.nio.charset.Charset;

/**
 * 用户名与热点名称(SSID)之间的转换
 */
public class NameUtils {

	/**
	 * SSID最长32字节，其中品牌前缀与"_"加头像序号另占
	 */
	private static final int maxSsidBytes = 32;

	/**
	 * 只保留热点名称允许的字符(汉字、字母、数字、"_"、空格、"-")，并截短到能放进SSID
	 */
	public static String sanitize(String userName) {
		StringBuilder sb = new StringBuilder();
		if (userName == null) {
			return "";
		}
		Charset utf8 = Charset.forName("UTF-8");
		// Worked example: a brand of 6 UTF-8 bytes leaves 32 - 6 - 2 = 24 bytes. A Chinese
		// character takes 3 bytes, so at most 8 fit.
		int left = maxSsidBytes - AppConfig.brand.getBytes(utf8).length - 2;
		for (int i = 0; i < userName.length(); i++) {
			String c = userName.substring(i, i + 1);
			if (PatternUtil.isValidName(c)) {
				left -= c.getBytes(utf8).length;
				// Stops at the first character that no longer fits, instead of skipping it to try
				// a shorter one.
				if (left < 0) {
					break;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 热点名称中的用户名部分还原为显示名称；sanitize只去掉字符，显示时原样使用
	 */
	public static String decode(String encoded) {
		return encoded;
	}
}
