package com.ralveto.util;

import org.junit.Assert;
import org.junit.Test;

/**
 * Hashes as the web service expects them: lowercase hex of the UTF-8 text's digest.
 */
public class DigestUtilsTest {

	@Test
	public void testHash() {
		Assert.assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtils.hash("abc", "SHA1"));
		Assert.assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.hash("abc", "MD5"));
		// The password sent for email and password is 40 hex characters, which the login screens
		// take as already hashed.
		String password = DigestUtils.hash("a@b.com" + "secret", "SHA1");
		Assert.assertEquals(40, password.length());
		Assert.assertEquals(DigestUtils.hash("a@b.comsecret", "SHA1"), password);
		Assert.assertNotEquals(DigestUtils.hash("é", "MD5"), DigestUtils.hash("e", "MD5"));
	}

	@Test
	public void testUniqueHashNumberAndLicence() {
		int day = DigestUtils.uniqueHashNumber("pw", 30);
		Assert.assertTrue(day >= 0 && day < 30);
		Assert.assertEquals(day, DigestUtils.uniqueHashNumber("pw", 30));
		Assert.assertEquals(0, DigestUtils.uniqueHashNumber(null, 30));
		// No licence key is made: nothing typed into the four key fields equals it.
		Assert.assertFalse(DigestUtils.generateSerialNumber("a@b.com").equalsIgnoreCase("---"));
	}
}
