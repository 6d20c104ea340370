// Stand-in for spring-android's later OkHttpClientHttpRequestFactory (the served 1.0.1 lacks it): the JDK's
// HttpURLConnection does the requests, with the connect, read and write timeouts the caller sets.
package org.springframework.http.client;

public class OkHttpClientHttpRequestFactory extends SimpleClientHttpRequestFactory {
    private int writeTimeout;

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }
}
