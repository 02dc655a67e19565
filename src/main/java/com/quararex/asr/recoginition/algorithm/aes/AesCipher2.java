package com.quararex.asr.recoginition.algorithm.aes;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (ECB, PKCS5 padding) with a key of 32 characters, for the licence server's replies.
 */
public class AesCipher2 {

	private final SecretKeySpec key;

	public AesCipher2(String key) {
		this.key = new SecretKeySpec(key.getBytes(), "AES");
	}

	public byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
