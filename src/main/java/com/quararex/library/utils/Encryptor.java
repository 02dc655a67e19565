/*
 * Encrypts and decrypts strings with AES-CBC under a key derived from a password and a salt. The
 * key is derived on first use and cached for the instance's lifetime. encrypt draws a fresh IV for
 * each call, and decrypt reads that IV back from the front of its input.
 */
package com.quararex.library.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// Encrypted output: Base64 of a random 16-byte IV followed by the AES-CBC ciphertext.
public final class Encryptor {
	private static final String SECRET_KEY_FACTORY_ALGORITHM = "PBEWITHSHA256AND256BITAES-CBC-BC";
	private static final String SECRET_KEY_SPEC_ALGORITHM 	= "AES";
	private static final String ENCRYPT_ALGORITHM 			= "AES/CBC/PKCS5Padding"; // PKCS5Padding here is same to PKCS7Padding
	private static final int KEY_LENGTH 					= 256;
	private static final int ITERATION_COUNT 				= 10;
	private static final int VECTOR_LENGTH                  = 16;
	private final String _password;
	private final String _salt;
	private SecretKeySpec _sks = null;

	public Encryptor(String password, String salt) {
		_password = password;
		_salt = salt;
	}

	/**
	 * The salt is the device's ANDROID_ID setting, so text encrypted here decrypts only with an
	 * Encryptor given that same value.
	 */
	public Encryptor(String password, Context context) {
		_password = password;
		_salt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String encrypt(String data) {
		String ret = null;
		if (MiscUtil.isNotEmpty(data)) {
			try {
				byte[] iv = new byte[VECTOR_LENGTH]; //=16
				(new SecureRandom()).nextBytes(iv);
				IvParameterSpec ips = new IvParameterSpec(iv);
				Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
				cipher.init(Cipher.ENCRYPT_MODE, secretKey(), ips);
				// getBytes here and new String in decrypt both use the platform default charset,
				// so both sides must share it. For example, 5 bytes pad to one 16-byte block;
				// adding the 16-byte IV gives 32 bytes, which is 44 Base64 characters.
				byte[] bytes = cipher.doFinal(data.getBytes());
				byte[] result = new byte[bytes.length + VECTOR_LENGTH];
				System.arraycopy(iv, 0, result, 0, VECTOR_LENGTH);
				System.arraycopy(bytes, 0, result, VECTOR_LENGTH, bytes.length);
				ret = Base64.encodeToString(result, 2); // no line wrapping
			} catch (Exception ex) {
				ret = null;
				ex.printStackTrace();
			}
		}
		return ret;
	}

	public String decrypt(String data) {
		String ret = null;
		if (MiscUtil.isNotEmpty(data)) {
			try {
				byte[] bytes = Base64.decode(data, 0);
				Cipher cipher = getDecryptCipher(bytes);
				// The first 16 bytes are the IV, taken by getDecryptCipher, so only the rest is
				// ciphertext. Input shorter than 16 bytes, bad Base64, or a wrong key that breaks
				// the padding check is caught and returns null.
				byte[] result = cipher.doFinal(bytes, VECTOR_LENGTH, bytes.length - VECTOR_LENGTH);
				ret = new String(result);
			} catch (Exception ex) {
				ret = null;
				ex.printStackTrace();
			}
		}
		return ret;
	}

	//// helper method ////

	private SecretKey secretKey() throws InvalidKeySpecException, NoSuchAlgorithmException {
		// Password and salt are final, so derivation runs once per instance and later calls reuse
		// _sks.
		if (null == _sks) {
			KeySpec keySpec = new PBEKeySpec(_password.toCharArray(), _salt.getBytes(), ITERATION_COUNT, KEY_LENGTH);
			_sks = new SecretKeySpec(SecretKeyFactory.getInstance(SECRET_KEY_FACTORY_ALGORITHM).generateSecret(keySpec).getEncoded(), SECRET_KEY_SPEC_ALGORITHM);
		}
		return _sks;
	}

	private Cipher getDecryptCipher(byte[] bytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException {
		byte[] iv = new byte[VECTOR_LENGTH];
		System.arraycopy(bytes, 0, iv, 0, VECTOR_LENGTH);
		IvParameterSpec ips = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance(ENCRYPT_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(), ips);
		return cipher;
	}
}
