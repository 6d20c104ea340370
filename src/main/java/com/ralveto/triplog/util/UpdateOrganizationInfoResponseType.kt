/*
 * Keeps the generic type SimpleEntry<String> available to Gson at runtime.
 */
package com.ralveto.triplog.util

import com.google.gson.reflect.TypeToken

class UpdateOrganizationInfoResponseType:TypeToken<HttpUtils.SimpleEntry<String>>()
