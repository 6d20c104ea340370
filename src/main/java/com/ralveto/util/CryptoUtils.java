package com.ralveto.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the verification code of an e-signature: the signing time and place as ints, which the
 * server decrypts with the same key to check the signature.
 */
public class CryptoUtils {
   /** The key shared with the server (16 bytes, AES-128). */
   private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);

   public enum Algorithm {
      AES("AES/ECB/PKCS5Padding");

      private final String transformation;

      Algorithm(String transformation) {
         this.transformation = transformation;
      }
   }

   /**
    * The values as 4-byte big-endian ints, encrypted, in lowercase hex.
    */
   public static String encryptInt(Algorithm algorithm, int[] values) {
      ByteBuffer plain = ByteBuffer.allocate(values.length * 4);
      for (int v : values) {
         plain.putInt(v);
      }
      try {
         Cipher cipher = Cipher.getInstance(algorithm.transformation);
         cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, algorithm.name()));
         byte[] encrypted = cipher.doFinal(plain.array());
         StringBuilder sb = new StringBuilder(encrypted.length * 2);
         for (byte b : encrypted) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
         }
         return sb.toString();
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException(e);
      }
   }
}
