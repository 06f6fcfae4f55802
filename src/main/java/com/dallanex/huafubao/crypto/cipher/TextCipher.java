package com.dallanex.huafubao.crypto.cipher;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: 文本加解密(DES)，密钥为字符串的UTF-8字节
 */
public final class TextCipher {

	private static final String CHARSET = "UTF-8";
	/**
	 * ECB with PKCS5 padding always pads to whole 8-byte blocks, so 5 bytes of UTF-8 text encrypt
	 * to 8 bytes and 8 bytes encrypt to 16.
	 */
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private final SecretKeySpec key;

	public TextCipher(String key) throws UnsupportedEncodingException {
		this.key = new SecretKeySpec(key.getBytes(CHARSET), "DES");
	}

	public byte[] encrypt(String text) throws Exception {
		// Each call gets its own Cipher, so calls on one instance share no cipher state.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(text.getBytes(CHARSET));
	}

	public String decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(data), CHARSET);
	}
}
