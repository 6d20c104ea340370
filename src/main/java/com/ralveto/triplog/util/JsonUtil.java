/*
 * Subclasses org.json's object and array so nested values fetched through the overridden getters
 * are re-parsed into these subclasses, keeping optString's empty-for-null rule at each level.
 */
package com.ralveto.triplog.util;

import android.text.TextUtils;

import org.json.JSONException;

public class JsonUtil {
    public static class JSONObject extends org.json.JSONObject {

        public JSONObject(String json) throws JSONException {
            super(json);
        }

        @Override
        public String optString(String name) {
            String s = super.optString(name);
            // Besides a missing key, a JSON null reads back as the text "null", so {"a":null} also
            // yields "".
            if (TextUtils.isEmpty(s) || s.equals("null")) return "";
            return s;
        }

        @Override
        public JSONObject getJSONObject(String name) throws JSONException {
            // The re-parsed result is a detached copy of the nested value.
            return new JSONObject(super.getJSONObject(name).toString());
        }

        @Override
        public JSONArray getJSONArray(String name) throws JSONException {
            return new JSONArray(super.getJSONArray(name).toString());
        }
    }

    public static class JSONArray extends org.json.JSONArray {

        public JSONArray(String json) throws JSONException {
            super(json);
        }

        @Override
        public JSONObject getJSONObject(int index) throws JSONException {
            return new JSONObject(super.getJSONObject(index).toString());
        }
    }
}
