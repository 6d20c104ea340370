/*
 * Helpers over commons-httpclient's URIUtil for encoding query strings and removing named query
 * parameters from a URL. isEncodedURL decides whether text is already escaped by checking whether
 * decoding changes it. encodeQuery uses that check to decode first, so existing escapes are not
 * escaped a second time. removeQueryParameter rebuilds a URL without the named parameters, and
 * removeAndDecode decodes what it returns.
 */
package com.ralveto.util;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public class UriUtils extends URIUtil {

	/**
	 * True only when URLDecoder changes the text, so any '%xx' escape or '+' counts; a malformed
	 * escape, or a null argument that makes new String throw, prints the stack trace and gives
	 * false.
	 */
	public static boolean isEncodedURL(String urlString) {
		boolean isEncodedURL = false;

		try {
			String sourceUrlString = new String(urlString);
			String decodedUrlString = URLDecoder.decode(urlString, "UTF-8");
			isEncodedURL = sourceUrlString.equals(decodedUrlString)==false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEncodedURL;
	}

	public static String encodeQuery(String query) throws URIException {
		// Uses the default protocol charset configured on the commons URI class.
		return UriUtils.encodeQuery(query, URI.getDefaultProtocolCharset());
	}

	/**
	 * Encodes the query, decoding it first if it is already encoded.
	 */
	public static String encodeQuery(String query, String charset) throws URIException {
		if (UriUtils.isEncodedURL(query)) {
			query = UriUtils.decode(query);
		}
		// Characters outside URI.allowed_query are percent-escaped in the given charset; a space,
		// for example, becomes %20.
		return UriUtils.encode(query,URI.allowed_query,charset);
	}

	/**
	 * A blank URL is returned unchanged. Otherwise the query is split as given, so an encoded '&'
	 * or '=' stays inside its value, and the result is decoded twice, as the parse escapes the
	 * given text once more. A URIException is rethrown unchecked.
	 */
	public static String removeAndDecode(String url, String... parameterNames) {
		if (StringUtils.isBlank(url)) {
			return url;
		} else {
			try {
				return UriUtils.decode(UriUtils.decode(removeQueryParameter(url, parameterNames)));
			} catch (URIException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String removeQueryParameter(String uriString, String... parameterNames) {
		// Without names to remove, the input is returned as given, unparsed.
		if (parameterNames == null || parameterNames.length == 0) {
			return uriString;
		}
		try {
			URI uri = new URI(uriString);
			String query = uri.getQuery();

			// With no query, the parsed URI's string form is returned.
			if (query == null || query.isEmpty()) {
				return uri.toString();
			} else {

				// Pairs without '=' are dropped, and for a repeated key the last value wins, so
				// a=1&a=2 keeps a=2.
				String[] pairs = query.split("&");
				// A HashMap does not keep order, so the rebuilt query may list parameters
				// differently from the input.
				Map<String, String> queryParams = new HashMap<String, String>();

				for (String pair : pairs) {
					int idx = pair.indexOf("=");
					if (idx != -1) {
						queryParams.put(pair.substring(0, idx), pair.substring(idx + 1));
					}
				}

				Arrays.stream(parameterNames).forEach(parameterName -> {
					queryParams.remove(parameterName);
				});

				StringBuilder queryStringBuilder = new StringBuilder();
				for (Map.Entry<String, String> entry : queryParams.entrySet()) {
					if (queryStringBuilder.length() > 0) {
						queryStringBuilder.append("&");
					}
					queryStringBuilder.append(entry.getKey());
					queryStringBuilder.append("=");
					queryStringBuilder.append(entry.getValue());
				}

				// The component constructor escapes each part again, which removeAndDecode undoes.
				URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), queryStringBuilder.toString(), uri.getFragment());
				return newUri.toString();
			}
		} catch (Exception e) {
			// Any parse or build failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

}
