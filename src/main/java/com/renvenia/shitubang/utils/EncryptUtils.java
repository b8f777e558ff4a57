package com.renvenia.shitubang.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The parameters exchanged with the backend's pages: AES (ECB, PKCS5 padding) keyed with the
 * bytes of the key text, written as URL-safe Base64 without padding so it can end a URL.
 */
public class EncryptUtils {

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher;
	}

	public static String encrypt(byte[] data, String key) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
			return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text encrypt was given, or "" when data is not such a text under this key. */
	public static String decrypt(String data, String key) {
		try {
			byte[] in = Base64.decode(data, Base64.URL_SAFE);
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
		} catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
			return "";
		}
	}
}
