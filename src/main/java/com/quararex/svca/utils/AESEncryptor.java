/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a key derived from a
 * passphrase and a fixed IV. Ciphertext travels as URL-encoded Base64, and decrypt undoes encrypt
 * step by step: URL-decode, Base64-decode, then decrypt.
 */
package com.quararex.svca.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESEncryptor {

	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex digits, high
	 * nibble first.
	 */
	private static String md5Hex(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] strTemp = str.getBytes();
		md.update(strTemp);
		byte[] digest = md.digest();
		StringBuilder sb = new StringBuilder(digest.length * 2);

		for (int i = 0; i < digest.length; i++) {
			sb.append(HEX_DIGITS[(digest[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[digest[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static String decrypt(String paramString1, String paramString2)
			throws Exception {
		byte[] decodedBytes;
		byte[] ivParam;
		
		try {
			// the AES key is the second half of the MD5 hex of paramString1
			String md5_16bit = AESEncryptor.md5Hex(paramString1);
			// Halving 32 hex characters leaves 16, whose bytes form a 128-bit key.
			md5_16bit = md5_16bit.substring(md5_16bit.length()/2);
			decodedBytes = Base64Coder
					.decode(URLDecoder.decode(paramString2, "utf-8"));
			byte[] keyParam = md5_16bit.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(keyParam, "AES");
			// The IV is a fixed 16-byte string. encrypt uses the same one, so both sides must stay
			// in step.
			ivParam = "2011121211143000".getBytes();
			IvParameterSpec ivParamSpec = new IvParameterSpec(ivParam);
			Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ciper.init(Cipher.DECRYPT_MODE, skeySpec, ivParamSpec);
			byte[] decrypted = ciper.doFinal(decodedBytes);
			return new String(decrypted);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the input is returned only URL-decoded, so text that was never encrypted
		// passes through.
		return URLDecoder.decode(paramString2, "utf-8");
	}

	public static String encrypt(String paramString1, String paramString2)
			throws Exception {
            try {

                paramString1 = md5Hex(paramString1);
                paramString1 = paramString1.substring(paramString1.length() / 2);
                byte[] keyParam = paramString1.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(keyParam, "AES");
                Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] ivParam = "2011121211143000".getBytes();
                IvParameterSpec ivParamSpec = new IvParameterSpec(ivParam);
                ciper.init(Cipher.ENCRYPT_MODE, skeySpec, ivParamSpec);
                // Plaintext bytes use the default charset, matching the new String in decrypt.
                byte[] paramBytes = paramString2.getBytes();
                String encryptCode = Base64Coder.encode(ciper.doFinal(paramBytes));
                paramString2 = URLEncoder.encode(new String(encryptCode), "utf-8");

            } catch (NoSuchAlgorithmException e) {
                // Only NoSuchAlgorithmException is caught here, and it returns the input
                // unchanged; other failures propagate to the caller.
                e.printStackTrace();
            }
            return paramString2;

        }

}
