package com.android.miaochuan.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {
	private final static String NAME_PATTERN = "^[\u4e00-\u9fa5_a-z0-9A-Z -]*$";
	private final static String SSID_PATTERN = "^\"*" + AppConfig.brand + "[\u4e00-\u9fa5_a-z0-9A-Z -]*_\\d\"*$";
	private static boolean initialized = false;
	private static PatternUtil instance = null;
	
	/**
	 * The pattern is anchored at both ends, so find() succeeds only when the whole name uses CJK
	 * ideographs, ASCII letters, digits, underscore, space or hyphen; an empty name matches.
	 */
	public static boolean isValidName(String name) {
		Pattern p = Pattern.compile(NAME_PATTERN);
		Matcher m = p.matcher(name);
		return m.find();
	}
	
	public static boolean matches(String pattern, String name) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(name);
		return m.find();
	}
	
	/**
	 * Accepts optional surrounding double quotes, then "pelvodex", allowed characters, and an
	 * underscore followed by exactly one digit at the end.
	 */
	public static boolean isPelvodexName(String name) {
		Pattern p = Pattern.compile(SSID_PATTERN);
		Matcher m = p.matcher(name);
		return m.find();
	}
	
}
