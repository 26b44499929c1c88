/*
 * Encrypts strings for local storage with AES-CBC under a fixed key. encrypt draws a fresh random
 * IV on each call and places it before the ciphertext, and decrypt splits it off again. As a
 * result, the same text encrypts differently each time.
 */
package com.selvanix.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储加解密：AES/CBC，随机 IV 置于密文之前，Base64 编码
 */
public class CryptoUtil {
	private static final byte[] KEY = "selvanix@sdk#key".getBytes(StandardCharsets.UTF_8);
	private static final int IV_LENGTH = 16;

	public String encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		// copyOf keeps the IV and zero-fills the rest, then arraycopy fills in the ciphertext. For
		// example, 5 bytes of text pad to one 16-byte block, giving 32 bytes and 44 Base64
		// characters.
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
		System.arraycopy(data, 0, out, IV_LENGTH, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws GeneralSecurityException {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		byte[] data = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH)).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(data, StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
