package com.renvenia.shitubang.utils;

import java.util.regex.Pattern;

/**
 * Checks of the texts the user types.
 */
public class TextValidator {

	/** A mainland China mobile number: 11 digits, a 1 then 3 to 9. */
	private static final Pattern CHINA_PHONE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isValidChinaPhone(String s) {
		return s != null && CHINA_PHONE.matcher(s).matches();
	}
}
