package com.ralveto.web;

/**
 * The app's JSON converter for the web service: Spring Android's converter over Jackson 1, which
 * maps the request and reply beans of this package by their getters and setters.
 */
public class MappingJacksonHttpMessageConverter extends
		org.springframework.http.converter.json.MappingJacksonHttpMessageConverter {
}
