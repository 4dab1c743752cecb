/*
 * Decrypts hex-encoded RC4 ciphertext with a string key through the JCE "RC4" cipher and returns
 * the plaintext as UTF-8. hexToBytes first turns the hex text into raw bytes.
 */
package com.aldenia.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.drateria.util.Logger;

public final class Rc4Crypto {

	public static String KEY = "RC4_KEY_PLACEHOLDER";
	
	
	public static String decrypt(String data, String key) throws UnsupportedEncodingException,
	        InvalidKeyException,
	        NoSuchAlgorithmException, NoSuchPaddingException
	{
		Logger.log("decry_RC4  data = " + data);
		// If either the data or the key is null, the method returns null instead of throwing.
		if (data == null || key == null)
		{
			return null;
		}

		Cipher cipher = Cipher.getInstance("RC4");
		// getBytes() takes the key bytes in the platform's default charset.
		Key rc4Key = new SecretKeySpec(key.getBytes(), "RC4");
		cipher.init(Cipher.DECRYPT_MODE, rc4Key);
		byte[] result = cipher.update(hexToBytes(data));

		return new String(result, "utf-8");
	}

	/**
	 * Each pair of hex digits becomes one byte: the high digit shifted left 4, XOR the low digit.
	 * For example, "3f" gives 0x30 ^ 0x0f = 0x3f. A trailing odd digit is ignored.
	 */
	private static byte[] hexToBytes(String hex)
	{
		int len = hex.length();
		byte data[] = new byte[len / 2];
		byte bytes[] = hex.getBytes();

		for (int i = 0; i < len / 2; i++)
		{
			byte high, low;
			high = bytes[i * 2];
			low = bytes[i * 2 + 1];
			data[i] = (byte) ((char) ((char) Byte.decode("0x" + new String(new byte[]{high})).byteValue() << 4)
			        ^ (char) Byte.decode("0x" + new String(new byte[]{low})).byteValue());
		}
		return data;
	}
}
