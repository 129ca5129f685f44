/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64.
 */
package org.pelrito.bemobile.listners;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

	/**
	 * The key's UTF-8 bytes become the AES key, so they must be 16, 24 or 32 bytes long, or init
	 * throws.
	 */
	private static Cipher cipher(String key, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher;
	}

	public static String encrypt(String key, String text) throws Exception {
		// NO_WRAP keeps the Base64 output on one line.
		return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
