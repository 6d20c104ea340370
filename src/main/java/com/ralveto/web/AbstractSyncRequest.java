/*
 * Base for a sync request sent to the server. Subclasses fill it with entities, split it into
 * batch subsets and merge it with retried work, while the shared fields carry the command, time,
 * user and batch index.
 */
package com.ralveto.web;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;

import java.util.Date;
import java.util.List;

public abstract class AbstractSyncRequest {
	public enum SyncCommand {
		SAVE,
		DELETE,
		SYNC,
		PUSH;
	}

	public SyncCommand command;
	public Date prevSyncTime;
	public Long userId;
	public Integer batch;

	public boolean isSync() {
		return isSync(command);
	}

	public static boolean isSync(SyncCommand command) {
		// SYNC and PUSH count as full syncs, while SAVE and DELETE act on chosen entities. A null
		// command counts as neither.
		return command == SyncCommand.SYNC || command == SyncCommand.PUSH;
	}

	public abstract void prepare(List<ActiveRecordBase<?>> toBeSynced) throws Exception;

	public abstract boolean prepareBatch(Context context, int batch) throws Exception;

	public abstract boolean checkGoodToSync();

	public abstract AbstractSyncRequest getSubset(int batch);

	protected void copyFrom(AbstractSyncRequest req) {
		this.command = req.command;
		this.prevSyncTime = req.prevSyncTime;
		this.userId = req.userId;
		this.batch = req.batch;
	}

	public abstract void addToRetry(SyncRetry retry);

	public abstract void append(AbstractSyncRequest another);
}
