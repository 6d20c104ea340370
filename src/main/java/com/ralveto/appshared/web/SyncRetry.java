/*
 * Records the entities of a SAVE request, by class and id, in a persisted file so that they can be
 * sent again later. persist writes the file for SAVE requests. recreate reads it back when the
 * next SAVE request comes, reloads the entities, rebuilds a request from them and appends the
 * current one, deleting the file whether or not it held entries. SYNC and PUSH commands discard
 * the file without reading it.
 */
package com.ralveto.appshared.web;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyncRetry extends Persistable {
    /**
     * Equality is by class and id, which lets add skip an entity already listed.
     */
    private static class RetryEntity implements Serializable, Cloneable {
        private Class<?> clazz;
        private Long id;

        public boolean equals(Object o) {
            return o instanceof RetryEntity && ObjectUtils.equals(clazz, ((RetryEntity) o).clazz) &&
                    ObjectUtils.equals(id, ((RetryEntity) o).id);
        }
    }

    private List<RetryEntity> retries = new ArrayList<RetryEntity>();

    public SyncRetry() {
        forcePersist = true;
    }

    /**
     * Persist the entities of a SAVE request for a later retry.
     */
    public static void persist(Context context, AbstractSyncRequest request) {
        // Only SAVE requests are recorded; other commands leave any existing file as it is.
        if (request.command != AbstractSyncRequest.SyncCommand.SAVE) {
            return;
        }
        SyncRetry syncRetry = new SyncRetry();
        request.addToRetry(syncRetry);
        syncRetry.persist(context);
    }

    /**
     * Recreate requests from sync retry file if any.
     */
    public static AbstractSyncRequest recreate(Context context, AbstractSyncRequest currentRequest) throws Exception {
        if (currentRequest.command != AbstractSyncRequest.SyncCommand.SAVE) {
            if (currentRequest.command == AbstractSyncRequest.SyncCommand.SYNC ||
                    currentRequest.command == AbstractSyncRequest.SyncCommand.PUSH) {
                getPersistFile(context, SyncRetry.class).delete();
            }
            return currentRequest;
        }

        SyncRetry syncRetry = recreate(context, SyncRetry.class);
        // The file is deleted as soon as it is read, before the entities are loaded.
        getPersistFile(context, SyncRetry.class).delete();
        if (syncRetry == null || CollectionUtils.isEmpty(syncRetry.retries)) {
            return currentRequest;
        }
        List<ActiveRecordBase<?>> retryList = new ArrayList<ActiveRecordBase<?>>(syncRetry.retries.size());
        for (RetryEntity retry : syncRetry.retries) {
            ActiveRecordBase<?> retryEntity = ActiveRecordBase.load(context, (Class) retry.clazz, retry.id);
            retryList.add(retryEntity);
        }
        // The retried entities form the new request and the current request is appended after
        // them; for example, with two stored entities the rebuilt request holds those two, then
        // whatever append adds from the current request.
        AbstractSyncRequest retryRequest = Sync.syncRequestClass.newInstance();
        retryRequest.prepare(retryList);
        retryRequest.append(currentRequest);
        return retryRequest;
    }

    /**
     * Add entities to the retry.
     */
    public void add(List<? extends ActiveRecordBase<?>> entities) {
        // A null list is a no-op; duplicates by class and id are stored once.
        if (entities == null) {
            return;
        }
        for (ActiveRecordBase<?> entity : entities) {
            RetryEntity retryEntity = new RetryEntity();
            retryEntity.clazz = entity.getClass();
            retryEntity.id = entity.getId();
            if (!retries.contains(retryEntity)) {
                retries.add(retryEntity);
            }
        }
    }
}
