/*
 * Checks that Rc4Crypto.decrypt undoes an RC4 encryption made with the JCE cipher under the same
 * key, with the ciphertext given as lowercase hex, and that a null input yields null.
 */
package com.aldenia.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CryptoTest {

	@Test
	public void decryptsHexTextEncryptedWithTheSameKey() throws Exception {
		Cipher cipher = Cipher.getInstance("RC4");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("desk-key".getBytes(), "RC4"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal("user=tv01&coins=1200".getBytes("UTF-8"))) {
			// %02x on a byte always gives two digits and prints a negative byte as its unsigned
			// value, so -1 becomes "ff".
			hex.append(String.format("%02x", b));
		}
		assertEquals("user=tv01&coins=1200", Rc4Crypto.decrypt(hex.toString(), "desk-key"));
		assertNull(Rc4Crypto.decrypt(null, "desk-key"));
	}
}
