/*
 * Saves a subclass instance with Java serialization to a temp file named after its class, and
 * restores it later. persist writes at most once per PERSIST_INTERVAL unless forcePersist is set.
 * recreate reads the file back and deletes it if it cannot be read.
 */
package com.ralveto.appshared.type;

import android.content.Context;

import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.util.IOUtils;
import com.ralveto.util.ObjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Persists objects to a temp file. Cannot persist faster than {@link #PERSIST_INTERVAL}. */
public class Persistable implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private static final long PERSIST_INTERVAL = 3000;

	/**
	 * Not transient, so it is written along with the object and restored by recreate.
	 */
	private long lastPersistTime;
	/** if true, will persist at next attempt */
	public boolean forcePersist;

	protected static File getPersistFile (Context ctxt, Class<?> theEntity) {
		// The file is keyed by simple name only, so recreate must be given the same class whose
		// getClass() was used by persist.
		return FileUtils.getTempFile(ctxt, theEntity.getSimpleName() + ".tmp");

	}

	/**
	 * Throttles Persist.
	 */
	public void persist (Context ctxt) {
		// Persist cannot be called faster than PERSIST_INTERVAL.
		if (!forcePersist && System.currentTimeMillis() - lastPersistTime <= PERSIST_INTERVAL) {
			// After a write at 10000 ms, calls at 12500 and 13000 return here, and a call at 13001
			// writes.
			return;
		}
		// forcePersist is cleared before writeObject, so the saved copy holds false. The time is
		// stamped before writing, so a failed write still starts a new interval.
		forcePersist = false;
		lastPersistTime = System.currentTimeMillis();
		ObjectOutputStream output = null;
		try {
			// write
			File persistFile = getPersistFile(ctxt, getClass());
			output = new ObjectOutputStream(FileUtils.openFileOutput(ctxt, persistFile));
			output.writeObject(this);
			LogUtils.log(ctxt, "persisted " + this + " to " + persistFile);
		} catch (Exception e) {
			LogUtils.log(ctxt, "failed to persist " + ObjectUtils.getStackTrace(e));
		} finally {
			if (output != null) {
				IOUtils.closeQuietly(output);
			}
		}
	}

	/**
	 * Creates a persisted instance if possible.
	 */
	public static <T extends Persistable> T recreate (Context ctxt, Class<T> theEntity) {
		synchronized (theEntity) {
			File persistFile = getPersistFile(ctxt, theEntity);
			if (!persistFile.exists()) {
				return null;
			}
			T instance = null;
			ObjectInputStream in = null;
			try {
				// read
				in = new ObjectInputStream(new FileInputStream(persistFile));
				instance = (T) in.readObject();
				IOUtils.closeQuietly(in);
				LogUtils.log(ctxt, "Recreated from file: " + instance);
			} catch (Exception e) {
				LogUtils.log(ctxt, "failed to recreate " + ObjectUtils.getStackTrace(e));
				IOUtils.closeQuietly(in);
				// Deleting the unreadable file makes later calls return null at the exists check
				// instead of failing again.
				FileUtils.delete(persistFile);
				return null;
			}
			return instance;
		}
	}

}
