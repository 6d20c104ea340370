/*
 * Defines the base request for a sync exchange: shared parameters (command, previous sync time,
 * user id, batch) plus abstract steps that subclasses implement to build a request from entities,
 * split and merge batches, drop duplicates and record entities for retry.
 */
package com.ralveto.appshared.web;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;

import java.util.Date;
import java.util.List;

public abstract class AbstractSyncRequest {
    public static enum SyncCommand {SAVE, DELETE, SYNC, PUSH, SKIP, PARTIAL_SYNC}

    // params
    public SyncCommand command;
    public Date prevSyncTime;
    public Long userId;
    public Integer batch;

    public boolean isSync() {
        return isSync(command);
    }

    /**
     * True for SYNC, PUSH, SKIP and PARTIAL_SYNC; false for SAVE, DELETE and a null command.
     */
    public static boolean isSync(SyncCommand command) {
        return command == SyncCommand.SYNC || command == SyncCommand.PUSH
                || command == SyncCommand.SKIP || command == SyncCommand.PARTIAL_SYNC;
    }

    public abstract void prepare(List<ActiveRecordBase<?>> list) throws Exception;

    public abstract boolean checkGoodToSync();

    public abstract boolean prepareBatch(Context context, int batchIndex) throws Exception;

    public abstract AbstractSyncRequest getSubset(int batchIndex);

    public abstract List<ActiveRecordBase> deleteDuplicates(Context context);

    public abstract void addToRetry(SyncRetry retry);

    public abstract void append(AbstractSyncRequest next);

    /**
     * Copies only the four shared parameters; subclass data is left untouched.
     */
    protected void copyFrom(AbstractSyncRequest that) {
        this.command = that.command;
        this.prevSyncTime = that.prevSyncTime;
        this.userId = that.userId;
        this.batch = that.batch;
    }

}
