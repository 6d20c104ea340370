/*
 * Records the class and id of entities whose SAVE could not be delivered, persists them to a file,
 * and on the next SAVE rebuilds a request by reloading those entities and appending the new
 * request to it. SYNC and PUSH discard the file, and each request subclass decides through
 * addToRetry which entities are recorded.
 */
package com.ralveto.web;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;
import com.ralveto.type.Persistable;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.web.AbstractSyncRequest.SyncCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Retry the failed entities.
 */
public class SyncRetry extends Persistable {
	/**
	 * Identifies an entity by class and id only; equals lets add skip duplicates through
	 * List.contains.
	 */
	private static class RetryEntity implements Serializable, Cloneable {
		private Class<?> clazz;
		private Long id;

		@Override
		public boolean equals(Object obj) {
			if ( obj instanceof RetryEntity ) {
				RetryEntity o = (RetryEntity) obj;
				return ObjectUtils.equals( clazz, o.clazz ) && ObjectUtils.equals( id, o.id );
			}
			return false;
		}
	}

	private List<RetryEntity> retries = new ArrayList<RetryEntity>();

	public SyncRetry() {
		forcePersist = true;
	}

	/** persists request entities for retry later */
	public static void persist(Context c, AbstractSyncRequest request) {
		// Only SAVE requests are recorded; DELETE, SYNC and PUSH requests are dropped when they
		// fail.
		if ( request.command == SyncCommand.SAVE ) {
			SyncRetry retry = new SyncRetry();
			request.addToRetry( retry );
			retry.persist( c );
		}
	}

	public static AbstractSyncRequest recreate(Context c, AbstractSyncRequest request) throws Exception {
		if ( request.command == SyncCommand.SAVE ) {
			SyncRetry retry = recreate( c, SyncRetry.class );
			// The file is removed once read, so the same retries are merged only once; a later
			// failure writes them back through persist.
			getPersistFile( c, SyncRetry.class ).delete();
			if ( retry != null && !CollectionUtils.isEmpty( retry.retries ) ) {
				List<ActiveRecordBase<?>> entities = new ArrayList<ActiveRecordBase<?>>( retry.retries.size() );
				for ( RetryEntity ent : retry.retries ) {
					entities.add( ActiveRecordBase.load( c, ent.clazz, ent.id ) );
				}
				AbstractSyncRequest retryReq = Sync.syncRequestClass.newInstance();
				retryReq.prepare( entities );
				// Retried entities come first, and the new request's content is appended after
				// them.
				retryReq.append( request );
				request = retryReq;
			}
		} else if ( request.command == SyncCommand.SYNC || request.command == SyncCommand.PUSH ) {
			getPersistFile( c, SyncRetry.class ).delete();
		}
		return request;
	}

	public void add(List<? extends ActiveRecordBase<?>> entities) {
		if ( entities == null ) {
			return;
		}
		for ( ActiveRecordBase<?> entity : entities ) {
			RetryEntity retry = new RetryEntity();
			retry.clazz = entity.getClass();
			retry.id = entity.getId();
			// contains uses RetryEntity.equals, so the same class and id added twice is stored
			// once.
			if ( !retries.contains( retry ) ) {
				retries.add( retry );
			}
		}
	}
}
