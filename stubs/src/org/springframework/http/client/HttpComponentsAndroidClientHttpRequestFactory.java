// Stand-in for spring-android's later HttpComponentsAndroidClientHttpRequestFactory (the served
// 1.0.1 lacks it): the JDK's HttpURLConnection does the requests, with the read timeout the caller sets.
package org.springframework.http.client;

public class HttpComponentsAndroidClientHttpRequestFactory extends SimpleClientHttpRequestFactory {
}
