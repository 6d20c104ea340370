/*
 * Base for records stored as SQLite rows: each subclass maps its column fields to a table through
 * reflection and keeps an entity cache in the Application up to date. setContext binds the
 * Application and table name, and instance save, delete and getMany dereference both, so it must
 * run first, either through the Context constructor or through an overload that takes a context.
 * Writes go to the local database first, then, when CommonPreferences allows syncing, to Sync in a
 * background job or under a progress dialog. Static queries turn cursor rows into entities through
 * processCursor and loadFromCursor, which also put each one in the cache. Deletions are added to
 * Trash before the row is removed.
 */
package com.ralveto.appshared.activeandroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@SuppressWarnings("rawtypes")
public abstract class ActiveRecordBase<T extends ActiveRecordBase<T>> implements Serializable,
		Cloneable {

	/**
	 * Fallback for getContext when no Application is bound; as a ThreadLocal it only holds a value
	 * on the thread that set it.
	 */
	public static final ThreadLocal<Context> threadLocalContext = new ThreadLocal<Context>();

	/**
	 * Id clientId
	 */
	@Column(name = "Id")
	private Long mId;

	/**
	 * It is used for relationship between client and server.
	 */
	@Column(name = "serverId")
	public Long serverId;

	@Column(name = "syncTime")
	public Date syncTime;

	/**
	 * Transient, so a deserialized record has no Application until setContext is called again.
	 */
	protected transient Application mApplication;

	/**
	 * TableName
	 */
	private String mTableName;

	public ActiveRecordBase() {
	}

	public ActiveRecordBase(Context context) {
		this();
		setContext(context);
	}

	/**
	 * Binds both mApplication and mTableName; every instance database method relies on the pair.
	 */
	public void setContext(Context context) {
		mApplication = Application.getApplication(context);
		mTableName = ReflectionUtils.getTableName(mApplication, getClass());
	}

	public static Long getId(ActiveRecordBase activeRecord) {
		return activeRecord == null ? null : activeRecord.getId();
	}

	/**
	 * The client-side row id is exposed to JSON as clientId, which keeps it apart from serverId.
	 */
	@JsonProperty("clientId")
	public Long getId() {
		return mId;
	}

	@JsonProperty("clientId")
	public void setId(Long mId) {
		this.mId = mId;
	}

	/**
	 * Prefers the bound Application and otherwise falls back to the thread-local context, which
	 * may be null.
	 */
	@JsonIgnore
	public Context getContext() {
		if (mApplication != null) {
			return mApplication;
		}
		return threadLocalContext.get();
	}

	@JsonIgnore
	public String getTableName() {
		return mTableName;
	}

	@JsonIgnore
	public boolean isNew() {
		return mId == null;
	}

	@JsonIgnore
	public boolean isNotNew() {
		return mId != null;
	}

	public void delete() {
		// Trash.add runs before deleteWithoutSync clears mId, so Trash still sees the record with
		// its id.
		Trash.add(this);
		deleteWithoutSync();
		if (CommonPreferences.canSync(mApplication)) {
			mApplication.runBackground(new SyncJob() {
				@Override
				public void run() {
					try {
						Sync.delete(ActiveRecordBase.this);
					} catch (Exception e) {
						// If the server delete fails, a Location record is taken back out of Trash
						// when location sharing is set; any other failure is swallowed and the
						// record stays in Trash.
						if ("Location".equals(mTableName)
								&& !TextUtils.isEmpty(CommonPreferences.getLocationSharing(getContext()))) {
							// Ignore delete location.
							Trash.remove(getContext(), ActiveRecordBase.this);
						}
					}
				}
			});
		}
	}

	/**
	 * The callback gets the delete status, or null when the sync throws or syncing is disabled.
	 */
	public void delete(Sync.SyncCallback callback) {
		Trash.add(this);
		deleteWithoutSync();
		if (CommonPreferences.canSync(mApplication)) {
			mApplication.runBackground((SyncJob) () -> {
				try {
					AbstractSyncResponse.SyncStatus deleteStatus = Sync.delete(this);
					callback.syncCall(deleteStatus);
				} catch (Exception e) {
					callback.syncCall(null);
				}
			});
		} else {
			callback.syncCall(null);
		}
	}

	/**
	 * Unlike the SyncCallback overload, this one never invokes the callback when syncing is
	 * disabled.
	 */
	public void delete(final Activity activity, String title, String message,
					   final OnSyncCallback callback) {
		setContext(activity);
		Trash.add(this);
		deleteWithoutSync();
		if (CommonPreferences.canSync(mApplication)) {
			ViewUtils.showProgressDialog(activity, title, message, new SyncJob() {
				@Override
				public void run() {
					try {
						callback.onSyncComplete(Sync.delete(ActiveRecordBase.this));
					} catch (Exception e) {
						callback.onSyncComplete(null);
					}
				}
			});
		}
	}

	/**
	 * Does nothing for an unsaved record. Otherwise it removes the row by Id and drops the record
	 * from the cache, then clears mId, so the object reads as new again and a later save inserts a
	 * fresh row.
	 */
	public void deleteWithoutSync() {
		if (mId == null) {
			return;
		}
		SQLiteDatabase db = mApplication.openDatabase();
		db.delete(mTableName, "Id=?", new String[] { mId.toString() });
		mApplication.removeEntity(this);
		LogUtils.log(getContext(), "Deleted " + getClass().getSimpleName() + "[" + this + "]");
		mId = null;
	}

	public void save(Context context) {
		setContext(context);
		save();
	}

	/**
	 * With sync false, syncTime is not refreshed either, because saveWithoutSync only stamps it
	 * when it is null.
	 */
	public void save(boolean sync) {
		if (sync) {
			save();
		} else {
			saveWithoutSync();
		}
	}

	public void save() {
		// syncTime is restamped on every synced save. A failed server save is ignored, and the
		// local row stays written.
		syncTime = new Date();
		saveWithoutSync();
		if (CommonPreferences.canSync(mApplication)) {
			mApplication.runBackground(new SyncJob() {
				@Override
				public void run() {
					try {
						Sync.save(ActiveRecordBase.this);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Save locally, then sync while displaying a progress dialog and pass the
	 * sync status to the callback.
	 * 
	 * @param activity
	 *            The activity containing the View
	 */
	public void save(final Activity activity, String title, String message,
			final OnSyncCallback callback) {
		setContext(activity);
		syncTime = new Date();
		saveWithoutSync();
		if (CommonPreferences.canSync(mApplication)) {
			ViewUtils.showProgressDialog(activity, title, message, new SyncJob() {
				@Override
				public void run() {
					try {
						callback.onSyncComplete(Sync.save(ActiveRecordBase.this));
					} catch (Exception e) {
						callback.onSyncComplete(null);
					}
				}
			});
		}
	}

	/**
	 * Builds one ContentValues entry per table field and then inserts or updates this record's
	 * row.
	 */
	public void saveWithoutSync() {
		if (syncTime == null) {
			syncTime = new Date();
		}
		final SQLiteDatabase db = mApplication.openDatabase();

		final ContentValues values = new ContentValues();
		for (Field field : ReflectionUtils.getTableFields(mApplication, getClass())) {
			final String columnName = ReflectionUtils.getColumnName(mApplication, field);
			Class<?> fieldType = field.getType();
			field.setAccessible(true);

			try {
				Object value = field.get(this);
				if (value != null) {
					// A serializer converts the value first, and the branch below is then chosen
					// by the class of the serialized value; for example, a serializer that returns
					// a Long stores through the Long branch.
					final TypeSerializer typeSerializer = mApplication.getParserForType(fieldType);
					if (typeSerializer != null) {
						value = typeSerializer.serialize(value);
						if (value != null) {
							fieldType = value.getClass();
						}
					}
				}

				// A value whose type matches no branch is left out of the ContentValues, so its
				// column keeps its old content on update and takes the default on insert.
				if (value == null) {
					values.putNull(columnName);
				} else if (fieldType.equals(String.class)) {
					values.put(columnName, value.toString());
				} else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
					values.put(columnName, (Boolean) value);
				} else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
					values.put(columnName, (Long) value);
				} else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
					values.put(columnName, (Integer) value);
				} else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
					// Infinite values are stored as 0.
					float fValue = ((Float) value).floatValue();
					// Only the infinities become 0; NaN passes through unchanged.
					if (Float.POSITIVE_INFINITY == fValue || Float.NEGATIVE_INFINITY == fValue) {
						fValue = 0f;
					}
					values.put(columnName, fValue);
				} else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
					values.put(columnName, (Double) value);
				} else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
					values.put(columnName, (Short) value);
				} else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
					values.put(columnName, value.toString());
				} else if (!fieldType.isPrimitive()
						&& ActiveRecordBase.class.isAssignableFrom(fieldType)) {
					// A reference to another record is stored as that record's client id; an
					// unsaved reference (id null) stores null.
					values.put(columnName, ((ActiveRecordBase) value).getId());
				}
			} catch (IllegalArgumentException e) {
				Log.e("ActiveAndroid", e.getClass().getName() + ": " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e("ActiveAndroid", e.getClass().getName() + ": " + e.getMessage());
			}
		}

		// When serverId is null the serverId column is left out, so an update keeps a server id
		// already in the row instead of overwriting it with null.
		if (serverId == null) {
			values.remove("serverId");
		}

		if (mId == null) {
			// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that
			// value becomes mId either way.
			mId = db.insert(mTableName, null, values);
		} else {
			db.update(mTableName, values, "Id=" + mId, null);
		}

		// The cache is refreshed only after the row is written, so it holds the id assigned by
		// insert.
		mApplication.putEntity(this);
		LogUtils.log(getContext(), "Saved " + getClass().getSimpleName() + "(id:" + getId() + ")[" + this + "]");
	}

	/**
	 * Loads records of type whose column col holds this record's id; for example, table Item, col
	 * owner and id 7 give the condition Item.owner=7.
	 */
	protected <E extends ActiveRecordBase<E>> List<E> getMany(Class<E> type, String col) {
		String tableName = ReflectionUtils.getTableName(mApplication, type);
		return query(mApplication, type, null, StringUtils.format("{0}.{1}={2}", new Object[] { tableName, col,
				getId() }));
	}

	public static <T extends ActiveRecordBase<T>> T load(Context context,
			final Class<T> type, final long id) {
		return load(context, type, id, true);
	}

	public static <T extends ActiveRecordBase<T>> T load(Context context,
			final Class<T> type, final long id, boolean useCache) {
		// Ids of zero or below return null without touching the cache or the database.
		if (id <= 0) {
			return null;
		}
		if (useCache) {
			final ActiveRecordBase entity = Application.getApplication(context).getEntity(type, id);
			if (entity != null) {
				return (T) entity;
			}
		}
		// A cache miss queries by Id, and processCursor also adds the loaded record to the cache.
		return querySingle(context, type, null, "Id = " + id);
	}

	public static <T extends ActiveRecordBase<T>> Collection<T> loadAll(Context context,
			Class<T> type, boolean useCache) {
		// A non-null cached collection is returned as is, without being checked against the table.
		if (useCache) {
			final Collection entities = Application.getApplication(context).getEntities(type);
			if (entities != null) {
				return entities;
			}
		}
		return query(context, type);
	}

	public void reload(Context context) {
		setContext(context);
		reload();
	}

	public void reload() {
		// Does nothing without a context, for an unsaved record, or when syncing is disabled.
		if (getContext() == null || isNew() || !CommonPreferences.canSync(getContext())) {
			return;
		}
		Application application = Application.getApplication(getContext());
		SQLiteDatabase db = application.openDatabase();
		Cursor cursor = db.query(ReflectionUtils.getTableName(application, getClass()), null, "Id = " + getId(), null, null,
				null, null);
		// If the row is gone, the cursor is empty and each field read in loadFromCursor throws and
		// is logged, so the fields keep their values. useCache false also reloads referenced
		// records from the database.
		cursor.moveToFirst();
		loadFromCursor(application, cursor, false);
		cursor.close();
	}

	public static <T extends ActiveRecordBase<T>> T first(Context context, Class<T> type) {
		return querySingle(context, type, null);
	}

	public static <T extends ActiveRecordBase<T>> T last(Context context, Class<T> type) {
		// Orders by Id DESC with limit 1, so the result is the row with the highest Id.
		return querySingle(context, type, null, null, "Id DESC");
	}

	public static <T extends ActiveRecordBase<T>> T secondLast(Context context, Class<T> type) {
		// Fetches the two highest Ids; with fewer than two rows the result is null.
		List<T> entities = query(context, type, null, null, "Id DESC", "2");
		return entities.size() < 2 ? null : entities.get(1);
	}

	public static <T extends ActiveRecordBase<T>> int delete(Context context, Class<T> type) {
		return delete(context, type, null);
	}

	public static <T extends ActiveRecordBase<T>> boolean delete(Context context, Class<T> type, final long id) {
		return delete(context, type, "Id=" + id) > 0;
	}

	public static <T extends ActiveRecordBase<T>> int delete(Context context, Class<T> modelClass,
	                                                         String where) {
		// For example, a where of done=1 becomes done=1 AND serverId IS NOT NULL, and a null where
		// becomes just the serverId test.
		String whereForSynced = where == null ? "" : where + " AND ";
		whereForSynced += "serverId IS NOT NULL";
		// Only synced rows, loaded with just the serverId column, go to Trash; unsynced matches
		// are deleted with no Trash entry.
		List<T> entities = query(context, modelClass, new String[] { "serverId" },
				whereForSynced);
		for (ActiveRecordBase entity : entities) {
			Trash.add(entity);
		}
		return deleteWithoutSync(context, modelClass, where);
	}

	public static <T extends ActiveRecordBase<T>> int deleteWithoutSync(Context context,
	                                                                    Class<T> modelClass, String where) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		// A null where deletes every row of the table; the return value is the number of rows
		// removed.
		int deletedCount = db.delete(tableName, where, null);
		application.removeEntities(modelClass);
		return deletedCount;
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass) {
		return query(context, modelClass, null, null, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass, String[] projection) {
		return query(context, modelClass, projection, null, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass, String[] projection, String where) {
		return query(context, modelClass, projection, where, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass, String[] projection, String where, String orderBy) {
		return query(context, modelClass, projection, where, null, null, orderBy, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass, String[] projection, String where, String orderBy, String limit) {
		return query(context, modelClass, projection, where, null, null, orderBy, limit);
	}

	/**
	 * All query overloads end here. The cursor is fully read into entities and then closed.
	 */
	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> modelClass, String[] projection, String where, String groupBy, String having,
			String orderBy, String limit) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		Cursor cursor = db.query(tableName, projection, where, null, groupBy, having, orderBy,
				limit);
		List<T> entities = processCursor(context, modelClass, cursor);
		cursor.close();
		return entities;
	}

	/**
	 * Return first row matching parameters, or null if none found.
	 */
	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> modelClass, String[] projection) {
		// The positional arguments map to where null, orderBy null and limit "1", so the row order
		// is left to SQLite.
		return getFirst(query(context, modelClass, projection, null, null, "1"));
	}

	/**
	 * Return first row matching parameters, or null if none found.
	 */
	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> modelClass, String[] projection, String where) {
		// The arguments map to orderBy "Id" and limit "1", so among matches the lowest Id wins.
		return getFirst(query(context, modelClass, projection, where, "Id", "1"));
	}

	/**
	 * Return first row matching parameters, or null if none found.
	 */
	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> modelClass, String[] projection, String where, String orderBy) {
		return getFirst(query(context, modelClass, projection, where, orderBy, "1"));
	}

	/**
	 * Return first row matching parameters, or null if none found.
	 */
	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> modelClass, String[] projection, String where, String groupBy, String having,
			String orderBy) {
		return getFirst(query(context, modelClass, projection, where, groupBy, having, orderBy, "1"));
	}

	public final static <T extends ActiveRecordBase<T>> long queryTotalCount(Context context,
			Class<T> modelClass) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		Cursor cursor = db.rawQuery("select count(*) from " + tableName, null);
		cursor.moveToFirst();
		long totalCount = cursor.getLong(0);
		cursor.close();
		return totalCount;
	}

	public final static <T extends ActiveRecordBase<T>> long queryCount(Context context,
			Class<T> modelClass, String where) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		// The where text is inserted verbatim after "where", so it must be a complete SQL
		// condition.
		Cursor cursor = db.rawQuery("select count(*) from " + tableName + " where " + where, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	public final static <T extends ActiveRecordBase<T>> List<T> rawQuery(Context context,
			Class<T> modelClass, String query) {
		SQLiteDatabase db = Application.getApplication(context).openDatabase();
		Cursor cursor = db.rawQuery(query, null);
		final List<T> entities = processCursor(context, modelClass, cursor);
		cursor.close();
		return entities;
	}

	/**
	 * Returns an open cursor, which the caller must close.
	 */
	public final static Cursor rawQuery(Context context, String query) {
		SQLiteDatabase db = Application.getApplication(context).openDatabase();
		return db.rawQuery(query, null);
	}

	/**
	 * Return first row matching parameters, or null if none found.
	 */
	public final static <T extends ActiveRecordBase<T>> T rawQuerySingle(Context context,
			Class<T> modelClass, String query) {
		return getFirst(rawQuery(context, modelClass, query));
	}

	private static <T extends ActiveRecordBase<T>> T getFirst(List<T> entities) {
		if (entities.size() > 0) {
			return entities.get(0);
		}
		return null;
	}

	public static <T extends ActiveRecordBase<T>> void update(Context context,
			Class<T> modelClass, String update, String where) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		// Both strings are spliced into the SQL text as given, so they must already be valid,
		// escaped SQL fragments.
		db.execSQL("update " + tableName + " set " + update + " where " + where);
	}

	public static <T extends ActiveRecordBase<T>> void update(Context context,
			Class<T> modelClass, ContentValues values, String where) {
		Application application = Application.getApplication(context);
		SQLiteDatabase db = application.openDatabase();
		String tableName = ReflectionUtils.getTableName(application, modelClass);
		db.update(tableName, values, where, null);
	}

	/**
	 * Needs a public constructor taking a Context; without one the error is logged and an empty
	 * list comes back. Any other exception ends the loop and returns the rows built so far.
	 */
	private final static <T extends ActiveRecordBase<T>> List<T> processCursor(Context context,
			Class<T> modelClass, Cursor cursor) {
		List<T> entities = new ArrayList<T>();
		try {
			Constructor<T> entityConstructor = modelClass.getConstructor(Context.class);
			if (cursor.moveToFirst()) {
				do {
					T entity = entityConstructor.newInstance(context);
					entity.loadFromCursor(Application.getApplication(context), cursor, true);
					entities.add(entity);
					// The cache call goes through entity.mApplication, so the Context constructor
					// must bind it through setContext; otherwise the NullPointerException ends the
					// loop.
					entity.mApplication.putEntity(entity);
				} while (cursor.moveToNext());
			}
		} catch (NoSuchMethodException e) {
			Log.e("ActiveAndroid", "Missing required constructor: " + e.getMessage());
		} catch (Exception e) {
			Log.e("ActiveAndroid", e.getMessage());
		}
		return entities;
	}

	/**
	 * Fills this record's fields from the cursor's current row; useCache decides whether
	 * referenced records come from the cache.
	 */
	protected final void loadFromCursor(Application application, Cursor cursor, boolean useCache) {
		for (Field field : ReflectionUtils.getTableFields(application, getClass())) {
			String columnName = ReflectionUtils.getColumnName(application, field);
			Class<?> fieldType = field.getType();
			final int columnIndex = cursor.getColumnIndex(columnName);
			// Columns absent from the cursor, as with a narrow projection, are skipped, and their
			// fields keep their values.
			if (columnIndex < 0) {
				continue;
			}

			field.setAccessible(true);

			try {
				// A NULL column yields a null value, and since null is never assigned, the field
				// keeps its previous or default value.
				boolean isUnset = cursor.isNull(columnIndex);

				final TypeSerializer typeSerializer = application.getParserForType(fieldType);
				if (typeSerializer != null) {
					// If there is a TypeSerializer, the value in the database
					// is of the
					// serialized type, so we have to change the field type to
					// that of
					// the serialized value.
					fieldType = typeSerializer.getSerializedType().getType();
				}
				Object value = null;
                if (isUnset) {
                    value = null;
                } else if (fieldType.equals(String.class)) {
                    value = cursor.getString(columnIndex);
                } else if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                    // Booleans are read as integers: any nonzero value is true.
                    value = cursor.getInt(columnIndex) != 0;
                } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                    value = cursor.getInt(columnIndex);
                } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                    value = cursor.getLong(columnIndex);
                } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                    // Infinite values are read back as 0.
                    Float fValue = cursor.getFloat(columnIndex);
                    if (Float.POSITIVE_INFINITY == fValue || Float.NEGATIVE_INFINITY == fValue) {
                        fValue = 0f;
                    }
                    value = fValue;
                } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                    value = cursor.getDouble(columnIndex);
                } else if (fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                    value = cursor.getShort(columnIndex);
                } else if (fieldType.equals(Character.class) || fieldType.equals(char.class)) {
                    // An empty string throws here; the exception is logged below and only this
                    // field is skipped.
                    value = cursor.getString(columnIndex).charAt(0);
                } else if (!fieldType.isPrimitive()
                        && (ActiveRecordBase.class.isAssignableFrom(fieldType))) {
                    final long entityId = cursor.getLong(columnIndex);
                    // A stored id of 0 or less loads as null, so the field is left unchanged.
                    value = load(application, (Class) fieldType, entityId, useCache);
                }

				if(typeSerializer != null && !isUnset) {
					value = typeSerializer.deserialize(value);
				}

				if (value != null) {
					field.set(this, value);
				}
			} catch (Exception e) {
				// Each field fails on its own, so one bad column does not stop the others from
				// loading.
				if (getContext() != null) {
					LogUtils.log(getContext(), "loadFromCursor exception " + e);
				} else {
					Log.e("ActiveAndroid", e.getMessage(), e);
				}
			}
		}
	}

	// Helpers

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		final ActiveRecordBase other = (ActiveRecordBase) obj;
		// Two records are equal only when they have the same class and the same non-null id; two
		// unsaved records are equal only if they are the same object.
		return (mId != null && other.mId != null) && mId.equals(other.mId);
	}

	@Override
	public int hashCode() {
		// An unsaved record hashes by identity, and its hash changes once it gets an id, so a
		// record put in a hash set before saving will not be found after saving.
		return mId == null ? super.hashCode() : mId.hashCode();
	}

	@JsonIgnore
	public abstract boolean isGoodToSync();

	protected <E extends ActiveRecordBase<E>> Long getServerId(E entity) {
		return entity == null ? null : entity.serverId;
	}

	protected <E extends ActiveRecordBase<E>> E findByServerId(Class<E> modelClass, Long serverId) {
		return Application.getApplication(getContext()).getEntityByServerId(modelClass, serverId);
	}

	/**
	 * Returns false by default, so findDuplicate returns null unless a subclass overrides this.
	 */
	public boolean matchClientEntity(T entity) {
		return false;
	}

	public Object matchingKey() {
		return null;
	}

	public T findDuplicate(T entity) {
		if (matchClientEntity(entity)) {
			return theLessImportant(entity);
		}
		return null;
	}

	public T theLessImportant(T entity) {
		// A record without serverId is always the less important one.
		if (this.serverId == null) {
			return (T) this;
		}

		// Otherwise the record with the larger or equal serverId loses: this 12 against entity 9
		// returns this, while this 5 against an entity with no serverId returns the entity.
		return (entity.serverId != null && this.serverId >= entity.serverId) ? (T) this : entity;
	}

	/**
	 * Returns false when this is the same record as main. Otherwise, with sync it does a full
	 * delete; without sync it only adds this to Trash and leaves the row in place.
	 */
	public boolean mergeAndDelete(T main, boolean sync) {
		if (equals(main)) {
			return false;
		} else {
			if (sync) {
				delete();
			} else {
				Trash.add(this);
			}
			return true;
		}
	}

	public interface OnSyncCallback {
		void onSyncComplete(AbstractSyncResponse.SyncStatus syncStatus);
	}

	public static <T extends ActiveRecordBase<T>> boolean hasDependency(Context context,
			Class<T> modelClass, String where) {
		// True when at least one row matches where; querySingle limits the query to the lowest
		// matching Id.
		return querySingle(context, modelClass, null, where) != null;
	}

}
