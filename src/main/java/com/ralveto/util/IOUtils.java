/*
 * Moves data between streams: both copy methods pump 8 KB chunks from source to sink and return
 * the amount moved, toString runs a byte stream through the Reader copy to build UTF-8 text, and
 * closeQuietly drops a null or a failed close.
 */
package com.ralveto.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers. None of them closes the streams it is handed, except closeQuietly.
 */
public class IOUtils {

   public static void closeQuietly(Closeable c) {
      try {
         if (c != null) {
            c.close();
         }
      } catch (IOException ignore) {
      }
   }

   public static long copy(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[8192];
      long count = 0;
      // Loops until read gives -1 at end of stream; each chunk is written before its n is counted,
      // so 10000 bytes arrive as 8192 then 1808 and return 10000.
      for (int n; (n = in.read(buffer)) != -1; count += n) {
         out.write(buffer, 0, n);
      }
      return count;
   }

   public static long copy(Reader in, Writer out) throws IOException {
      char[] buffer = new char[8192];
      long count = 0;
      // Counts chars, not bytes.
      for (int n; (n = in.read(buffer)) != -1; count += n) {
         out.write(buffer, 0, n);
      }
      return count;
   }

   /**
    * Reads the stream to its end as UTF-8.
    */
   public static String toString(InputStream in) throws IOException {
      StringWriter out = new StringWriter();
      // The reader is left unclosed, so the caller's stream stays open.
      copy(new InputStreamReader(in, StandardCharsets.UTF_8), out);
      return out.toString();
   }
}
