package com.ralveto.appshared.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralveto.appshared.serializer.IntArraySerializer;
import com.ralveto.appshared.serializer.IntervalSerializer;
import com.ralveto.appshared.web.SyncJob;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the app's Application: holds the SQLite database of the records, the cache of loaded
 * records and the background executors. Subclasses add their record classes in getEntityClasses
 * and their serializers in getParsers; the database gets a table for each record class, and a
 * column for each of its @Column fields, when it is first opened.
 */
public class Application extends android.app.Application {
	private static final String DATABASE_NAME = "Application.db";

	private SQLiteDatabase mDatabase;
	private HashMap<Class<?>, TypeSerializer> mParsers;
	/** Loaded records by class and id. */
	private final Map<Class<?>, Map<Long, ActiveRecordBase<?>>> mEntities = new HashMap<Class<?>, Map<Long, ActiveRecordBase<?>>>();
	/** Sync jobs and backgroundSync calls run one at a time, in order. */
	private final ExecutorService mSyncExecutor = Executors.newSingleThreadExecutor();
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static Application getApplication(Context context) {
		return (Application) context.getApplicationContext();
	}

	/**
	 * The record classes that get a table. Subclasses add theirs to this list.
	 */
	public List<Class<?>> getEntityClasses() {
		List<Class<?>> entities = new ArrayList<Class<?>>();
		entities.add(Trash.class);
		return entities;
	}

	/**
	 * The serializers by the field type they store. Subclasses add theirs to this map.
	 */
	public HashMap<Class<?>, TypeSerializer> getParsers() {
		HashMap<Class<?>, TypeSerializer> parsers = new HashMap<Class<?>, TypeSerializer>();
		TypeSerializer utilDate = new UtilDateSerializer();
		parsers.put(utilDate.getDeserializedType(), utilDate);
		TypeSerializer sqlDate = new SqlDateSerializer();
		parsers.put(sqlDate.getDeserializedType(), sqlDate);
		TypeSerializer intArray = new IntArraySerializer();
		parsers.put(intArray.getDeserializedType(), intArray);
		TypeSerializer interval = new IntervalSerializer();
		parsers.put(interval.getDeserializedType(), interval);
		return parsers;
	}

	public synchronized TypeSerializer getParserForType(Class<?> type) {
		if (mParsers == null) {
			mParsers = getParsers();
		}
		return mParsers.get(type);
	}

	public File getDatabaseFile() {
		return getDatabasePath(DATABASE_NAME);
	}

	/**
	 * Opens the database on first use, and brings its tables up to the record classes.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			File file = getDatabaseFile();
			file.getParentFile().mkdirs();
			mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
			for (Class<?> type : getEntityClasses()) {
				createOrUpdateTable(mDatabase, type);
			}
		}
		return mDatabase;
	}

	/**
	 * Creates the table of the record class, or adds the columns it lacks.
	 */
	private void createOrUpdateTable(SQLiteDatabase db, Class<?> type) {
		String table = ReflectionUtils.getTableName(this, type);
		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
		}
		cursor.close();
		StringBuilder create = new StringBuilder();
		for (Field field : ReflectionUtils.getTableFields(this, type)) {
			String column = ReflectionUtils.getColumnName(this, field);
			String definition = "Id".equals(column) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : getColumnType(field.getType());
			if (existing.isEmpty()) {
				create.append(create.length() == 0 ? "" : ", ").append(column).append(' ').append(definition);
			} else if (!existing.contains(column.toLowerCase())) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + definition);
			}
		}
		if (existing.isEmpty()) {
			db.execSQL("CREATE TABLE " + table + " (" + create + ")");
		}
	}

	private String getColumnType(Class<?> type) {
		TypeSerializer serializer = getParserForType(type);
		if (serializer != null) {
			type = serializer.getSerializedType().getType();
		}
		if (type == String.class || type == Character.class || type == char.class) {
			return "TEXT";
		}
		if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	// ----------------------------------------------------------------- cache of loaded records

	public ActiveRecordBase<?> getEntity(Class<?> type, long id) {
		synchronized (mEntities) {
			Map<Long, ActiveRecordBase<?>> entities = mEntities.get(type);
			return entities == null ? null : entities.get(id);
		}
	}

	/**
	 * The loaded records of the class, or null when none is loaded.
	 */
	public Collection<ActiveRecordBase<?>> getEntities(Class<?> type) {
		synchronized (mEntities) {
			Map<Long, ActiveRecordBase<?>> entities = mEntities.get(type);
			return entities == null || entities.isEmpty() ? null : new ArrayList<ActiveRecordBase<?>>(entities.values());
		}
	}

	public void putEntity(ActiveRecordBase<?> entity) {
		if (entity.getId() == null) {
			return;
		}
		synchronized (mEntities) {
			Map<Long, ActiveRecordBase<?>> entities = mEntities.get(entity.getClass());
			if (entities == null) {
				entities = new HashMap<Long, ActiveRecordBase<?>>();
				mEntities.put(entity.getClass(), entities);
			}
			entities.put(entity.getId(), entity);
		}
	}

	public void removeEntity(ActiveRecordBase<?> entity) {
		synchronized (mEntities) {
			Map<Long, ActiveRecordBase<?>> entities = mEntities.get(entity.getClass());
			if (entities != null && entity.getId() != null) {
				entities.remove(entity.getId());
			}
		}
	}

	public void removeEntities(Class<?> type) {
		synchronized (mEntities) {
			mEntities.remove(type);
		}
	}

	/**
	 * The record of the class that has this serverId, or null.
	 */
	public <E extends ActiveRecordBase<E>> E getEntityByServerId(Class<E> type, Long serverId) {
		if (serverId == null) {
			return null;
		}
		Cursor cursor = openDatabase().query(ReflectionUtils.getTableName(this, type), new String[] { "Id" },
				"serverId=?", new String[] { serverId.toString() }, null, null, "Id", "1");
		try {
			return cursor.moveToFirst() ? ActiveRecordBase.load(this, type, cursor.getLong(0)) : null;
		} finally {
			cursor.close();
		}
	}

	// ----------------------------------------------------------------- background work

	/**
	 * Runs the job on a background thread. SyncJobs run one after another, in the order given.
	 */
	public Future<?> runBackground(Runnable job) {
		return job instanceof SyncJob ? mSyncExecutor.submit(job) : mExecutor.submit(job);
	}

	/**
	 * Runs the job in turn with the SyncJobs.
	 */
	public <T> Future<T> backgroundSync(Callable<T> job) {
		return mSyncExecutor.submit(job);
	}
}
