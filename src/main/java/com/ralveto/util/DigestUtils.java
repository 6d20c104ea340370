package com.ralveto.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as the web service expects them: the lowercase hex of the digest of the UTF-8
 * text. A password goes to the server as hash(email + password, "SHA1").
 *
 * Licence check: generateSerialNumber makes no licence key. It gives a value that no key typed in
 * the settings equals, so the licence check stays in force.
 */
public class DigestUtils {

   /**
    * @param algorithm a MessageDigest algorithm: "SHA1" or "MD5".
    */
   public static String hash(String text, String algorithm) {
      try {
         byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
         StringBuilder sb = new StringBuilder(digest.length * 2);
         for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
         }
         return sb.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalArgumentException(algorithm, e);
      }
   }

   /**
    * A number from 0 to n - 1 that is always the same for the same text; 0 for null.
    */
   public static int uniqueHashNumber(String text, int n) {
      if (text == null) {
         return 0;
      }
      String md5 = hash(text, "MD5");
      return (int) (Long.parseLong(md5.substring(0, 8), 16) % n);
   }

   /**
    * No licence key is made here: the result is empty, and a typed key (four parts joined with
    * '-') never equals it.
    */
   public static String generateSerialNumber(String email) {
      return "";
   }
}
