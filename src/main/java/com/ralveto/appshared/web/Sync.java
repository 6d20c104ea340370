/*
 * Sends local record changes to a sync server and applies the server's replies, all through one
 * shared RestTemplate. The public entry points (save, delete, sync, partialSync, push,
 * submitRetry) build requests of the registered AbstractSyncRequest subclass and POST them to a
 * URI whose path carries the stored email, password, previous sync time and client info. Replies
 * are parsed as the registered AbstractSyncResponse subclass and yield a SyncStatus: PUSH_REQUIRED
 * leads to a push, and SYNC_REQUIRED after a save or delete leads to a full sync.
 * registerSyncRequestClass and registerSyncResponseClass must run before any request is built or
 * any reply is read. Requests that fail or cannot be sent are persisted through SyncRetry, and
 * records handed back for removal wait on a static stack until a final batch succeeds.
 */
package com.ralveto.appshared.web;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brinedex.appshared.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncRequest.SyncCommand;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.web.MappingJacksonHttpMessageConverter;
import com.ralveto.web.PaymentPlan;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsAndroidClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class Sync {

    /**
     * A full or partial sync sends this many batches, indices 0 to 3, and a SAVE request is split
     * into this many subsets; index NUM_OF_BATCHES - 1 marks the final batch in submitSubset.
     */
    public static final int NUM_OF_BATCHES = 4;
    /**
     * Stays null until registerSyncRequestClass runs; newRequest instantiates it reflectively for
     * every request.
     */
    public static Class<? extends AbstractSyncRequest> syncRequestClass;
    /**
     * Every sync reply, from query, linkedVehicleMaxOdometer and submitSubset, is deserialized
     * into this class, so it must be registered first.
     */
    public static Class<? extends AbstractSyncResponse> syncResponseClass;
    /**
     * Built once when the class loads and shared by every call here, including the generic
     * post/get/put/delete helpers.
     */
    private static final RestTemplate restTemplate = newRestTemplate();
    /**
     * 300000 ms is 5 minutes, used for read timeouts and, on the OkHttp factories, for write
     * timeouts; connect timeouts are set separately to 60000 ms.
     */
    private static final int TIMEOUT = 300000;
    private static final String TRIPLOG_BASE_HOST = "www.service-one.example";

    private static final String ONLOAD_BASE_HOST = "www.service-three.example";

    private static final String MLOG_BASE_HOST = "app.service-two.example";

    private static final String DEBUG_BASE_HOST = "qa.service-one.example";

    /**
     * isMLog is checked before isOnLoad, so a context that passes both gets the MLOG host; if
     * neither passes, the TRIPLOG host is the fallback.
     */
    public static String getDefaultHost(Context context) {
        if (AndroidUtils.isMLog(context)) {
            return MLOG_BASE_HOST;
        } else if (AndroidUtils.isOnLoad(context)) {
            return ONLOAD_BASE_HOST;
        } else {
            return TRIPLOG_BASE_HOST;
        }
    }

    public static String getDefaultServerUrl(Context context) {
        return "https://" + getDefaultHost(context) + "/web";
    }

    /**
     * Request URLs in this class are built from this stored client host, not from getDefaultHost.
     */
    public static String getUserServerUrl(Context context) {
        String clientHost = CommonPreferences.getClientHost(context);
        return "https://" + clientHost + "/web";
    }

    public static String getServerUrl(Context context, String path) {
        String serverUrl = getUserServerUrl(context);
        return path != null ? serverUrl + path : serverUrl;
    }

    /**
     * Returns only the host part of the user server URL, or null if java.net.URL rejects it.
     */
    public static String getServerDomain(Context context) {
        try {
            return new URL(getServerUrl(context, null)).getHost();
        } catch (MalformedURLException e) {
            // ignore
        }
        return null;
    }

    /**
     * Only the branch matching the request factory RestTemplate picked gets timeouts; a factory of
     * any other type keeps its own defaults.
     */
    private static RestTemplate newRestTemplate() {
        // Replaces the JVM-wide default CookieHandler, so cookies the server sets are kept and
        // resent for the whole process.
        CookieHandler.setDefault(new CookieManager());

        RestTemplate restTemplate = new RestTemplate();
        ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
        if (requestFactory instanceof HttpComponentsClientHttpRequestFactory) {
            ((HttpComponentsClientHttpRequestFactory)requestFactory).setReadTimeout(TIMEOUT); // 5 minutes
        } else if (requestFactory instanceof OkHttp3ClientHttpRequestFactory) {
            ((OkHttp3ClientHttpRequestFactory)requestFactory).setConnectTimeout(60000);
            ((OkHttp3ClientHttpRequestFactory)requestFactory).setReadTimeout(TIMEOUT);
            ((OkHttp3ClientHttpRequestFactory)requestFactory).setWriteTimeout(TIMEOUT);
        } else if (requestFactory instanceof OkHttpClientHttpRequestFactory) {
            ((OkHttpClientHttpRequestFactory)requestFactory).setConnectTimeout(60000);
            ((OkHttpClientHttpRequestFactory)requestFactory).setReadTimeout(TIMEOUT);
            ((OkHttpClientHttpRequestFactory)requestFactory).setWriteTimeout(TIMEOUT);
        } else if (requestFactory instanceof SimpleClientHttpRequestFactory) {
            ((SimpleClientHttpRequestFactory)requestFactory).setReadTimeout(TIMEOUT); // 5 minutes
        } else if (requestFactory instanceof HttpComponentsAndroidClientHttpRequestFactory) {
            ((HttpComponentsAndroidClientHttpRequestFactory)requestFactory).setReadTimeout(TIMEOUT); // 5 minutes
        }
        // Both converters are inserted at index 0, so the String converter ends up first and
        // Jackson second; String responses come back as raw UTF-8 text instead of going through
        // Jackson, and the byte-array converter goes last.
        restTemplate.getMessageConverters().add(0, new MappingJacksonHttpMessageConverter());
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
        restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
        return restTemplate;
    }


    /**
     * Must be called before any sync, because newRequest calls newInstance on this class.
     */
    public static void registerSyncRequestClass(Class<? extends AbstractSyncRequest> clazz) {
        syncRequestClass = clazz;
    }

    public static void registerSyncResponseClass(Class<? extends AbstractSyncResponse> clazz) {
        syncResponseClass = clazz;
    }


    /**
     * Checks the given credentials with a GET to the sync URI, using the stored sync time and no
     * vehicle segment.
     */
    public static SyncStatus checkLogin(Context context, String email, String password) throws Exception {
        return query(context, getUri(context, email, password, CommonPreferences.getSyncTime(context), null));
    }

    /**
     * Uses the stored email and password; if either is null, getUri returns null and the result is
     * NOT_LOGGED_IN.
     */
    public static SyncStatus checkLogin(Context context) throws Exception {
        return query(context, getUri(context,
                CommonPreferences.getUserEmail(), CommonPreferences.getWebPassword(),
                CommonPreferences.getSyncTime(context), null));
    }

    /**
     * An interrupted thread gets null without any network call, so a background worker can stop
     * between steps.
     */
    private static SyncStatus query(Context context, URI uri) throws Exception {
        if (Thread.currentThread().isInterrupted()) { // to let the thread be stopped
            return null;
        }
        if (uri == null) {
            return SyncStatus.NOT_LOGGED_IN;
        }

        // A plain GET with no body; only the status field of the reply is used.
        AbstractSyncResponse response = restTemplate.getForObject(uri, syncResponseClass);
        return response.status;
    }

    /**
     * The vehicle server id is appended as the last path segment of the sync URI. Returns null
     * when syncing is off, credentials are missing or there is no connection.
     */
    public static Integer linkedVehicleMaxOdometer(Context context, Long vehicleServerId) throws Exception {
        LogUtils.log(context, "linkedVehicleMaxOdometer vehicleServerId=" + vehicleServerId);
        URI uri = getUri(context, null, vehicleServerId);
        if (uri == null || !AndroidUtils.isInternetOn(context)) {
            return null;
        }
        Integer vehicleMaxOdometer = restTemplate.getForObject(uri, syncResponseClass).vehicleMaxOdometer;
        LogUtils.log(context, "linkedVehicleMaxOdometer vehicleMaxOdometer=" + vehicleMaxOdometer);
        return vehicleMaxOdometer;
    }


    /**
     * Runs a partial sync only when the server reports SYNC_REQUIRED; in every other case it
     * returns null, including when syncing is disabled.
     */
    public static SyncStatus keepInSync(Context context) throws Exception {
        if (CommonPreferences.canSync(context) && checkLogin(context) == SyncStatus.SYNC_REQUIRED) {
            return partialSync(context);
        }
        return null;
    }

    /**
     * The URI check runs before any work so a logged-out user gets NOT_LOGGED_IN at once. After a
     * single-record SAVE, PUSH_REQUIRED triggers a push and SYNC_REQUIRED a full sync, which may
     * itself push.
     */
    public static SyncStatus save(ActiveRecordBase<?> ars) throws Exception {
        if (ars == null) {
            return null;
        }
        Context context = ars.getContext();
        if (getUri(context, SyncCommand.SAVE) == null) {
            return SyncStatus.NOT_LOGGED_IN;
        }
        SyncStatus syncStatus = submitSingle(context, ars, SyncCommand.SAVE);

        // routes skip the follow-up push/sync
        String className = ars.getClass().getSimpleName();
        // The check compares the simple class name only, so any class named Route, whatever its
        // package, skips the follow-up.
        if ("Route".equals(className)) {
            return syncStatus;
        }

        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        } else if (syncStatus == SyncStatus.SYNC_REQUIRED) {
            syncStatus = sync(context);
        }
        return syncStatus;
    }

    /**
     * Requires a non-empty list; the context is taken from the last element, and an empty list
     * makes get(-1) throw IndexOutOfBoundsException. The follow-up rules match the single-record
     * save.
     */
    public static SyncStatus save(List<ActiveRecordBase<?>> dataList) throws Exception {
        ActiveRecordBase<?> ars = dataList.get(dataList.size() - 1);
        if (ars == null) {
            return null;
        }
        Context context = ars.getContext();
        if (getUri(context, SyncCommand.SAVE) == null) {
            return SyncStatus.NOT_LOGGED_IN;
        }
        SyncStatus syncStatus = submit(context, dataList, SyncCommand.SAVE);
        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        } else if (syncStatus == SyncStatus.SYNC_REQUIRED) {
            syncStatus = sync(context);
        }
        return syncStatus;
    }

    /**
     * Runs synchronously on the caller's thread; any exception is reported to the callback as a
     * null status.
     */
    public static void save(final List<ActiveRecordBase<?>> dataList, final SyncCallback callback) {
        try {
            callback.syncCall(save(dataList));
        } catch (Exception e) {
            callback.syncCall(null);
        }
    }

    /**
     * Returns null when syncing is off, the device is offline, or SyncRetry.recreate yields
     * nothing for the SyncRetry class.
     */
    public static SyncStatus submitRetry(Context context) throws Exception {
        if (!CommonPreferences.canSync(context) || !AndroidUtils.isInternetOn(context)) {
            return null;
        }

        if (SyncRetry.recreate(context, SyncRetry.class) == null) {
            return null;
        }

        if (getUri(context, SyncCommand.SAVE) == null) {
            return SyncStatus.NOT_LOGGED_IN;
        }
        // An empty list still goes through the SAVE path; the lower submit passes each request
        // through SyncRetry.recreate before sending it.
        SyncStatus syncStatus = submit(context, new LinkedList<ActiveRecordBase<?>>(), SyncCommand.SAVE);
        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        } else if (syncStatus == SyncStatus.SYNC_REQUIRED) {
            syncStatus = sync(context);
        }
        return syncStatus;
    }


    /**
     * Runs synchronously; an exception is reported to the callback as a null status.
     */
    public static void delete(final ActiveRecordBase<?> ars, final SyncCallback callback) {
        try {
            callback.syncCall(delete(ars));
        } catch (Exception e) {
            callback.syncCall(null);
        }
    }

    /**
     * Same flow as the single-record save, with a DELETE command; Route records also skip the
     * follow-up here.
     */
    public static SyncStatus delete(ActiveRecordBase<?> ars) throws Exception {
        if (ars == null) {
            return null;
        }
        Context context = ars.getContext();
        if (getUri(context, SyncCommand.DELETE) == null) {
            return SyncStatus.NOT_LOGGED_IN;
        }
        SyncStatus syncStatus = submitSingle(context, ars, SyncCommand.DELETE);

        // routes skip the follow-up push/sync
        String className = ars.getClass().getSimpleName();
        if ("Route".equals(className)) {
            return syncStatus;
        }

        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        } else if (syncStatus == SyncStatus.SYNC_REQUIRED) {
            syncStatus = sync(context);
        }
        return syncStatus;
    }

    /**
     * Full sync; a PUSH_REQUIRED answer is followed by one push, and any other status is returned
     * as is.
     */
    public static SyncStatus sync(Context context) throws Exception {
        SyncStatus syncStatus = submit(context, null, SyncCommand.SYNC);
        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        }
        return syncStatus;
    }

    /**
     * Like sync, but the last of the NUM_OF_BATCHES batches is sent as SKIP without preparing
     * data.
     */
    public static SyncStatus partialSync(Context context) throws Exception {
        SyncStatus syncStatus = submit(context, null, SyncCommand.PARTIAL_SYNC);
        if (syncStatus == SyncStatus.PUSH_REQUIRED) {
            syncStatus = push(context);
        }
        return syncStatus;
    }

    /**
     * The callback always runs through runOnMainThread; an exception during the sync is swallowed
     * and reported as a null status.
     */
    public static void partialSync(final Activity context, final SyncCallback callback) {
        ViewUtils.showProgressDialog(context,
                ViewUtils.getStr(context, R.string.Sync),
                ViewUtils.getStr(context, R.string.Syncing___),
                new Runnable() {
                    @Override
                    public void run() {
                        SyncStatus syncStatus = null;
                        try {
                            syncStatus = partialSync(context);
                        } catch (Exception e) {
                            // ignore
                        }
                        final SyncStatus finalSyncStatus = syncStatus;
                        ViewUtils.runOnMainThread(context, new Runnable() {
                            @Override
                            public void run() {
                                callback.syncCall(finalSyncStatus);
                            }
                        });
                    }
                });
    }

    /**
     * A null list makes submit call prepareBatch(-1) to gather pending data; if it gathers
     * nothing, DONE is returned without a request.
     */
    public static SyncStatus push(Context context) throws Exception {
        return submit(context, null, SyncCommand.PUSH);
    }

    /**
     * Same as push but with a DELETE command.
     */
    public static SyncStatus delete(Context context) throws Exception {
        return submit(context, null, SyncCommand.DELETE);
    }


    private static URI getUri(Context context, SyncCommand syncCommand) {
        return getUri(context, syncCommand, null);
    }

    /**
     * Returns null when syncing is disabled. Sync commands put the current time in the URI and
     * other commands the stored sync time; newRequest sets prevSyncTime the same way.
     */
    private static URI getUri(Context context, SyncCommand syncCommand, Long vehicleServerId) {
        if (!CommonPreferences.canSync(context)) {
            return null;
        }

        Date prevSyncTime = AbstractSyncRequest.isSync(syncCommand) ? new Date() : CommonPreferences.getSyncTime(context);
        return getUri(context, CommonPreferences.getUserEmail(), CommonPreferences.getWebPassword(), prevSyncTime, vehicleServerId);
    }

    /**
     * Builds
     * "<serverUrl>/sync/<email>/<password>/<prevSyncMillis>/<clientInfo>[/<vehicleServerId>]". For
     * example, prevSyncTime 1000 and vehicle 42 give
     * ".../sync/<email>/<password>/1000/<clientInfo>/42". prevSyncTime must be non-null.
     */
    private static URI getUri(Context context, String email, String password, Date prevSyncTime, Long vehicleServerId) {
        if (context == null || email == null || password == null) {
            return null;
        }

        String url = getServerUrl(context, null) + "/sync/";
        String pathStr = prevSyncTime.getTime() + "/" + AndroidUtils.getClientInfo(context) + (vehicleServerId == null ? "" : "/" + vehicleServerId);
        String path;
        try {
            // The last part is encoded whole and "%2F" is turned back into "/", so its separators
            // remain path segments; a "/" inside the email or password stays encoded. URLEncoder
            // turns spaces into "+".
            path = URLEncoder.encode(email, "UTF-8") + '/' + URLEncoder.encode(password, "UTF-8") + '/'
                    + URLEncoder.encode(pathStr, "UTF-8").replace("%2F", "/");
        } catch (UnsupportedEncodingException ignore) {
            return null;
        }
        return URI.create(url + path);
    }

    /**
     * Wraps one record in a list so the list-based submit can handle it.
     */
    private static SyncStatus submitSingle(Context context, ActiveRecordBase<?> ars, SyncCommand syncCommand) throws Exception {
        List<ActiveRecordBase<?>> dataList = new ArrayList<>(1);
        dataList.add(ars);
        return submit(context, dataList, syncCommand);
    }

    /**
     * Returns FAILED without touching the network until the client API has been called.
     */
    private static SyncStatus submit(Context context, List<ActiveRecordBase<?>> dataList, SyncCommand syncCommand) throws Exception {
        if (!CommonPreferences.isClientApiCalled(context)) {
            return SyncStatus.FAILED;
        }
        final URI uri = getUri(context, syncCommand);
        if (uri == null) {
            PaymentPlan paymentPlan = CommonPreferences.getPaymentPlan();
            // A null URI means syncing is off or credentials are missing: with no password the
            // result is NOT_LOGGED_IN, with a password on the PERSONAL or FREE plan it is
            // APP_ONLY, and otherwise it is NOT_LOGGED_IN.
            return CommonPreferences.getWebPassword() == null ? SyncStatus.NOT_LOGGED_IN : (paymentPlan == PaymentPlan.PERSONAL || paymentPlan == PaymentPlan.FREE ? SyncStatus.APP_ONLY : SyncStatus.NOT_LOGGED_IN);
        }

        try {
            if (AbstractSyncRequest.isSync(syncCommand)) {
                // Duplicates are found first; they are deleted locally only after every batch
                // succeeds, or at once when there are more than 1000.
                List<ActiveRecordBase> deletedDuplicates = deleteDuplicates(context);
                // With more than 1000 duplicates, the records and the Trash table are cleared
                // without sync and a push is returned instead of running the batches.
                if (deletedDuplicates.size() > 1000) {
                    LogUtils.log(context, context, "===>1K==start delete local duplicates data ==" + deletedDuplicates.size());
                    for (ActiveRecordBase ar : deletedDuplicates) {
                        ar.deleteWithoutSync();
                    }
                    Trash.deleteWithoutSync(context, Trash.class, null);
                    return push(context);
                }
                LogUtils.log(context, context, "=====start sync data===");
                // For PARTIAL_SYNC, batches 0 to 2 are sent as SYNC and batch 3 as SKIP; other
                // commands keep their own command for every batch.
                for (int batchIndex = 0; batchIndex < NUM_OF_BATCHES; batchIndex++) {
                    LogUtils.log(context, context, "=====sync data=" + batchIndex);
                    SyncCommand partialSyncCommand;
                    if (syncCommand != SyncCommand.PARTIAL_SYNC) {
                        partialSyncCommand = syncCommand;
                    } else if (batchIndex == NUM_OF_BATCHES - 1) { // do not need syncing last batch if it is partial sync
                        partialSyncCommand = SyncCommand.SKIP;
                    } else {
                        partialSyncCommand = SyncCommand.SYNC;
                    }
                    // Each batch gets a fresh request with its index, so submitSubset can tell
                    // when the final batch is done.
                    final AbstractSyncRequest sr = newRequest(context, partialSyncCommand);
                    sr.batch = batchIndex;
                    if (partialSyncCommand != SyncCommand.SKIP) {
                        sr.prepareBatch(context, batchIndex);
                    }
                    SyncStatus syncStatus = submit(context, uri, sr);
                    LogUtils.log(context, context, "=====sync data=" + batchIndex + "==result=" + syncStatus);
                    // Any status other than DONE stops the loop and is returned, including null
                    // when the device went offline.
                    if (syncStatus != SyncStatus.DONE) {
                        return syncStatus;
                    }
                }
                LogUtils.log(context, context, "=====start delete local duplicates data ==" + deletedDuplicates.size());
                for (ActiveRecordBase ar : deletedDuplicates) {
                    ar.deleteWithoutSync();
                }

                // Deleted records go in a separate DELETE request after the batches; if none are
                // pending, DONE is returned.
                LogUtils.log(context, context, "=====Start syncing deleted data to server===");
                return syncDelete(context, uri);
            } else {
                // An explicit list is sent as is, while a null list lets the request gather
                // pending data itself; if it gathers nothing, DONE is returned without a request.
                if (dataList != null) {
                    AbstractSyncRequest sr = newRequest(context, syncCommand);
                    sr.prepare(dataList);
                    return submit(context, uri, sr);
                } else {
                    AbstractSyncRequest sr = newRequest(context, syncCommand);
                    if (sr.prepareBatch(context, -1)) {
                        return submit(context, uri, sr);
                    } else {
                        return SyncStatus.DONE;
                    }
                }
            }
        } catch (Exception e) {
            // The response body is logged only for 5xx HttpServerErrorException; the exception is
            // always rethrown to the caller.
            String responseBody = "";
            if (e instanceof HttpServerErrorException) {
                responseBody = ((HttpServerErrorException) e).getResponseBodyAsString();
            }
            Log.e("Sync", syncCommand + " failed. " + responseBody, e);
            throw e;
        }
    }


    /**
     * prepareBatch(context, -1) returns false when there is nothing to delete, which ends the sync
     * with DONE.
     */
    private static SyncStatus syncDelete(Context context, URI uri) throws Exception {
        AbstractSyncRequest sr = newRequest(context, SyncCommand.DELETE);
        if (sr.prepareBatch(context, -1)) {
            return submit(context, uri, sr);
        } else {
            return SyncStatus.DONE;
        }
    }

    /**
     * Builds a request with a null command only to reach its deleteDuplicates.
     */
    private static List<ActiveRecordBase> deleteDuplicates(Context context) throws Exception {
        return newRequest(context, null).deleteDuplicates(context);
    }

    /**
     * Groups records by matchingKey and compares each new record with those already kept for its
     * key. findDuplicate returns the record to delete; if that is the kept one, the new record
     * replaces it in the group, otherwise the kept one survives. For example, with A then B on one
     * key, if findDuplicate returns A, the group becomes [B] and A is merged into B. Returns the
     * deleted records whose mergeAndDelete returned true.
     */
    public static <T extends ActiveRecordBase<T>> List<ActiveRecordBase> deleteMergeDuplicates(Context context, List<T> dataList) {

        List<ActiveRecordBase> mergedList = new ArrayList<>();
        Map<Object, List<T>> matchingData = new HashMap<>();
        for (T data : dataList) {
            data.setContext(context);
            Object matchingKey = data.matchingKey();
            List<T> list = matchingData.get(matchingKey);
            if (list == null) {
                list = new ArrayList<T>();
                list.add(data);
                matchingData.put(matchingKey, list);
            } else {
                boolean matched = false;
                for (T t : list) {
                    ActiveRecordBase toDelete = data.findDuplicate(t);
                    if (toDelete != null) {
                        matched = true;
                        if (toDelete == t) {
                            list.remove(t);
                            list.add(data);
                        } else {
                            // The kept record is the survivor, so data is pointed at it before the
                            // merge.
                            data = t;
                        }
                        try {
                            if (toDelete.mergeAndDelete(data, false)) {
                                mergedList.add(toDelete);
                            }
                        } catch (Exception e) {
                            // A failed merge is only logged; the group list was already updated
                            // and the loop goes on.
                            LogUtils.log(context,
                                    "Failed to mergeAndDelete " + toDelete.getClass().getSimpleName() + "(id=" + toDelete.getId() + "  serverId=" + toDelete.serverId + ")\n" + e.getMessage());
                        }
                        // Only the first match is merged, and the list was changed during
                        // iteration, so the loop has to stop here.
                        break;
                    }
                }
                if (!matched) {
                    list.add(data);
                }
            }
        }
        return mergedList;
    }


    /**
     * SyncRetry.recreate may return a different request than the one passed in. When interrupted
     * or offline, the request is persisted and null is returned. A FAILED status or any exception
     * also persists the request before returning or rethrowing.
     */
    private static SyncStatus submit(Context context, URI uri, AbstractSyncRequest sr) throws Exception {
        sr = SyncRetry.recreate(context, sr);
        if (Thread.currentThread().isInterrupted() || !AndroidUtils.isInternetOn(context)) {
            SyncRetry.persist(context, sr);
            return null;
        }

        // Sets the thread-local context that ActiveRecordBase reads while the request and reply
        // are processed.
        ActiveRecordBase.threadLocalContext.set(context);
        try {
            SyncStatus syncStatus = SyncStatus.DONE;
            if (sr.command == SyncCommand.SAVE) {
                // A SAVE request goes out as up to NUM_OF_BATCHES subsets and stops at the first
                // non-DONE status; a null subset counts as DONE.
                for (int batchIndex = 0; batchIndex < NUM_OF_BATCHES && syncStatus == SyncStatus.DONE; batchIndex++) {
                    syncStatus = submitSubset(context, uri, sr.getSubset(batchIndex));
                }
            } else {
                syncStatus = submitSubset(context, uri, sr);
            }
            if (syncStatus == SyncStatus.FAILED) {
                SyncRetry.persist(context, sr);
            }
            return syncStatus;
        } catch (Exception e) {
            SyncRetry.persist(context, sr);

            throw e;
        }
    }

    private static SyncStatus submitSubset(Context context, URI uri, AbstractSyncRequest sr) throws Exception {
        // Sync commands are always sent; other requests are skipped with DONE when checkGoodToSync
        // says no.
        if (sr == null || (!sr.checkGoodToSync() && !sr.isSync())) {
            return SyncStatus.DONE;
        }

        // The body is declared gzip-encoded JSON, and gzip replies are accepted.
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setContentEncoding(ContentCodingType.GZIP);
        httpHeaders.setAcceptEncoding(ContentCodingType.GZIP);
        httpHeaders.setContentType(new MediaType("application", "json"));

        HttpEntity<AbstractSyncRequest> request = new HttpEntity<>(sr, httpHeaders);

        if (LogUtils.logEnabled(context)) {
            LogUtils.log(context, "SyncRequest: " + sr);
        }

        ResponseEntity<? extends AbstractSyncResponse> responseEntity = restTemplate.exchange(uri, HttpMethod.POST, request, syncResponseClass);
        AbstractSyncResponse srp = responseEntity.getBody();

        // On DONE, only sync commands store the server's syncTime, but every request records the
        // success time and server user id, then lets afterSync work with the shared deferredDelete
        // stack.
        if(srp.status == SyncStatus.DONE) {
            if (sr.isSync()) {
                CommonPreferences.setSyncTime(context, srp.syncTime);
            }
            CommonPreferences.setLastSuccessfulSyncTime(context, new Date());
            CommonPreferences.setServerUserId(context, srp.userId);
            srp.afterSync(context, deferredDelete);
            // Batch null or -1 marks a single request, and NUM_OF_BATCHES - 1 the last batch;
            // earlier batches leave deferred records on the stack.
            if (sr.batch == null || sr.batch == -1 || sr.batch == NUM_OF_BATCHES - 1) {    // only do this for the final batch
                if (LogUtils.logEnabled(context)) {
                    LogUtils.log(context, "Handle deferredDelete: " + deferredDelete);
                }
                while (!deferredDelete.empty()) {
                    ActiveRecordBase ar = deferredDelete.pop();
                    if (ar != null) {
                        ar.deleteWithoutSync();
                    }
                }

            }
        }else if(srp.status == SyncStatus.FAILED){
            // Only a FAILED status is reported; other statuses are just returned.
            sendSyncFailureDate(context, new Date());
        }

        return srp.status;
    }

    /**
     * checkSyncFailureTime records the new date and returns the stored dates; under three, nothing
     * is sent. At three or more, the first three are sent as epoch millis with an Authorization
     * header of "<email> <password>". The stored dates are cleared only when the reply message is
     * "OK", so a later failure resends them. Errors are logged and swallowed, so reporting never
     * changes the sync result.
     */
    private static void sendSyncFailureDate(Context context, Date date) {
        List<Date> dates = CommonPreferences.checkSyncFailureTime(context, date);
        if (dates.size() < 3) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("syncStartDate1", dates.get(0).getTime());
            jsonObject.put("syncStartDate2", dates.get(1).getTime());
            jsonObject.put("syncStartDate3", dates.get(2).getTime());

            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setContentType(MediaType.APPLICATION_JSON);

            String userEmail = CommonPreferences.getUserEmailWithDefault(context);

            httpHeaders.add("Authorization", userEmail + " " + CommonPreferences.getWebPassword());

            HttpEntity<String> request = new HttpEntity<>(jsonObject.toString(), httpHeaders);
            String response = post(context, "/api/syncFailure", request, String.class);
            JSONObject jsonObectResp = new JSONObject(response);
            String message = jsonObectResp.getString("message");

            if ("OK".equals(message)) {
                CommonPreferences.clearSyncFailureTime(context);
            }
        } catch (Exception e) {
            Log.e("Sync", "sendSyncFailureDate failed", e);
        }
    }

    /**
     * syncRequestClass must be registered and instantiable by newInstance, which needs an
     * accessible no-argument constructor. prevSyncTime follows the same rule getUri uses.
     */
    private static AbstractSyncRequest newRequest(Context context, SyncCommand syncCommand) throws Exception {
        AbstractSyncRequest sr = syncRequestClass.newInstance();
        sr.command = syncCommand;
        sr.prevSyncTime = sr.isSync() ? new Date() : CommonPreferences.getSyncTime(context);
        sr.userId = CommonPreferences.getServerUserId(context);
        return sr;
    }

    /**
     * A single static stack shared by every submission; afterSync receives it, and a successful
     * final batch pops and deletes each non-null entry in LIFO order.
     */
    private static Stack<? extends ActiveRecordBase<?>> deferredDelete = new Stack<>();

    /**
     * Uses server index 0, so the path is resolved against the user server URL.
     */
    public static <T> T post(Context context, String path, Object request, Class<T> responseType) throws Exception {
        return post(0, context, path, request, responseType);
    }

    /**
     * With serverIndex 1 the path is used as a full URL; any other value appends it to the user
     * server URL.
     */
    public static <T> T post(int serverIndex, Context context, String path, Object request, Class<T> responseType) throws Exception {

        String url = (serverIndex == 1 ? path : getServerUrl(context, path));
        // log only the body so that headers such as Authorization stay out of the log
        LogUtils.log(context, "POST " + url + " " + (request instanceof HttpEntity ? ((HttpEntity<?>) request).getBody() : request));
        return restTemplate.postForObject(url, request, responseType);

    }

    public static <T> ResponseEntity<T> get(Context context, String path, HttpEntity<?> request, Class<T> responseType) throws Exception {
        return get(0, context, path, request, responseType);
    }

    /**
     * URLs follow the same serverIndex rule as post; only the path is logged.
     */
    public static <T> ResponseEntity<T> get(int serverIndex, Context context, String path, HttpEntity<?> request, Class<T> responseType) throws Exception {

        String url = (serverIndex == 1 ? path : getServerUrl(context, path));

        LogUtils.log(context, "GET " + path);
        return restTemplate.exchange(url,
                HttpMethod.GET, request,
                responseType);
    }

    /**
     * Always resolved against the user server URL; only the path is logged.
     */
    public static <T> ResponseEntity<T> put(Context context, String path, HttpEntity<?> request, Class<T> responseType) throws Exception {
        LogUtils.log(context, "PUT " + path);
        return restTemplate.exchange(getServerUrl(context, path),
                HttpMethod.PUT, request,
                responseType);
    }

    /**
     * Like put; this overload takes a path and HTTP entity, unlike the record-based delete
     * methods.
     */
    public static <T> ResponseEntity<T> delete(Context context, String path, HttpEntity<?> request, Class<T> responseType) throws Exception {

        LogUtils.log(context, "DELETE " + path);
        return restTemplate.exchange(getServerUrl(context, path),
                HttpMethod.DELETE, request,
                responseType);
    }

    /**
     * Receives the resulting status, or null when the operation threw or was not sent.
     */
    public interface SyncCallback {
        public void syncCall(SyncStatus syncStatus);
    }
}
