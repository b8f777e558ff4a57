/*
 * One test per rule, each with fixed inputs and an exact expected result. The cipher is checked
 * only as a round trip with KEY, with no fixed expected output.
 */
package com.renvenia.shitubang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvenia.shitubang.pay.AliPayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the text utilities: phone numbers, MD5, the page parameter cipher, Alipay results.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	/**
	 * Passed unchanged to both encrypt and decrypt; the round trip needs the same key on both
	 * sides.
	 */
	private static final String KEY = "YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj";

	@Test
	public void phoneRule() {
		// By these cases, eleven digits that start with 1 and then 3 or 9 pass, while a second
		// digit of 2, a leading 2, ten or twelve digits, or a letter fail.
		assertTrue(TextValidator.isValidChinaPhone("13800138000"));
		assertTrue(TextValidator.isValidChinaPhone("19912345678"));
		assertFalse(TextValidator.isValidChinaPhone("12800138000"));
		assertFalse(TextValidator.isValidChinaPhone("23800138000"));
		assertFalse(TextValidator.isValidChinaPhone("1380013800"));
		assertFalse(TextValidator.isValidChinaPhone("138001380001"));
		assertFalse(TextValidator.isValidChinaPhone("1380013800a"));
	}

	@Test
	public void md5OfKnownText() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.calcMd5("123456"));
	}

	@Test
	public void encryptThenDecryptGivesInputBack() {
		String text = "{\"token\":\"abc\",\"source\":1,\"name\":\"学员\"}";
		String sign = EncryptUtils.encrypt(text.getBytes(), KEY);
		// The cipher text may hold only letters, digits, _ and -, so it fits in a URL without
		// escaping.
		assertTrue(sign, sign.matches("[A-Za-z0-9_-]+"));
		assertNotEquals(text, sign);
		assertEquals(text, EncryptUtils.decrypt(sign, KEY));
	}

	@Test
	public void aliPayResultStatus() {
		// getResultStatus gives what is inside the braces after resultStatus=, whatever memo and
		// result hold.
		assertEquals("9000", new AliPayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}").getResultStatus());
		assertEquals("6001", new AliPayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
	}
}
