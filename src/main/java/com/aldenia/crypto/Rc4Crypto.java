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
	
	
	public static String decrypt(String s, String str) throws UnsupportedEncodingException,
	        InvalidKeyException,
	        NoSuchAlgorithmException, NoSuchPaddingException
	{
		Logger.log("decry_RC4  data = " + s);
		if (s == null || str == null)
		{
			return null;
		}

		Cipher cipher = Cipher.getInstance("RC4");
		Key desKey = new SecretKeySpec(str.getBytes(), "RC4");
		cipher.init(Cipher.DECRYPT_MODE, desKey);
		byte[] result = cipher.update(hexToBytes(s));
		String str3 = new String(result, "utf-8");

		return str3;
	}

	private static byte[] hexToBytes(String str)
	{
		int len = str.length();
		byte data[] = new byte[len / 2];
		byte bytes[] = str.getBytes();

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
