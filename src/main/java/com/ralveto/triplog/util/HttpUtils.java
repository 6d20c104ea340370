/*
 * Sends the app's HTTP requests to its server and hands the results to UI code through callbacks.
 * JSON PUT, DELETE, POST and GET calls go through the shared Sync layer. Form-encoded and
 * multipart POSTs open an HttpURLConnection directly and report through a one-entry map keyed by
 * OK, ERROR or FAILED. Most public methods follow the same route: build a body or query string
 * from a map, add an Authorization header of the stored email and web password, run the blocking
 * call via runBackground, then deliver success or error via runOnMainThread. Dialog variants wrap
 * that flow in a progress dialog.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Holds only static helpers and nested callback and result types, with no state of its own.
 * Requests that send an Authorization header read the credentials from CommonPreferences when the
 * header is built, so a changed login takes effect on the next call.
 */
public class HttpUtils {
    /**
     * Keys of the maps returned by submitPostData and submitPostFileData. FAILED means a status
     * other than 200, ERROR means an IOException (including an unreadable body), and OK holds the
     * body of a 200 reply. Each returned map holds exactly one of them.
     */
    public static final String HTTP_TYPE_FAILED = "FAILED";
    public static final String HTTP_TYPE_ERROR = "ERROR";
    public static final String HTTP_TYPE_OK = "OK";

    /**
     * Posts the UID, email and OAuth flag as a form-encoded body to the user server's
     * firebaseLogin endpoint. The flag travels as the text "true" or "false". The result reaches
     * the callback on the main thread, and postData calls that callback without a null check, so
     * it must be non-null.
     */
    public static void isAccountExist(Context context,String uid,String email,boolean isOAuth, ResponseCallback responseCallback){
        Map<String,Object> params = new HashMap<>();
        params.put("UID",uid);
        params.put("email",email);
        params.put("isOAuth",String.valueOf(isOAuth));

        String url = Sync.getUserServerUrl(context)+"/api/firebaseLogin";
        // Passing false makes submitPostData skip the Authorization header, so this call works
        // before any credentials are stored.
        postData(context,url,params,false,responseCallback);
    }

    /**
     * Fetches the client company configuration for the stored email first, then performs the
     * login. Nothing is caught here, so an exception from either call propagates to the caller.
     */
    public static LoginResponse loginWithoutPassword(Context context) throws Exception {
        Preferences.ClientCompanyConfig.getConfigRunBackground(context, CommonPreferences.getUserEmail());
        return Api.loginWithoutPassword(context);
    }

    /**
     * sample: /security/login?email=%s&password=%s&redirectUri=%s
     */
    public static String getLoginFreeURL(Context context,String redirectUrl){
        String urlParamName =  redirectUrl.matches("https?://.*") ? "redirectUri" : "originalUri";
        String originalUrl = Sync.getServerUrl(context,
                "/security/login?email=" + StringUtils.trimToEmpty(CommonPreferences.getUserEmail()) +
                        "&password=" + StringUtils.trimToEmpty(CommonPreferences.getWebPassword()) + "&"+urlParamName+"=" + redirectUrl);
        // UnsupportedEncodingException cannot arise for UTF-8, which every Java platform must
        // support, so the null return is not reached in practice.
        try {
            URI uri = URI.create(URLEncoder.encode(originalUrl, "UTF-8"));
            return uri.getPath();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Requires internet permission in the manifest
     * Requires R.string.params_error in strings.xml.
     */
    public static void putDataProgressDialog(final Context context,final String title,
                                   final String body, final String urlStr,
                                   final Map<String,Object> params,
                                   ResponseCallback responseCallback){

        // Hops to the main thread to show the dialog, then does serialization and the network call
        // on a background thread. Each outcome hops back to the main thread to call the callback
        // and dismiss the dialog, so each path dismisses it once.
        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context,
                new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog dialog =  TripLogViewUtils.showProgressDialog(
                                context, title, body, false, false, false, null, null);
                        com.ralveto.appshared.util.ViewUtils.runBackground(context,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty string is sent as the body when params is null;
                                        // an empty map produces "{}".
                                        String reqStr = "";
                                        if (params != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            for (Map.Entry<String, Object> entry : params.entrySet()) {
                                                try {
                                                    // JSONObject.put throws JSONException for values it
                                                    // cannot hold, such as a NaN or infinite double. The
                                                    // first such entry aborts the whole request.
                                                    jsonObject.put(entry.getKey(), entry.getValue());
                                                } catch (JSONException e) {
                                                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (responseCallback != null) {
                                                                // This path reports the localized params_error
                                                                // string, whereas putData reports the literal
                                                                // "Params Error".
                                                                responseCallback.error(FlavorUtils.getString(R.string.params_error));
                                                            }
                                                            dialog.dismiss();
                                                            LogUtils.log(context, "Put---Params Error" + e.getMessage());
                                                        }
                                                    });
                                                    // Returns from run(), not just from the loop, so no
                                                    // request is sent after a bad entry.
                                                    return;
                                                }
                                            }
                                            reqStr = jsonObject.toString();
                                        }

                                        HttpHeaders httpHeaders = new HttpHeaders();
                                        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
                                        // The header value is "<email> <password>": the stored
                                        // email or its default, a space, then the web password,
                                        // read at this moment.
                                        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
                                        HttpEntity<String> entity = new HttpEntity<>(reqStr, httpHeaders);

                                        try{
                                            LogUtils.log(context,"Put----url= "+urlStr+" Request="+reqStr);
                                            // Sync.put blocks this background thread. Any
                                            // exception it throws is reported through the catch
                                            // below with its message.
                                            ResponseEntity<String> response = Sync.put(context,urlStr,entity,String.class);
                                            // The body can be null for an empty response; it is
                                            // passed to success unchanged.
                                            final String responseStr = response.getBody();
                                            LogUtils.log(context,"Put---Success\n"+responseStr);
                                            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (responseCallback != null) {
                                                        responseCallback.success(responseStr);
                                                    }
                                                    if (dialog!=null)dialog.dismiss();
                                                }
                                            });
                                        }catch (final Exception e){
                                            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The error text is "Put Data Error", a newline,
                                                    // then the exception message. A null message appears
                                                    // as the text "null" through string concatenation.
                                                    String errStr = "Put Data Error \n"+e.getMessage();
                                                    if (responseCallback != null) {
                                                        responseCallback.error(errStr);
                                                    }

                                                    if (dialog!=null)dialog.dismiss();
                                                    LogUtils.log(context,"Put---Error\n"+errStr);
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void putData(final Context context,final String urlStr,
                                   final Map<String,Object> params,
                                   ResponseCallback responseCallback){

        // Serializes params on the calling thread, so a JSONException is reported synchronously on
        // that thread rather than posted to the main thread. The network work happens in the
        // String overload.
        String reqStr = "";
        if (params != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    if (responseCallback!=null){
                        // Reports the literal "Params Error" and returns before any request is
                        // built.
                        responseCallback.error("Params Error");
                    }
                    LogUtils.log(context, "Put---Params Error" + e.getMessage());
                    return;
                }
            }
            reqStr = jsonObject.toString();
        }
        // A null map sends "" as the body, while an empty map sends "{}".
        putData(context,urlStr,reqStr,responseCallback);
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void putData(final Context context, final String urlStr,
                               final String reqStr,
                               final ResponseCallback responseCallback) {

        // Headers and entity are built on the calling thread, so the credentials are those stored
        // at call time, not when the background task runs.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
        final HttpEntity<String> entity = new HttpEntity<>(reqStr, httpHeaders);

        // The caller is never blocked. The PUT runs on a background thread, and both success and
        // error reach the callback on the main thread.
        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log(context, "Put----url= " + urlStr + " Request=" + reqStr);
                    ResponseEntity<String> response = Sync.put(context, urlStr, entity, String.class);
                    final String responseStr = response.getBody();
                    LogUtils.log(context, "Put---Success\n" + responseStr);
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (responseCallback != null) {
                                responseCallback.success(responseStr);
                            }
                        }
                    });
                } catch (final Exception e) {
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            // The error is logged before the callback runs, so the log entry
                            // exists even if the callback throws.
                            String errStr = "Put Data Error \n" + e.getMessage();
                            LogUtils.log(context, "Put---Error\n" + errStr);
                            if (responseCallback != null) {
                                responseCallback.error(errStr);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void deleteDataProgressDialog(final Context context, final String title,
                                                final String body, final String urlStr,
                                                final Map<String,Object> params,
                                                ResponseCallback responseCallback){
        // Same flow as putDataProgressDialog, but with a platform ProgressDialog and Sync.delete.
        // The JSON body and headers travel with the DELETE request.
        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                // Arguments are indeterminate true, cancelable false and no cancel listener, so
                // the dialog stays up until one of the result paths below dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(context, title, body, true, false, null);
                com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
                    @Override
                    public void run() {
                        String reqStr = "";
                        if (params != null) {
                            JSONObject jsonObject = new JSONObject();
                            for (Map.Entry<String, Object> entry : params.entrySet()) {
                                try {
                                    jsonObject.put(entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (responseCallback!=null){
                                                responseCallback.error("Params Error");
                                            }
                                            if (dialog != null) dialog.dismiss();
                                        }
                                    });
                                    // Logged from the background thread right after posting the
                                    // error. run() then returns, so no DELETE is sent.
                                    LogUtils.log(context, "Delete----Error" + e.getMessage());
                                    return;
                                }
                            }
                            reqStr = jsonObject.toString();
                        }

                        HttpHeaders httpHeaders = new HttpHeaders();
                        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
                        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
                        HttpEntity<String> entity = new HttpEntity<>(reqStr, httpHeaders);

                        try {
                            LogUtils.log(context, "Delete----url= " + urlStr + " Request=" + reqStr);
                            // Sync.delete receives the full entity, so the body and Authorization
                            // header go with the request.
                            ResponseEntity<String> response = Sync.delete(context, urlStr, entity, String.class);
                            final String responseStr = response.getBody();
                            LogUtils.log(context, "Delete---Success\n" + responseStr);
                            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    if (responseCallback != null) {
                                        responseCallback.success(responseStr);
                                    }
                                    if (dialog != null) dialog.dismiss();
                                }
                            });
                        } catch (final Exception e) {
                            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    // Failures reach the callback as "Delete Data Error", a
                                    // newline, then the exception message.
                                    String errStr = "Delete Data Error \n" + e.getMessage();
                                    if (responseCallback != null) {
                                        responseCallback.error(errStr);
                                    }

                                    if (dialog != null) dialog.dismiss();
                                    LogUtils.log(context, "Delete---Error\n" + errStr);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void deleteData(final Context context, final String urlStr,
                                  final Map<String,Object> params,
                                  ResponseCallback responseCallback){

        // Mirrors putData(Map): serialization and any params failure happen synchronously on the
        // caller's thread, after which the String overload sends the request.
        String reqStr = "";
        if (params != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    if (responseCallback!=null){
                        responseCallback.error("Params Error");
                    }
                    LogUtils.log(context, "Delete----Params Error" + e.getMessage());
                    return;
                }
            }
            reqStr = jsonObject.toString();
        }

        deleteData(context,urlStr,reqStr,responseCallback);
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void deleteData(final Context context, final String urlStr,
                                  final String reqStr,
                                  final ResponseCallback responseCallback){

        // Builds headers on the calling thread and sends the DELETE from a background thread. The
        // outcome reaches the callback on the main thread, with failures prefixed "Delete Data
        // Error".
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
        final HttpEntity<String> entity = new HttpEntity<>(reqStr, httpHeaders);

        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log(context, "Delete----url= " + urlStr + " Request=" + reqStr);
                    ResponseEntity<String> response = Sync.delete(context, urlStr, entity, String.class);
                    final String responseStr = response.getBody();
                    LogUtils.log(context, "Delete---Success\n" + responseStr);
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (responseCallback != null) {
                                responseCallback.success(responseStr);
                            }
                        }
                    });
                } catch (final Exception e) {
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            String errStr = "Delete Data Error \n" + e.getMessage();
                            LogUtils.log(context, "Delete---Error\n" + errStr);
                            if (responseCallback != null) {
                                responseCallback.error(errStr);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * POST JSON formatted data.
     * Requires internet permission in the manifest
     */
    public static void postJsonDataProgressDialog(
            final Context context,
            final int urlType,
            final String title,
            final String body, final String urlStr, boolean isCancelable,
            final Map<String,Object> params,
            ResponseCallback responseCallback){
        // Only an Activity context gets a request. For any other context, or an Activity that is
        // finishing, the method returns without calling the callback, so callers must not wait on
        // it in those cases.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }

            // The dialog is created on the calling thread before any hop to the main thread,
            // unlike the other dialog variants. isCancelable is passed twice to
            // showProgressDialog.
            final AlertDialog dialog = TripLogViewUtils.showProgressDialog(context, title, body, false,isCancelable, isCancelable, null, null);

            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                @Override
                public void run() {

                    com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
                        @Override
                        public void run() {
                            String reqStr = "";
                            if (params != null) {
                                JSONObject jsonObject = new JSONObject();
                                for (Map.Entry<String, Object> entry : params.entrySet()) {
                                    try {
                                        jsonObject.put(entry.getKey(), entry.getValue());
                                    } catch (JSONException e) {
                                        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                if (responseCallback!=null){
                                                    responseCallback.error("Params Error");
                                                }
                                                // Every outcome, including this params failure,
                                                // closes the dialog through ViewUtilsKt.dismiss,
                                                // which receives the context along with the dialog.
                                                ViewUtilsKt.dismiss(dialog, context);
                                            }
                                        });

                                        LogUtils.log(context, "PostJson----Params Error" + e.getMessage());
                                        return;
                                    }
                                }
                                reqStr = jsonObject.toString();
                            }
                            HttpHeaders httpHeaders = new HttpHeaders();
                            httpHeaders.setContentType(MediaType.APPLICATION_JSON);
                            httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
                            HttpEntity<String> entity = new HttpEntity<>(reqStr, httpHeaders);

                            try{

                                LogUtils.log(context,"PostJson----url= "+urlStr+" Request="+reqStr);

                                // urlType is forwarded to Sync.post, which returns the response
                                // body as a String directly rather than a ResponseEntity.
                                final String responseStr = Sync.post(
                                        urlType, context,urlStr,entity,String.class);
                                LogUtils.log(context,"PostJson---Success\n"+responseStr);

                                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        if (responseCallback!=null){
                                            responseCallback.success(responseStr);
                                        }
                                        ViewUtilsKt.dismiss(dialog, context);
                                    }
                                });
                            }catch (final Exception e){

                                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Failures reach the callback as "Post Error", a newline,
                                        // then the exception message.
                                        String errStr = "Post Error\n"+e.getMessage();

                                        LogUtils.log(context,"PostJson---Error\n"+errStr);
                                        if (responseCallback!=null){
                                            responseCallback.error(errStr);
                                        }
                                        ViewUtilsKt.dismiss(dialog, context);
                                    }
                                });
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * POST JSON formatted data.
     * Requires internet permission in the manifest
     */
    public static void postJsonData(final Context context,
                                     final int urlType,final String urlStr,
                                     final Map<String,Object> params,
                                     ResponseCallback responseCallback){

        // Serializes params on the calling thread. A JSONException reports "Params Error"
        // synchronously and no request is made. A null map sends "" and an empty map sends "{}".
        String reqStr = "";
        if (params != null) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    if (responseCallback!=null){
                        responseCallback.error("Params Error");
                    }
                    LogUtils.log(context,"PostJson Error="+e.getMessage());
                    return;
                }
            }
            reqStr = jsonObject.toString();
        }

        postJsonData(context,urlType,urlStr,reqStr,responseCallback);
    }

    /**
     * POST JSON formatted data.
     * Requires internet permission in the manifest
     */
    public static void postJsonData(final Context context, final int urlType,
                                    final String urlStr, final String reqStr, final ResponseCallback responseCallback){

        // Same shape as putData(String). Headers come from the credentials stored at call time,
        // the POST goes through Sync.post with urlType in the background, and the callback runs on
        // the main thread.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
        final HttpEntity<String> entity = new HttpEntity<String>(reqStr, httpHeaders);

        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log(context, "PostJson url=" + urlStr + " Request=" + reqStr);
                    final String responseStr = Sync.post(urlType, context, urlStr, entity, String.class);
                    LogUtils.log(context, "PostJson Success\n" + responseStr);
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (responseCallback != null) {
                                responseCallback.success(responseStr);
                            }
                        }
                    });
                } catch (final Exception e) {
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            String errStr = "Post Error\n" + e.getMessage();
                            LogUtils.log(context, "PostJson Error=" + errStr);
                            if (responseCallback != null) {
                                responseCallback.error(errStr);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * GET method.
     * Requires internet permission in the manifest
     */
    public static void getDataProgressDialog(final Context context1,
                                             final String title,
                                             final String body, final String urlStr, final Map<String,String> params,
                                             final ResponseCallback callback) {
        // Defaults urlType to 0 and makes the dialog cancelable.
        getDataProgressDialog(context1, 0, title, body, true, urlStr, params, callback);
    }

    public static void getDataProgressDialog(final Context context1,
                                             final int urlType,
                                             final String title,
                                             final String body, boolean isCancelable,
                                             final String urlStr, final Map<String, String> params,
                                             final ResponseCallback callback) {
        // The request-building lambda is handed to TripLogViewUtils.showProgressDialog as the work
        // to run while the dialog shows. Results are posted back with runOnMainThread.
        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context1, () -> TripLogViewUtils.showProgressDialog(context1, title, body, isCancelable, () -> {
            StringBuilder sb = new StringBuilder();
            String reqStr = "";
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Keys and values are appended as given, with no URL encoding, so callers must
                    // pass values that are already valid in a query string. For example, {from=1,
                    // to=5} gives "&from=1&to=5"; entry order follows the map's iteration order.
                    sb.append("&");
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                }
                if (params.size()>0){
                    // Drops the leading "&", so "&from=1&to=5" becomes "from=1&to=5". An empty or
                    // null map leaves reqStr as "", so no "?" is added.
                    reqStr = sb.substring(1);

                }
            }

            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setContentType(MediaType.APPLICATION_JSON);
            httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context1) + " " + CommonPreferences.getWebPassword());
            // A GET carries no body, so the entity holds only the headers; the JSON content type
            // is sent anyway.
            HttpEntity<String> entity = new HttpEntity<>(null, httpHeaders);

            try {
                String url = urlStr + (TextUtils.isEmpty(reqStr) ? "" : "?" + reqStr);
                LogUtils.log(context1, "Get----url= " + url + " Request=" + reqStr);

                final String responseStr = Sync.get(urlType, context1, url, entity, String.class).getBody();
                LogUtils.log(context1, "Get---Success\n" + responseStr);
                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context1, () -> {
                    if (callback != null) callback.success(responseStr);
                });
            } catch (final Exception e) {
                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context1, () -> {
                    // Unlike getData, errors pass the bare exception message, which can be null,
                    // and a successful body is not checked for valid JSON.
                    if (callback != null) callback.error(e.getMessage());
                });
            }
        }));
    }


    /**
     * GET method. Key = Value splicing
     * Requires internet permission in the manifest
     */
    public static void getData(final Context context,
                               final int urlType,
                               final String urlStr,
                               final Map<String,String> params,
                               ResponseCallback callback){

        // Builds the same unencoded query string as getDataProgressDialog. deleteCharAt(0) removes
        // the leading "&" only when something was appended, so a null or empty map yields "".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("&");
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            }
            if (sb.length()>0)sb.deleteCharAt(0);
        }
        getData(context,urlType,urlStr,sb.toString(),callback);
    }

    /**
     * GET method.
     * Requires internet permission in the manifest
     */
    public static void getData(final Context context,
                               final int urlType,
                               final String urlStr,
                               final String reqStr,
                               ResponseCallback responseCallback){

        // The entity holds only headers and is built on the calling thread, so the credentials are
        // those stored when getData is called.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON);
        httpHeaders.add("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
        HttpEntity<String> entity = new HttpEntity<>(null, httpHeaders);

        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                try {
                    String url = urlStr + (TextUtils.isEmpty(reqStr) ? "" : "?" + reqStr);
                    LogUtils.log(context, "Get---url= " + url + "--Request-" + reqStr);
                    // Sync.get returns a ResponseEntity whose body can be null. That is why the
                    // callback below checks for null before validating.
                    final String responseStr = Sync.get(urlType, context, url, entity, String.class).getBody();
                    LogUtils.log(context, "Get---Success\n" + responseStr);
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (responseCallback != null) {
                                // a response that is not JSON is reported as an error only
                                if (responseStr == null || !isValidJSON(responseStr)) {
                                    // A null body reaches error as "", and a non-JSON body, such
                                    // as an HTML error page, is passed through as the error text
                                    // itself.
                                    responseCallback.error(responseStr == null ? "" : responseStr);
                                } else {
                                    responseCallback.success(responseStr);
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions pass only their message, which can be null.
                            if (responseCallback != null) responseCallback.error(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    public static void postDataProgressDialog(final Context context, final String title, final String body, final String uriStr, final Map<String, Object> params, final ResponseCallback responseCallback) {
        // Hops to the main thread so that the seven-argument overload, which shows its
        // ProgressDialog directly, creates it there. This overload always sends the Authorization
        // header.
        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                postDataProgressDialog(context, title, body, uriStr, params, true, responseCallback);
            }
        });
    }

    public static void postDataProgressDialog(final Context context, final String title, final String body, final String uriStr, final Map<String, Object> params, final boolean isAuthorization, final ResponseCallback responseCallback) {
        // The dialog is shown directly on the calling thread. It is indeterminate and not
        // cancelable, so it stays until the dismissal below.
        final ProgressDialog dialog = ProgressDialog.show(context, title, body, true, false, null);
        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                LogUtils.log(context, "Request " + uriStr + " params=" + params);
                // submitPostData blocks this background thread and returns a one-entry map that
                // decides which callback runs below.
                final HashMap<String, String> dataMap = submitPostData(context, uriStr, params, "utf-8", isAuthorization);
                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                    @Override
                    public void run() {
                        String errorOrResponse = "";
                        // Exactly one branch runs because the map holds exactly one key. The
                        // callback is called without a null check, so it must be non-null.
                        if (dataMap.containsKey(HTTP_TYPE_OK)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_OK);
                            responseCallback.success(errorOrResponse);
                        } else if (dataMap.containsKey(HTTP_TYPE_ERROR)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_ERROR);
                            responseCallback.error(errorOrResponse);
                        } else if (dataMap.containsKey(HTTP_TYPE_FAILED)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_FAILED);
                            responseCallback.error(errorOrResponse);
                        }
                        // Dismisses only while the dialog is still showing and, for an Activity,
                        // only while the activity is not finishing, so a closing screen's window
                        // is not touched.
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing() && dialog.isShowing()) {
                                ViewUtilsKt.dismiss(dialog, context);
                            }
                        } else {
                            if (dialog.isShowing()) {
                                ViewUtilsKt.dismiss(dialog, context);
                            }
                        }

                        LogUtils.log(context, "Request " + uriStr + " params=" + params + " Response/Error: " + errorOrResponse);
                    }
                });
            }
        });
    }

    public static void postFileDataProgressDialog(final Context context1, final String title, final String body, final String uriStr, final Map<String, Object> params, final List<File> files, final boolean isAuthorization, final ResponseCallback callback) {
        // Runs the multipart upload as the task given to TripLogViewUtils.showProgressDialog, then
        // posts the translated result to the main thread. The callback is called without a null
        // check, so it must be non-null.
        com.ralveto.appshared.util.ViewUtils.runOnMainThread(context1, () -> TripLogViewUtils.showProgressDialog(
                context1, title, body, false, false,
                true, null, () -> {
            LogUtils.log(context1, "Request " + uriStr + " params=" + params);
            final HashMap<String, String> dataMap = submitPostFileData(context1, uriStr, params, files, "utf-8", isAuthorization);

            com.ralveto.appshared.util.ViewUtils.runOnMainThread(context1, () -> {
                String errorOrResponse = "";
                // The keys are checked in the order OK, ERROR, FAILED. Because only one is ever
                // present, the order does not change which callback runs.
                if (dataMap.containsKey(HTTP_TYPE_OK)) {
                    errorOrResponse = dataMap.get(HTTP_TYPE_OK);
                    callback.success(errorOrResponse);
                } else if (dataMap.containsKey(HTTP_TYPE_ERROR)) {
                    errorOrResponse = dataMap.get(HTTP_TYPE_ERROR);
                    callback.error(errorOrResponse);
                } else if (dataMap.containsKey(HTTP_TYPE_FAILED)) {
                    errorOrResponse = dataMap.get(HTTP_TYPE_FAILED);
                    callback.error(errorOrResponse);
                }
                LogUtils.log(context1, "Request " + uriStr + " params=" + params + " Response/Error: " + errorOrResponse);
            });
        }));
    }

    public static void postData(final Context context, final String urlStr, final Map<String, Object> params, final ResponseCallback responseCallback) {
        // Defaults to sending the Authorization header.
        postData(context, urlStr, params, true, responseCallback);
    }

    public static void postData(final Context context, final String uriStr, final Map<String, Object> params, final boolean isAuthorization, final ResponseCallback responseCallback) {
        // No dialog here. submitPostData runs in the background and its map is turned into success
        // or error on the main thread; the callback must be non-null.
        com.ralveto.appshared.util.ViewUtils.runBackground(context, new Runnable() {
            @Override
            public void run() {
                LogUtils.log(context, "Post--Request " + uriStr + " params=" + params);
                final HashMap<String, String> dataMap = submitPostData(context, uriStr, params, "utf-8", isAuthorization);
                com.ralveto.appshared.util.ViewUtils.runOnMainThread(context, new Runnable() {
                    @Override
                    public void run() {
                        String errorOrResponse = "";
                        if (dataMap.containsKey(HTTP_TYPE_OK)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_OK);
                            responseCallback.success(errorOrResponse);
                        } else if (dataMap.containsKey(HTTP_TYPE_ERROR)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_ERROR);
                            responseCallback.error(errorOrResponse);
                        } else if (dataMap.containsKey(HTTP_TYPE_FAILED)) {
                            errorOrResponse = dataMap.get(HTTP_TYPE_FAILED);
                            responseCallback.error(errorOrResponse);
                        }

                        LogUtils.log(context, "Post--Request " + uriStr + " params=" + params + " Response/Error: " + errorOrResponse);
                    }
                });
            }
        });
    }

    public static HashMap<String, String> submitPostData(Context context, String strUrl, Map<String, Object> params, String encode, boolean isAuthorization) {
        // The form body comes from getRequestData, e.g. "name=a+b&n=1". getBytes() with no
        // argument uses the platform default charset, and Content-Length below is taken from this
        // byte count, not from the string length.
        byte[] data = getRequestData(params, encode).toString().getBytes();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited, to 3000 ms; no read timeout is set here.
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            if (isAuthorization)
                conn.setRequestProperty("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            // The body is written and the stream closed before getResponseCode, which waits for
            // the server's reply.
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            outStream.close();

            HashMap<String, String> dataMap = new HashMap<>();
            int response = conn.getResponseCode();
            // Only status 200 counts as success. For example, 201 or 404 become FAILED with "Err:
            // Request failed = 201" or "... = 404", and the body of such replies is not read.
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                String result = dealResponseResult(inputStream);
                // A null from dealResponseResult means the body could not be read. Throwing here
                // lands in the catch below, giving ERROR "Error: Incomplete response".
                if (result == null) throw new IOException("Incomplete response");
                dataMap.put(HTTP_TYPE_OK, result);
            } else {
                dataMap.put(HTTP_TYPE_FAILED, "Err: Request failed = " + response);
            }
            return dataMap;
        } catch (IOException e) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(HTTP_TYPE_ERROR, "Error: " + e.getMessage());
            return dataMap;
        } finally {
            // Disconnect runs on every path, after the body has already been copied into a String.
            if (conn != null) conn.disconnect();
        }
    }

    public static HashMap<String, String> submitPostFileData(Context context, String strUrl, Map<String, Object> params, List<File> files, String encode, boolean isAuthorization) {
        HttpURLConnection conn = null;
        PrintWriter writer = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // The boundary is the fixed prefix plus the current time in milliseconds in lowercase
            // hex; a clock value of 255, for instance, would give the suffix "ff". The same value
            // marks every part and the closing line.
            String BOUNDARY = "----WebKitFormBoundary" + Long.toHexString(System.currentTimeMillis());
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (isAuthorization)
                conn.setRequestProperty("Authorization", CommonPreferences.getUserEmailWithDefault(context) + " " + CommonPreferences.getWebPassword());

            OutputStream out = conn.getOutputStream();
            // Text goes through the PrintWriter in the given encoding while file bytes go straight
            // to out. Each switch between them is preceded by a flush, so the writer's buffered
            // text reaches the connection before the raw bytes that follow it.
            writer = new PrintWriter(new OutputStreamWriter(out, encode));

            //text parameter
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Each text part is "--boundary", a Content-Disposition line naming the key, a
                    // text/plain line with the charset, a blank line, then the value and CRLF.
                    // Header lines end in CRLF as multipart requires.
                    writer.append("--").append(BOUNDARY).append("\r\n");
                    writer.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append("\r\n");
                    writer.append("Content-Type: text/plain; charset=").append(encode).append("\r\n");
                    writer.append("\r\n");
                    writer.append(ObjectUtils.toString(entry.getValue())).append("\r\n");
                    writer.flush();
                }
            }

            //file parameter
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    // Files are named file_0, file_1 and so on by list position, and each file's
                    // own name goes into filename.
                    File file = files.get(i);
                    if (file.exists()) {
                        String fileName = file.getName();
                        writer.append("--").append(BOUNDARY).append("\r\n");
                        writer.append("Content-Disposition: form-data; name=\"file_").append(String.valueOf(i)).append("\";")
                                .append(" filename=\"").append(fileName).append("\"").append("\r\n");

                        // The content type is guessed from the file name's extension, e.g.
                        // "photo.png" gives image/png. Unknown extensions fall back to
                        // application/octet-stream.
                        String fileType = URLConnection.guessContentTypeFromName(file.getName());
                        writer.append("Content-Type: ").append(fileType == null ? "application/octet-stream" : fileType).append("\r\n");
                        writer.append("\r\n");
                        writer.flush();

                        // Copies the file in 4 KB chunks directly to the connection stream.
                        // Try-with-resources closes the file even when a read fails.
                        try (FileInputStream inputStream = new FileInputStream(file)) {
                            byte[] buffer = new byte[1024 * 4];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                        }

                        writer.append("\r\n");
                        writer.flush();
                    } else {
                        // A missing file ends the whole upload as an ERROR entry, e.g. "Error:
                        // a.jpg is not exist". Files already written are not reported separately.
                        throw new IOException(file.getName() + " is not exist");
                    }
                }
            }

            //end boundary
            writer.append("--").append(BOUNDARY).append("--").append("\r\n");
            // The closing boundary ends with "--". It must be flushed before getResponseCode,
            // which completes the request and reads the reply.
            writer.flush();

            HashMap<String, String> dataMap = new HashMap<>();
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                String result = dealResponseResult(inputStream);
                if (result == null) throw new IOException("Incomplete response");
                dataMap.put(HTTP_TYPE_OK, result);
            } else {
                dataMap.put(HTTP_TYPE_FAILED, "Err: Request failed = " + response);
            }
            return dataMap;
        } catch (IOException e) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(HTTP_TYPE_ERROR, "Error: " + e.getMessage());
            return dataMap;
        } finally {
            // The writer is closed before disconnect; closing it also closes the wrapped
            // connection output stream.
            if (writer != null) writer.close();
            if (conn != null) conn.disconnect();
        }
    }

    public static StringBuffer getRequestData(Map<String, Object> params, String encode) {
        // Builds "key=value&key=value" with each value URL-encoded in the given charset and keys
        // left as they are, e.g. {q="a b", n=2} gives "q=a+b&n=2". An empty map makes
        // deleteCharAt(-1) throw; the catch absorbs it and an empty buffer is returned. An
        // encoding failure likewise returns whatever was appended before it.
        StringBuffer stringBuffer = new StringBuffer();
        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    stringBuffer.append(entry.getKey()).append("=").append(java.net.URLEncoder.encode(ObjectUtils.toString(entry.getValue()), encode)).append("&");
                }
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringBuffer;
    }

    public static String dealResponseResult(InputStream inputStream) {
        // Reads to the end of the stream in 1 KB chunks and decodes with the platform default
        // charset. It returns null if a read fails and closes the stream on every path.
        byte[] data = new byte[1024];
        int len;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new String(byteArrayOutputStream.toByteArray());
    }

    /**
     * Requires internet permission in the manifest
     */
    public static void getRedirectUrlShowProgress(Activity activity, String title, String message, String urlStr, OnRedirectUrlCallback callback) {
        // A null callback makes the call a no-op, since the lookup result would have nowhere to
        // go.
        if (callback == null) return;
        // The lookup runs as the dialog's task, and its result is re-posted to the main thread
        // before the caller's callback sees it.
        com.ralveto.appshared.util.ViewUtils.showProgressDialog(activity,
                title, message, () -> getRedirectUrl(urlStr, (error, descr) ->
                        com.ralveto.appshared.util.ViewUtils.runOnMainThread(activity,
                                () -> callback.OnGetRedirectUrl(error, descr))));
    }

    /**
     * Requires internet permission in the manifest. The callback runs on the main thread.
     */
    public static void getRedirectUrlRunBackground(Activity activity, String urlStr, OnRedirectUrlCallback callback) {
        // Same as getRedirectUrlShowProgress without a dialog. The lookup runs on a background
        // thread and the callback runs on the main thread.
        if (callback == null) return;
        com.ralveto.appshared.util.ViewUtils.runBackground(activity,
                () -> getRedirectUrl(urlStr, (error, descr) ->
                        com.ralveto.appshared.util.ViewUtils.runOnMainThread(activity,
                                () -> callback.OnGetRedirectUrl(error, descr))));
    }

    /**
     * Requires internet permission in the manifest. Run in a background thread.
     */
    private static void getRedirectUrl(String urlStr, OnRedirectUrlCallback callback) {
        try {
            // Redirects are not followed, so the 3xx response and its Location header stay
            // visible. The connect phase is limited to 5000 ms.
            HttpURLConnection con = (HttpURLConnection) new URL(urlStr).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(5000);
            int responseCode = con.getResponseCode();
            // Any status from 300 to 399 counts. A 302 reports (0, Location value), while 200 or
            // 404 report (-1, "No redirect"). If the Location header is absent, descr is null even
            // though error is 0.
            if (HttpURLConnection.HTTP_MULT_CHOICE <= responseCode && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                String redirectUrl = con.getHeaderField("Location");
                con.disconnect();
                callback.OnGetRedirectUrl(0, redirectUrl);
            } else {
                callback.OnGetRedirectUrl(-1, "No redirect");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.OnGetRedirectUrl(-1, e.getMessage());
        }
    }

    /**
     * Generic holder for a server reply. result, users, successfulIds and tags share type T, and
     * the two message getters turn null or empty into "" so callers need no null check.
     */
    public static class SimpleEntry<T> {
        private T result;
        public String errorMessage;
        private int code;
        private long date;
        private String message;
        private T users;
        private T successfulIds;
        private T tags;

        public T getSuccessfulIds() {
            return successfulIds;
        }

        public T getTags() {
            return tags;
        }

        public T getResult() {
            return result;
        }

        public T getUsers() {
            return users;
        }

        public String getErrMessage() {
            return TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
        }

        public int getCode() {
            return code;
        }

        public long getDate() {
            return date;
        }

        public String getMessage() {
            return TextUtils.isEmpty(message) ? "" : message;
        }
    }

    /**
     * error is 0 with the target URL in descr, or -1 with "No redirect" or an exception message.
     */
    public interface OnRedirectUrlCallback {
        void OnGetRedirectUrl(int error, String descr);
    }

    /**
     * In this class's background methods both methods are called on the main thread. The
     * synchronous params-error paths of putData, deleteData and postJsonData call error on the
     * caller's thread.
     */
    public interface ResponseCallback {
        void success(String response);

        void error(String error);
    }

    /**
     * Subclasses supply only success. Errors become a long Toast on the stored context, which
     * needs a thread with a Looper, as the main-thread callbacks here provide.
     */
    public static abstract class AbsResponseCallback implements ResponseCallback{
        private final Context mContext;

        public AbsResponseCallback(Context context) {
            mContext = context;
        }

        public void error(String error) {
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs a partial sync behind a progress dialog, then runs the given task on the main thread.
     */
    public static void partialSyncProgressRun(Activity activity, boolean canCancel, String title, String message, Runnable syncCompletedRun) {
        // Does nothing, and never runs the completion task, when syncing is not allowed.
        if (!CommonPreferences.canSync(activity)) {
            return;
        }
        com.ralveto.appshared.util.ViewUtils.showProgressDialog(activity, title, message, new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns quietly unless checkLogin reports that a sync is required. In that
                    // case there is no alert and the completion task does not run.
                    if (AbstractSyncResponse.SyncStatus.SYNC_REQUIRED != com.ralveto.appshared.web.Sync.checkLogin(activity))
                        return;
                    AbstractSyncResponse.SyncStatus syncStatus = com.ralveto.appshared.web.Sync.partialSync(activity);
                    if (AbstractSyncResponse.SyncStatus.DONE == syncStatus) {
                        // The last partial sync time is stored only after DONE, before the
                        // completion task is posted to the main thread.
                        Preferences.setLastPartialSyncTime(activity, new Date().getTime());
                        com.ralveto.appshared.util.ViewUtils.runOnMainThread(activity, syncCompletedRun);
                    } else {
                        // Any status other than DONE, and any exception, both show the same
                        // failure alert, and the completion task does not run.
                        TripLogViewUtils.alert(activity, FlavorUtils.getString(R.string.data_sync_failed),
                                FlavorUtils.getString(R.string.data_sync_failed_body), null);
                    }
                } catch (Exception e) {
                    TripLogViewUtils.alert(activity, FlavorUtils.getString(R.string.data_sync_failed),
                            FlavorUtils.getString(R.string.data_sync_failed_body), null);
                }
            }
        }, canCancel);
    }

    /**
     * Runs a partial sync in the background, then runs the given task on the main thread.
     */
    public static void partialSyncRun(Activity activity, boolean isShowErr, Runnable syncCompletedRun) {
        if (!CommonPreferences.canSync(activity)) {
            return;
        }
        // Same steps as partialSyncProgressRun without a dialog. Failures are silent unless
        // isShowErr is true.
        com.ralveto.appshared.util.ViewUtils.runBackground(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (AbstractSyncResponse.SyncStatus.SYNC_REQUIRED != com.ralveto.appshared.web.Sync.checkLogin(activity))
                        return;
                    AbstractSyncResponse.SyncStatus syncStatus = com.ralveto.appshared.web.Sync.partialSync(activity);
                    if (AbstractSyncResponse.SyncStatus.DONE == syncStatus) {
                        Preferences.setLastPartialSyncTime(activity, new Date().getTime());
                        com.ralveto.appshared.util.ViewUtils.runOnMainThread(activity, syncCompletedRun);
                    } else if (isShowErr) {
                        TripLogViewUtils.alert(activity,
                                FlavorUtils.getString(R.string.data_sync_failed), FlavorUtils.getString(R.string.data_sync_failed_body), null);
                    }
                } catch (Exception e) {
                    if (isShowErr) {
                        TripLogViewUtils.alert(activity,
                                FlavorUtils.getString(R.string.data_sync_failed), FlavorUtils.getString(R.string.data_sync_failed_body), null);
                    }
                }
            }
        });
    }

    /**
     * Returns false only when Gson reports a syntax error; any other exception from the parser
     * propagates. The string goes straight to the parser, so callers check for null first, as
     * getData does.
     */
    public static boolean isValidJSON(String json) {
        try {
            JsonParser.parseString(json);
            return true;
        } catch (JsonSyntaxException jse) {
            return false;
        }
    }
}
