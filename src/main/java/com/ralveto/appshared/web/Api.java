/*
 * Wraps the app's web API calls. Most calls start from a login request filled with the stored
 * email, password and an app-info summary, reuse it as the base of a subclassed request (GCM,
 * messages, listing), post it through Sync.post to a fixed path and turn a non-empty error message
 * in the reply into an exception. Registration stores the user's name locally first. The
 * driving-rules call instead issues a GET with credentials in an Authorization header and returns
 * the raw body.
 */
package com.ralveto.appshared.web;

import android.content.Context;
import android.util.Log;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.ApiResponse;
import com.ralveto.web.DontKnowPasswordRequest;
import com.ralveto.web.GcmRequest;
import com.ralveto.web.ListMessageRequest;
import com.ralveto.web.ListMessageResponse;
import com.ralveto.web.LoginRequest;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.Message;
import com.ralveto.web.MessageRequest;
import com.ralveto.web.RegisterRequest;

import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class Api {
    public static LoginRequest createLoginRequest(Context context) {
        return createLoginRequest(context, null);
    }

    /**
     * Fills the given request, or a new LoginRequest when r is null, so subclassed requests
     * inherit the credentials and app info; the passed object is returned, which is why the casts
     * in the callers hold.
     */
    private static LoginRequest createLoginRequest(Context context, LoginRequest r) {
        if (r == null) {
            r = new LoginRequest();
        }
        r.setEmail(CommonPreferences.getUserEmail());
        r.setPassword(CommonPreferences.getWebPassword());

        r.setAskAutoStartOption(true);


        loginRequestAddAppInfo(context, r);


        return r;
    }

    /**
     * Returns null for a null request; otherwise sets the app settings summary, app name and
     * install time on it and returns the same object.
     */
    public static LoginRequest loginRequestAddAppInfo(Context context, LoginRequest r) {
        if (r == null) {
            return null;
        }
        String s = "Android v" + AndroidUtils.getAppVersion(context) +
                ". Auto start:" + CommonPreferences.getAutoStartOption(context) +
                ". Business hours:" + CommonPreferences.getAllBusinessStr(context) +
                " " + CommonPreferences.getAppSettingBusinessHoursCategory(context) +
                ". After hours:" + CommonPreferences.getAppSettingAfterHoursCategory(context) +
                ".";
        // The summary is bounded by a substring ending at index 499 before it is sent.
        r.setAppSettings(StringUtils.substring(s, 0, 499));
        // ML takes precedence over OL; TL is used when neither check holds.
        String appName = AndroidUtils.isMLog(context) ? "ML" : (AndroidUtils.isOnLoad(context) ? "OL" : "TL");
        r.setAppName(appName);
        r.setAppInstallTime(AndroidUtils.getAppInstallTime(context));
        return r;
    }

    /**
     * An empty error message means success and nothing is thrown.
     */
    private static void throwErrorMessage(ApiResponse response) throws Exception {
        if (StringUtils.isNotEmpty(response.getErrorMessage())) {
            throw new Exception(response.getErrorMessage());
        }
    }

    public static LoginResponse login(Context context) throws Exception {
        return loginWithRequest(context, createLoginRequest(context));
    }

    public static LoginResponse loginWithoutPassword(Context context) throws Exception {
        LoginRequest r = createLoginRequest(context);
        // Replaces the stored password with a SHA1 hash of the email followed by a fixed suffix,
        // so no stored password is needed for this login.
        r.setPassword(DigestUtils.hash(r.getEmail() + "AUTO_LOGIN", "SHA1"));
        return loginWithRequest(context, r);
    }

    public static LoginResponse loginWithRequest(Context context, LoginRequest r) throws Exception {
        return Sync.post(context, "/api/login", r, LoginResponse.class);
    }

    public static void register(Context context, RegisterRequest r) throws Exception {

        // The name is saved locally before the call, so it stays stored even if registration
        // fails.
        CommonPreferences.setUserFirstName(context, r.getFirstName());
        CommonPreferences.setUserLastName(context, r.getLastName());

        r.setDeviceId(AndroidUtils.getDeviceId(context));
        LoginResponse response = Sync.post(context, "/api/register", r, LoginResponse.class);
        // The plan flag is stored before the error check, so it is set from the reply even when
        // registration then throws.
        CommonPreferences.setBasicPlanUser(context, response.isBasicPlan());
        throwErrorMessage(response);
        if (StringUtils.isEmpty(response.getErrorMessage())) {
            CrashLogger.sendSignUpEvent(context);
        }
    }

    /**
     * Same as register but returns the reply unchecked, leaving error handling and the plan flag
     * to the caller.
     */
    public static LoginResponse registerDef(Context context, RegisterRequest r) throws Exception {
        CommonPreferences.setUserFirstName(context, r.getFirstName());
        CommonPreferences.setUserLastName(context, r.getLastName());
        r.setDeviceId(AndroidUtils.getDeviceId(context));
        return Sync.post(context, "/api/register", r, LoginResponse.class);
    }

    public static void gcm(Context context, String regId) throws Exception {
        GcmRequest r = (GcmRequest) createLoginRequest(context, new GcmRequest());

        r.setRegId(regId);

        throwErrorMessage(Sync.post(context, "/api/gcm", r, ApiResponse.class));
    }

    public static void sendMessage(Context context, Message message) throws Exception {
        MessageRequest r = (MessageRequest) createLoginRequest(context, new MessageRequest());
        r.setMessage(message);

        throwErrorMessage(Sync.post(context, "/api/sendMessage", r, ApiResponse.class));
    }

    public static void messageReceived(Context context, Message message) throws Exception {
        MessageRequest r = (MessageRequest) createLoginRequest(context, new MessageRequest());
        r.setMessage(message);

        throwErrorMessage(Sync.post(context, "/api/messageReceived", r, ApiResponse.class));
    }

    public static List<Message> listMessages(Context context, int page) throws Exception {
        ListMessageRequest r = (ListMessageRequest) createLoginRequest(context, new ListMessageRequest());
        r.setPage(page);
        ListMessageResponse response = Sync.post(context, "/api/listMessages", r, ListMessageResponse.class);
        throwErrorMessage(response);
        return response.getMessages();
    }

    /**
     * Never throws: returns the exception text if the post fails, otherwise the reply's error
     * message.
     */
    public static String forgotPassword(Context context, DontKnowPasswordRequest r) {
        ApiResponse response;
        try {
            response = Sync.post(context, "/api/dontKnowPassword", r, ApiResponse.class);
        } catch (Exception e) {
            return e.toString();
        }
        return response.getErrorMessage();
    }

    public static String listDrivingRules(Context context){
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        final String email = CommonPreferences.getUserEmailWithDefault(context);
        final String password = CommonPreferences.getWebPassword();
        // Credentials travel as the email and password joined by a space in the Authorization
        // header, not in a JSON body.
        headers.add("Authorization", email + " " + password);
        HttpEntity httpEntity = new HttpEntity(null, headers);
        // Stays empty when the request fails, so failures return an empty string rather than
        // throwing.
        String retval = "";
        try {
            ResponseEntity<String> reponse = Sync.get(context, "/api/drivingrules", httpEntity, String.class);
            retval = reponse.getBody();
            LogUtils.log(context,  retval);

        } catch (Exception e) {
            Log.d("drivingrules get exception", String.valueOf(e.getMessage()), e);
            LogUtils.log(context, String.valueOf(e));
        }
        return retval;
    }
}
