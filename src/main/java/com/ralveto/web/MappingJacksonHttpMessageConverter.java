package com.ralveto.web;

import org.codehaus.jackson.map.DeserializationConfig;

/**
 * The app's JSON converter for the web service: Spring Android's converter over Jackson 1, which
 * maps the request and reply beans of this package by their getters and setters. Fields of a reply
 * that a bean doesn't hold (such as a record's derived values sent back) are skipped.
 */
public class MappingJacksonHttpMessageConverter extends
		org.springframework.http.converter.json.MappingJacksonHttpMessageConverter {
	public MappingJacksonHttpMessageConverter() {
		getObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
}
