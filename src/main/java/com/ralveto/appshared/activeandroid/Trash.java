package com.ralveto.appshared.activeandroid;

import android.content.Context;

import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.util.Objects;

import java.util.Date;

/**
 * Table that contains records to delete from the server.
 */
@Table(name = "Trash")
public class Trash extends ActiveRecordBase<Trash> {
	
	@Column(name = "className")
	public String className;
	
	public Trash() {
	}
	
	public Trash(Context context) {
		super(context);
	}
	
	@Override
	public String toString() {
		return matchingKey().toString();
	}
	
	/**
	 * Add the given record to the trash.
	 */
	public static void add(ActiveRecordBase<?> obj) {
		// A record with no serverId has no server copy to delete, so nothing is queued.
		if (obj == null || obj.serverId == null) {
			return;
		}
		
		Trash trash = new Trash(obj.getContext());
		// Uses the simple class name. remove and isInTrash query with the same form, so they must
		// stay in step.
		trash.className = obj.getClass().getSimpleName();
		trash.serverId = obj.serverId;
		trash.syncTime = new Date();
		trash.saveWithoutSync();
	}
	
	/**
	 * Remove the given record from the trash.
	 */
	public static void remove(Context context, ActiveRecordBase<?> obj) {
		if (obj == null || obj.serverId == null) {
			return;
		}
		
		String serverIdStr = String.valueOf(obj.serverId);
		String className = obj.getClass().getSimpleName();
		// Deletes every matching entry, so an entry added more than once is fully cleared.
		for (Trash trash : query(context, Trash.class, null, "serverId = " + serverIdStr + " AND className = '" + className + "'")) {
			trash.deleteWithoutSync();
		}
	}
	
	////////////////
	// MERGAGABLE //
	////////////////
	
	@Override
	public boolean mergeAndDelete(Trash consumeEntity, boolean surviveKeepSync) {
		// An equal entry is kept and false is returned. Otherwise this entry is deleted rather
		// than merged.
		if (equals(consumeEntity)) {
			return false;
		}
		
		this.deleteWithoutSync();
		return true;
	}
	
	@Override
	public boolean isGoodToSync() {
		return true;
	}
	
	@Override
	public Object matchingKey() {
		// Gives a key like "Item:42". matchClientEntity compares the same two fields.
		return className + ":" + serverId;
	}
	
	@Override
	public boolean matchClientEntity(Trash other) {
		return Objects.equals(className, other.className) && Objects.equals(serverId, other.serverId);
	}
	
	/**
	 * Check if a trash record exists with the given record's serverId and class name (doesn't have to be the actual same record).
	 */
	public static <T extends ActiveRecordBase<T>> boolean isInTrash(Context context, T obj) {
		String serverIdStr = String.valueOf(obj.serverId);
		String className = obj.getClass().getSimpleName();
		return querySingle(context, Trash.class, new String[]{"serverId"}, " serverId = " + serverIdStr + " AND className = '" + className + "'") != null;
	}
}
