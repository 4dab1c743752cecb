package net.cyberix.pk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public final class HashUtil {

	private HashUtil() {
	}

	/** MD5 of the text's UTF-8 bytes; null stays null. */
	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	/** MD5 of a file's content; null (no file) gives null. */
	public static String fileMd5(byte[] content) {
		return content == null ? null : md5(content);
	}

	private static String md5(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
