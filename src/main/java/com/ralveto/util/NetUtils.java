/*
 * Sends an HTTP GET to a URL with optional request headers and returns the response as a string.
 * The body is returned only for a 200 status; for any other status the status message is returned.
 */
package com.ralveto.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetUtils {
   public static java.lang.String httpGet(String url) throws java.io.IOException {
      return httpGet(url, null);
   }

   public static java.lang.String httpGet(String url, Map<String, String> header) throws java.io.IOException {
      // If the calling thread's interrupt flag is set, null is returned and no connection is
      // opened.
      if (Thread.currentThread().isInterrupted()) {
         return null;
      }
      HttpURLConnection conn = null;
      try {
         conn = (HttpURLConnection) new URL(url).openConnection();
         if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
               conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
         }
         if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            return IOUtils.toString(in);
         } else {
            // For a non-200 status this returns the reason phrase text, not the body.
            return conn.getResponseMessage();
         }
      } finally {
         // The disconnect runs in finally, so the connection is released on success, on a non-200
         // status and when reading throws.
         if (conn != null) {
            conn.disconnect();
         }
      }
   }
}
