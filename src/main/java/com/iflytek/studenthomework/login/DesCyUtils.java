/*
 * Decrypts a Base64 text with DES under a key fixed in this class and returns the result as UTF-8.
 * Each call builds a new Cipher, and bad Base64, padding or key input throws.
 */
package com.iflytek.studenthomework.login;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单点登录密码解密：DES/ECB/PKCS5Padding，密文为Base64
 */
public class DesCyUtils {
	private static final String DES_KEY = "CHANGEME";

	public String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
