/*
 * Drives data exchange between the device and the web server through one shared RestTemplate.
 * Public entry points build a URI from the stored credentials, a time and client info, then hand
 * entity lists or whole-database commands to submit, which for SYNC and PUSH sends NUM_OF_BATCHES
 * batched requests followed by a DELETE pass. Each request first passes through SyncRetry to merge
 * earlier failed saves, and a SAVE is stored again for retry when offline, failing or throwing. A
 * PUSH_REQUIRED or SYNC_REQUIRED reply to a save escalates to a push or a full sync. The request
 * and response classes must be registered before any server call, since newRequest and every reply
 * depend on them.
 */
package com.ralveto.web;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.activeandroid.ActiveRecordBase;
import com.ralveto.CommonPreferences;
import com.ralveto.util.AndroidUtils;
import com.ralveto.web.AbstractSyncRequest.SyncCommand;
import com.ralveto.web.AbstractSyncResponse.SyncStatus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsAndroidClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.client.OkHttpClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

public class Sync {
	private static final String PROD_BASE_URL = "https://sync-service.example/web";

	private static final String DEV_BASE_URL = "https://sync-service.example/web";

	/**
	 * Built once at class load; building it also installs a process-wide default CookieHandler.
	 */
	private static final RestTemplate restTemplate = newRestTemplate();
	public static final int NUM_OF_BATCHES = 4;
	/**
	 * Five minutes (5 × 60000 ms), used as the read timeout and, where supported, the write
	 * timeout; the connect timeout is one minute.
	 */
	private static final int TIMEOUT = 60000 * 5;
	public static Class<? extends AbstractSyncRequest> syncRequestClass;
	public static Class<? extends AbstractSyncResponse> syncResponseClass;

	/**
	 * Shared across requests: afterSync fills it during batches, and submitSubset drains it only
	 * after the last batch, so deletions wait until every batch has been applied.
	 */
	private static Stack<? extends ActiveRecordBase<?>> deferredDelete = new Stack<ActiveRecordBase<?>>();

	private static RestTemplate newRestTemplate() {
		CookieHandler.setDefault( new CookieManager() );
		final RestTemplate restTemplate = new RestTemplate();
		ClientHttpRequestFactory requestFactory = restTemplate.getRequestFactory();
		// Only the factory type actually in use is configured; any other type keeps its defaults.
		if ( requestFactory instanceof HttpComponentsClientHttpRequestFactory ) {
			( (HttpComponentsClientHttpRequestFactory) requestFactory ).setReadTimeout( TIMEOUT );
		} else if ( requestFactory instanceof OkHttp3ClientHttpRequestFactory ) {
			( (OkHttp3ClientHttpRequestFactory) requestFactory ).setConnectTimeout( 60 * 1000 );
			( (OkHttp3ClientHttpRequestFactory) requestFactory ).setReadTimeout( TIMEOUT );
			( (OkHttp3ClientHttpRequestFactory) requestFactory ).setWriteTimeout( TIMEOUT );
		} else if ( requestFactory instanceof OkHttpClientHttpRequestFactory ) {
			( (OkHttpClientHttpRequestFactory) requestFactory ).setConnectTimeout( 60 * 1000 );
			( (OkHttpClientHttpRequestFactory) requestFactory ).setReadTimeout( TIMEOUT );
			( (OkHttpClientHttpRequestFactory) requestFactory ).setWriteTimeout( TIMEOUT );
		} else if ( requestFactory instanceof SimpleClientHttpRequestFactory ) {
			( (SimpleClientHttpRequestFactory) requestFactory ).setReadTimeout( TIMEOUT );
		} else if ( requestFactory instanceof HttpComponentsAndroidClientHttpRequestFactory ) {
			( (HttpComponentsAndroidClientHttpRequestFactory) requestFactory ).setReadTimeout( TIMEOUT );
		}
		// Placed first so plain strings are read and written as UTF-8 before another converter can
		// claim them; the JSON converter is appended last.
		restTemplate.getMessageConverters().add( 0, new StringHttpMessageConverter( Charset.forName( "UTF-8" ) ) );
		restTemplate.getMessageConverters().add( new MappingJacksonHttpMessageConverter() );
		return restTemplate;
	}

	public static void registerSyncRequestClass(Class<? extends AbstractSyncRequest> requestClass) {
		syncRequestClass = requestClass;
	}

	public static void registerSyncResponseClass(Class<? extends AbstractSyncResponse> responseClass) {
		syncResponseClass = responseClass;
	}

	public static SyncStatus checkLogin(Context c, String email, String pass) throws Exception {
		return query( c, getUri( c, email, pass, CommonPreferences.getSyncTime( c ), null ) );
	}

	public static SyncStatus checkLogin(Context c) throws Exception {
		return query( c, getUri( c, CommonPreferences.getUserEmail(), CommonPreferences.getWebPassword(),
				CommonPreferences.getSyncTime( c ), null ) );
	}

	/** @return sync status */
	private static SyncStatus query(Context c, URI uri) throws Exception {
		// An interrupted thread gets null, which SyncStatus maps to the cancelled title and
		// message.
		if ( Thread.currentThread().isInterrupted() ) {
			return null;
		}
		if ( uri == null ) {
			// user hasn't logged in or the connection is blocked
			return SyncStatus.NOT_LOGGED_IN;
		}
		// query server for status/login
		AbstractSyncResponse r = restTemplate.getForObject( uri, syncResponseClass );
		// The lock flag is stored from every reply, whatever its status.
		CommonPreferences.setUserLocked( c, r.locked );
		return r.status;
	}

	public static Integer linkedVehicleMaxOdometer(Context c, Long vehicleServerId) throws Exception {
		Integer maxOdometer = null;
		// With no command, the URI time is the stored sync time, and the vehicle id becomes the
		// last path segment.
		URI uri = getUri( c, null, vehicleServerId );
		if ( uri != null && AndroidUtils.isInternetOn( c ) ) {
			AbstractSyncResponse r = restTemplate.getForObject( uri, syncResponseClass );
			maxOdometer = r.vehicleMaxOdometer;
		}
		return maxOdometer;
	}

	// save method
	public static SyncStatus save(ActiveRecordBase<?> e) throws Exception {
		Context c = e.getContext();
		if ( e == null || getUri( c, SyncCommand.SAVE ) == null ) {
			// user hasn't logged in or the connection is blocked
			return SyncStatus.NOT_LOGGED_IN;
		}
		// push changes to server
		SyncStatus status = submitSingle( c, e, SyncCommand.SAVE );

		// Route entities get only the single submit; a push or sync asked for by the server is not
		// started for them.
		if ( !"Route".equals( e.getClass().getSimpleName() ) ) {
			if ( status == SyncStatus.PUSH_REQUIRED ) {
				status = push( c );
			} else if ( status == SyncStatus.SYNC_REQUIRED ) {
				status = sync( c );
			}
		}
		return status;
	}

	// save method
	public static SyncStatus save(List<ActiveRecordBase<?>> toBeSynced) throws Exception {
		// The last entity supplies the context; an empty list throws IndexOutOfBoundsException
		// here.
		ActiveRecordBase<?> e = toBeSynced.get( toBeSynced.size() - 1 );
		Context c = e.getContext();
		if ( e == null || getUri( c, SyncCommand.SAVE ) == null ) {
			// user hasn't logged in or the connection is blocked
			return SyncStatus.NOT_LOGGED_IN;
		}
		// push changes to server
		SyncStatus status = submit( c, toBeSynced, SyncCommand.SAVE );

		if ( status == SyncStatus.PUSH_REQUIRED ) {
			status = push( c );
		} else if ( status == SyncStatus.SYNC_REQUIRED ) {
			status = sync( c );
		}
		return status;
	}

	public static SyncStatus submitRetry(Context c) throws Exception {
		// Returns null without sending unless syncing is allowed, the device is online and a retry
		// file can be read back.
		if ( !CommonPreferences.canSync() || !AndroidUtils.isInternetOn( c )
				|| SyncRetry.recreate( c, SyncRetry.class ) == null ) {
			return null;
		}
		SyncStatus status = null;
		if ( getUri( c, SyncCommand.SAVE ) == null ) {
			// user hasn't logged in or the connection is blocked
			status = SyncStatus.NOT_LOGGED_IN;
		} else {
			// An empty list still goes through submit, where SyncRetry.recreate merges the stored
			// retry entities into the request.
			status = submit( c, new LinkedList<ActiveRecordBase<?>>(), SyncCommand.SAVE );
			if ( status == SyncStatus.PUSH_REQUIRED ) {
				status = push( c );
			} else if ( status == SyncStatus.SYNC_REQUIRED ) {
				status = sync( c );
			}
		}
		return status;
	}

	// delete one entity
	public static SyncStatus delete(ActiveRecordBase<?> e) throws Exception {
		Context c = e.getContext();
		if ( e == null || getUri( c, SyncCommand.DELETE ) == null ) {
			// user hasn't logged in or the connection is blocked
			return SyncStatus.NOT_LOGGED_IN;
		}
		// push changes to server
		SyncStatus status = submitSingle( c, e, SyncCommand.DELETE );
		if ( !"Route".equals( e.getClass().getSimpleName() ) ) {
			if ( status == SyncStatus.PUSH_REQUIRED ) {
				status = push( c );
			} else if ( status == SyncStatus.SYNC_REQUIRED ) {
				status = sync( c );
			}
		}
		return status;
	}

	/** submit changes made on this device to server */
	public static SyncStatus sync(final Context c) throws Exception {
		// A SYNC answered with PUSH_REQUIRED escalates to a push.
		SyncStatus s = submit( c, null, SyncCommand.SYNC );
		if ( s == SyncStatus.PUSH_REQUIRED ) {
			s = push( c );
		}
		return s;
	}

	/** overrides server data with this device's data */
	public static SyncStatus push(Context c) throws Exception {
		return submit( c, null, SyncCommand.PUSH );
	}

	/**
	 * Sends one DELETE covering whatever prepareBatch(-1) selects, without an entity list.
	 */
	public static SyncStatus delete(Context c) throws Exception {
		return submit( c, null, SyncCommand.DELETE );
	}

	private static URI getUri(Context c, SyncCommand command) {
		return getUri( c, command, null );
	}

	/** gets request URI */
	private static URI getUri(Context c, SyncCommand command, Long vehicleServerId) {
		if ( !CommonPreferences.canSync() ) {
			return null;
		}
		// SYNC and PUSH send the current time; other commands send the last stored sync time.
		Date d = AbstractSyncRequest.isSync( command ) ? new Date() : CommonPreferences.getSyncTime( c );
		return getUri( c, CommonPreferences.getUserEmail(), CommonPreferences.getWebPassword(), d, vehicleServerId );
	}

	private static URI getUri(Context c, String uid, String pwd, Date date, Long vehicleServerId) {
		// Missing context or credentials yield null, which callers treat as not logged in.
		if ( c == null || uid == null || pwd == null ) {
			return null;
		}
		String baseUrl = AndroidUtils.isDebug( c ) ? PROD_BASE_URL : PROD_BASE_URL;
		// Path layout is base/sync/{email}/{password}/{millis}/{client info}[/vehicle id], with
		// email and password URI-encoded.
		String uriString = new StringBuilder( baseUrl ).append( "/sync/" ).append( Uri.encode( uid ) ).append( '/' )
				.append( Uri.encode( pwd ) )
				.append( '/' ).append( date.getTime() ).append( '/' ).append( AndroidUtils.getClientInfo( c ) )
				.append( vehicleServerId == null ? "" : "/" + vehicleServerId ).toString();
		return URI.create( uriString );
	}

	private static SyncStatus submitSingle(Context c, ActiveRecordBase<?> toBeSynced, SyncCommand command)
			throws Exception {
		final List<ActiveRecordBase<?>> toBeSyncedList = new ArrayList<ActiveRecordBase<?>>( 1 );
		toBeSyncedList.add( toBeSynced );
		return submit( c, toBeSyncedList, command );
	}

	private static SyncStatus submit(final Context c, final List<ActiveRecordBase<?>> toBeSynced,
			SyncCommand command) throws Exception {
		URI uri = getUri( c, command );
		if ( uri == null ) {
			// user hasn't logged in or the connection is blocked
			PaymentPlan paymentPlan = CommonPreferences.getPaymentPlan();
			// No password gives NOT_LOGGED_IN. With a password but sync not allowed, ENTERPRISE
			// and BUSINESS plans also get NOT_LOGGED_IN and any other plan gets APP_ONLY.
			return CommonPreferences.getWebPassword() == null ? SyncStatus.NOT_LOGGED_IN
					: paymentPlan == PaymentPlan.ENTERPRISE || paymentPlan == PaymentPlan.BUSINESS
							? SyncStatus.NOT_LOGGED_IN
							: SyncStatus.APP_ONLY;
		}
		SyncStatus status = null;
		try {
			if ( AbstractSyncRequest.isSync( command ) ) {
				// 1. Get changes from server.
				for ( int batch = 0; batch < NUM_OF_BATCHES; batch++ ) {
					final AbstractSyncRequest request = newRequest( c, command );
					request.batch = batch;
					request.prepareBatch( c, batch );
					// 2. Save changes from server.
					status = submit( c, uri, request );
					if ( status != SyncStatus.DONE ) {
						return status;
					}
				}
				// 3. Delete entities deleted on the server side.
				final AbstractSyncRequest request = newRequest( c, SyncCommand.DELETE );
				// -1 means the full.
				if ( request.prepareBatch( c, -1 ) ) {
					// Sent only when prepareBatch(-1) reports work; otherwise the run ends as DONE
					// without a request.
					status = submit( c, uri, request );
				} else {
					status = SyncStatus.DONE;
				}
			} else {
				final AbstractSyncRequest request;
				// Given entities go out as one request; a null list means the command covers
				// whatever prepareBatch(-1) selects.
				if ( toBeSynced != null ) {
					request = newRequest( c, command );
					request.prepare( toBeSynced );
					status = submit( c, uri, request );
				} else {
					request = newRequest( c, command );
					// -1 means the full.
					if ( request.prepareBatch( c, -1 ) ) {
						status = submit( c, uri, request );
					} else {
						status = SyncStatus.DONE;
					}
				}
			}
		} catch ( Exception e ) {
			// For a 5xx reply, the server's body is added to the log before the exception is
			// rethrown to the caller.
			String err = e instanceof HttpServerErrorException
					? ( (HttpServerErrorException) e ).getResponseBodyAsString() : "";
			Log.e( "Sync", command + " failed. " + err, e );
			throw e;
		}
		return status;
	}

	/** @return sync status, or null if the request was not sent */
	private static SyncStatus submit(Context c, URI uri, AbstractSyncRequest request0) throws Exception {
		SyncStatus status = null;
		// A SAVE may come back replaced by a request holding earlier failed entities plus this
		// one; SYNC and PUSH clear the retry file.
		final AbstractSyncRequest request = SyncRetry.recreate( c, request0 );
		// Offline or interrupted requests are not sent; the status stays null and a SAVE is stored
		// for retry.
		if ( !Thread.currentThread().isInterrupted() && AndroidUtils.isInternetOn( c ) ) {
			// Stores the context in ActiveRecordBase's thread-local for this thread while replies
			// are handled.
			ActiveRecordBase.threadLocalContext.set( c );
			try {
				status = SyncStatus.DONE;
				if ( request.command == SyncCommand.SAVE ) {
					// A SAVE is split into NUM_OF_BATCHES subsets from getSubset, stopping at the
					// first non-DONE reply; a null subset counts as DONE.
					for ( int batch = 0; batch < NUM_OF_BATCHES; batch++ ) {
						AbstractSyncRequest batchReq = request.getSubset( batch );
						status = submitSubset( c, uri, batchReq );
						if ( status != SyncStatus.DONE ) {
							break;
						}
					}
				} else {
					status = submitSubset( c, uri, request );
				}
				// FAILED replies and thrown exceptions both store a SAVE for retry; other non-DONE
				// statuses do not.
				if ( status == SyncStatus.FAILED ) {
					SyncRetry.persist( c, request );
				}
			} catch ( Exception e ) {
				SyncRetry.persist( c, request );
				throw e;
			}
		} else {
			SyncRetry.persist( c, request );
		}
		return status;
	}

	private static SyncStatus submitSubset(Context c, URI uri, AbstractSyncRequest request) throws Exception {
		// A null subset, or a non-sync request that checkGoodToSync rejects, is skipped and counts
		// as DONE; a non-null SYNC or PUSH request is always posted.
		if ( request == null || !request.checkGoodToSync() && !request.isSync() ) {
			return SyncStatus.DONE;
		}
		final AbstractSyncResponse response;
		response = restTemplate.postForObject( uri, request, syncResponseClass );
		if ( response.status == SyncStatus.DONE ) {
			if ( request.isSync() ) {
				// Only SYNC and PUSH advance the stored sync time, setting it to the time the
				// server returned.
				CommonPreferences.setSyncTime( c, response.syncTime );
			}
			CommonPreferences.setLastSuccessfulSyncTime( c, new Date() );
			CommonPreferences.setServerUserId( c, response.userId );
			response.afterSync( c, deferredDelete );
			// A batch of null, -1 or NUM_OF_BATCHES - 1 (3) marks the last request of a run, so
			// the deferred deletions happen once per run.
			if ( request.batch == null || request.batch == -1 || request.batch == NUM_OF_BATCHES - 1 ) {
				// Delete the deferred entities once the last batch is done.
				while ( !deferredDelete.empty() ) {
					ActiveRecordBase<?> derived = deferredDelete.pop();
					if ( derived != null ) {
						// Popped entities are deleted with deleteWithoutSync, and null entries are
						// skipped.
						derived.deleteWithoutSync();
					}
				}
			}
		}
		return response.status;
	}

	private static AbstractSyncRequest newRequest(Context c, SyncCommand command) throws Exception {
		// Requires registerSyncRequestClass to have been called, and the class needs an accessible
		// no-argument constructor.
		final AbstractSyncRequest request = syncRequestClass.newInstance();
		request.command = command;
		// Uses the same time rule as getUri: the current time for SYNC and PUSH, the stored sync
		// time otherwise.
		request.prevSyncTime = request.isSync() ? new Date() : CommonPreferences.getSyncTime( c );
		return request;
	}

	public static <T> T post(Context c, String relativeUrl, Object request, Class<T> clazz) throws Exception {
		// relativeUrl is appended straight to the base URL, so it must carry its own leading
		// slash.
		String baseUrl = AndroidUtils.isDebug( c ) ? PROD_BASE_URL : PROD_BASE_URL;
		return restTemplate.postForObject( new StringBuilder( baseUrl ).append( relativeUrl ).toString(), request,
				clazz );
	}
}
