package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.ralveto.CommonPreferences;
import com.ralveto.util.LogUtils;
import com.ralveto.web.Sync;
import com.ralveto.web.SyncJob;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * If having troubles getting data from a belongsTo entity just do
 * entity.reload().
 *
 * Subclasses must call setContext in their constructors so that they will have access
 * to application scope services including sql db and sync web services.
 *
 * NOTE: It's good practice to not set database id in the constructor. ActiveRecordUtils.clone
 * will not work if you do.
 *
 */
public abstract class ActiveRecordBase<T extends ActiveRecordBase<T>>
		implements Serializable, Cloneable {
	/**
	 * Header fields.
	 */
	@Column(name = "Id")
	private Long						mId;
	@Column(name = "syncTime")
	public Date							syncTime;
	@Column(name = "serverId")
	public Long							serverId;
	private String						mTableName;
	protected transient Application	mApplication;

	public static final ThreadLocal<Context> threadLocalContext = new ThreadLocal<Context>();

	public ActiveRecordBase() {
	}

	public ActiveRecordBase(Context context) {
		this();
		setContext(context);
	}

	/**
	 * Note: it is safe to call this multiple times.
	 */
	public void setContext(Context ctx) {
		// The table name is worked out from the runtime class, so calling this again with any
		// context of the same application gives the same result.
		mApplication = (Application) ctx.getApplicationContext();
		mTableName = ReflectionUtils.getTableName(mApplication, getClass());
	}

	@JsonProperty("clientId")
	public Long getId() {
		return mId;
	}

	@JsonProperty("clientId")
	public void setId(Long id) {
		mId = id;
	}

	@JsonIgnore
	public Context getContext() {
		// Falls back to the thread's context when no application is set.
		return mApplication != null ? mApplication : threadLocalContext.get();
	}

	@JsonIgnore
	public String getTableName() {
		return mTableName;
	}

	@JsonIgnore
	public boolean isNew() {
		// The id is null before the first insert and again after deleteWithoutSync clears it.
		return mId == null;
	}

	@JsonIgnore
	public boolean isNotNew() {
		return mId != null;
	}

	/**
	 * Puts the entity in the trash can, deletes it locally and, if syncing is
	 * possible, deletes it on the server in the background.
	 *
	 */
	public void delete() {
		// The entity goes to the trash while it still has its id. deleteWithoutSync then clears
		// the id before the background job runs, and that job's failures are ignored.
		Trash.add(this);
		deleteWithoutSync();
		if (CommonPreferences.canSync()) {
			mApplication.runBackground(new SyncJob() {
				public void run() {
					try {
						Sync.delete(ActiveRecordBase.this);
					} catch (Exception e) {
						// no action
					}
				}
			});
		}
	}

	/**
	 * Just deletes locally.
	 *
	 */
	public void deleteWithoutSync() {
		// An unsaved entity has no row, so this does nothing and its id stays null.
		if (mId != null) {
			SQLiteDatabase db = mApplication.openDatabase();
			db.delete(mTableName, "Id=?", new String[]{mId.toString()});
			mApplication.removeEntity(this);
			LogUtils.log(getContext(), "Deleted " + getClass().getSimpleName() + "[" + this + "]");
			// With the id cleared, a later save inserts a new row instead of updating the deleted
			// one.
			mId = null;
		}
	}

	/**
	 * This is where client applications should put all validation logic for entity fields.
	 *
	 */
	@JsonIgnore
	public abstract boolean isGoodToSync();

	/**
	 * Stores the data in DB and then sync to the server with a SyncJob.
	 *
	 */
	public void save() {
		// save stamps syncTime on every call. saveWithoutSync sets it only when it is still null.
		syncTime = new Date();
		saveWithoutSync();
		if (CommonPreferences.canSync()) {
			// The job holds this instance, so it syncs whatever state the fields have when it
			// runs, not a snapshot taken at save time.
			mApplication.runBackground(new SyncJob() {
				public void run() {
					try {
						Sync.save(ActiveRecordBase.this);
					} catch (Exception e) {
						// no action
					}
				}
			});
		}
	}

	/**
	 * Stores the data in DB.
	 *
	 */
	public void saveWithoutSync() {
		if (syncTime == null) syncTime = new Date();
		SQLiteDatabase db = mApplication.openDatabase();
		ContentValues values = new ContentValues();
		for (Field field : ReflectionUtils.getTableFields(mApplication, getClass())) {
			final String fieldName = ReflectionUtils.getColumnName(mApplication, field);
			Class<?> fieldType = field.getType();
			field.setAccessible(true);
			try {
				Object value = field.get(this);
				if (value != null) {
					final TypeSerializer typeSerializer = mApplication.getParserForType(fieldType);
					if (typeSerializer != null) {
						// serialize data
						value = typeSerializer.serialize(value);
						// set new object type
						if (value != null) {
							// After serializing, the column type comes from the serialized value.
							// For example, a serializer that returns a Long stores the field
							// through the Long branch.
							fieldType = value.getClass();
						}
					}
				}
				if (value == null) {
					values.putNull(fieldName);
				} else if (fieldType.equals(String.class)) {
					values.put(fieldName, value.toString());
				} else if (fieldType.equals(Boolean.class) || fieldType.equals(Boolean.TYPE)) {
					values.put(fieldName, (Boolean) value);
				} else if (fieldType.equals(Long.class) || fieldType.equals(Long.TYPE)) {
					values.put(fieldName, (Long) value);
				} else if (fieldType.equals(Integer.class) || fieldType.equals(Integer.TYPE)) {
					values.put(fieldName, (Integer) value);
				} else if (fieldType.equals(Float.class) || fieldType.equals(Float.TYPE)) {
					values.put(fieldName, (Float) value);
				} else if (fieldType.equals(Double.class) || fieldType.equals(Double.TYPE)) {
					values.put(fieldName, (Double) value);
				} else if (fieldType.equals(Short.class) || fieldType.equals(Short.TYPE)) {
					values.put(fieldName, (Short) value);
				} else if (fieldType.equals(Character.class) || fieldType.equals(Character.TYPE)) {
					values.put(fieldName, value.toString());
				} else if (!fieldType.isPrimitive() &&
						ActiveRecordBase.class.isAssignableFrom(fieldType)) {
					ActiveRecordBase entity = (ActiveRecordBase) value;
					values.put(fieldName, entity.getId());
				}
			} catch (IllegalArgumentException e) {
				// A field that cannot be read is left out of this save, and the other fields are
				// still written.
				Log.e("ActiveAndroid", e.getClass().getName() + ": " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e("ActiveAndroid", e.getClass().getName() + ": " + e.getMessage());
			}
		}
		// The first save inserts the row and keeps the returned row id, so every later save
		// updates that same row.
		if (mId == null) {
			mId = db.insert(mTableName, null, values);
		} else {
			db.update(mTableName, values, "Id=" + mId, null);
		}
		// The entity is registered only after it has an id.
		mApplication.putEntity(this);
		LogUtils.log(getContext(), "Saved " + getClass().getSimpleName() + "[" + this + "]");
	}

	/**
	 * Gets many entities of the same type, where each one has belongs to
	 * this entity. For example:
	 * <pre><code>
	 * User user;
	 * List<Account> accounts = user.getMany(Account.class, "ownerId");
	 * </pre></code>
	 *
	 * @param type the desired entity type
	 * @param through the name of the belongsTo relationship
	 * @return a not null list of entities
	 */
	protected <E extends ActiveRecordBase<E>> List<E> getMany(Class<E> type, String through) {
		String tableName = ReflectionUtils.getTableName(mApplication, type);
		return ActiveRecordBase.query(mApplication, type, null,
				StringUtils.format("{0}.{1}={2}", tableName, through, getId()));
	}

	/**
	 * Loads an entity by id. This method provides a little type
	 * safety so you don't
	 * have to cast from ActiveRecordBase.
	 *
	 * @param context context that can be used to get an active android
	 * database.
	 * @param type type of entity, never null
	 * @param id database id, >= 1 for legit objects, 0 or negative values
	 * will result in null being returned
	 * @return null if not found
	 */
	public static <T extends ActiveRecordBase<T>> T load(Context context,
			Class<T> type, long id) {
		return load(context, type, id, true);
	}

	/**
	 * Loads an entity, looking it up in the application cache first if useCache is true.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ActiveRecordBase<T>> T load(Context context,
			Class<T> type, long id, boolean useCache) {
		// Ids of 0 or below never reach the database or the cache. Relations whose stored id is 0
		// therefore load as null.
		if (id <= 0) return null;
		if (useCache) {
			Application app = (Application) context.getApplicationContext();
			T entity = (T) app.getEntity(type, id);
			if (entity != null) return entity;
		}
		return querySingle(context, type, null, "Id = " + id);
	}

	public void reload() {
		// The reload happens only if there is a context and the entity is saved. Otherwise the
		// fields stay as they are.
		if (getContext() != null && isNotNew()) {
			Application app = (Application) getContext().getApplicationContext();
			SQLiteDatabase db = app.openDatabase();
			String tableName = ReflectionUtils.getTableName(app, getClass());
			Cursor cursor = db.query(tableName, null, "Id = " + getId(), null, null, null, null);
			cursor.moveToFirst();
			// useCache is false, so entities this one refers to are also read again from the
			// database and not taken from the application cache.
			loadFromCursor(app, cursor, false);
			cursor.close();
		}
	}

	public static <T extends ActiveRecordBase<T>> T first(Context context, Class<T> type) {
		// There is no ORDER BY here, so SQLite decides which row counts as first.
		return querySingle(context, type, null);
	}

	public static <T extends ActiveRecordBase<T>> T last(Context context, Class<T> type) {
		return querySingle(context, type, null, null, "Id DESC");
	}

	public static <T extends ActiveRecordBase<T>> T secondLast(Context context, Class<T> type) {
		// The limit is 2, so any table with fewer than two rows gives null.
		List<T> list = query(context, type, null, null, "Id DESC", "2");
		return list.size() >= 2 ? list.get(1) : null;
	}

	public static <T extends ActiveRecordBase<T>> int delete(Context context, Class<T> type) {
		return delete(context, type, null);
	}

	public static <T extends ActiveRecordBase<T>> boolean delete(Context context,
			final Class<T> type, long id) {
		// Returns true when at least one row matched the id.
		return delete(context, type, "Id=" + id) > 0;
	}

	public static <T extends ActiveRecordBase<T>> int delete(Context context,
			final Class<T> type, String whereClause) {

		// Save to trash can for later server sync.
		List<T> objects = query(context, type, new String[]{"serverId"},
				(whereClause == null ? "" : whereClause + " AND ") + "serverId IS NOT NULL");
		for (T t : objects) {
			Trash.add(t);
		}

		// A null whereClause deletes every row in the table.
		return deleteWithoutSync(context, type, whereClause);
	}
	public static <T extends ActiveRecordBase<T>> int deleteWithoutSync(Context context,
			final Class<T> type, String whereClause) {
		Application app = (Application) context.getApplicationContext();
		SQLiteDatabase db = app.openDatabase();
		String tableName = ReflectionUtils.getTableName(app, type);
		return db.delete(tableName, whereClause, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> type) {
		return query(context, type, null, null, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> type, String[] columns) {
		return query(context, type, columns, null, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> type, String[] columns, String whereClause) {
		return query(context, type, columns, whereClause, null, null, null, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> type, String[] columns, String whereClause, String orderBy) {
		return query(context, type, columns, whereClause, null, null, orderBy, null);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context context,
			Class<T> type, String[] columns, String whereClause, String orderBy, String limit) {
		return query(context, type, columns, whereClause, null, null, orderBy, limit);
	}

	public static <T extends ActiveRecordBase<T>> List<T> query(Context ctx,
			Class<T> type, String[] columns, String whereClause, String groupBy,
			String having, String orderBy, String limit) {
		Application app = (Application) ctx.getApplicationContext();
		SQLiteDatabase db = app.openDatabase();
		String tableName = ReflectionUtils.getTableName(app, type);
		// No selection arguments are passed, so any values must already be written into
		// whereClause.
		Cursor cursor = db.query(tableName, columns, whereClause, null, groupBy, having, orderBy, limit);
		List<T> entities = processCursor(ctx, type, cursor);
		cursor.close();
		return entities;
	}

	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> type, String[] columns) {
		return ActiveRecordBase.<T> getFirst(query(context, type, columns, null, null, "1"));
	}

	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> type, String[] columns, String whereClause) {
		// Ordering by Id means the matching row with the lowest id is returned.
		return ActiveRecordBase.<T> getFirst(query(context, type, columns, whereClause, "Id", "1"));
	}

	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> type, String[] columns, String whereClause, String orderBy) {
		return ActiveRecordBase.<T> getFirst(
				query(context, type, columns, whereClause, orderBy, "1"));
	}

	public static <T extends ActiveRecordBase<T>> T querySingle(Context context,
			Class<T> type, String[] columns, String whereClause, String groupBy,
			String having, String orderBy) {
		return ActiveRecordBase.<T> getFirst(
				query(context, type, columns, whereClause, groupBy, having, orderBy, "1"));
	}

	public static final <T extends ActiveRecordBase<T>> List<T> rawQuery(Context ctx,
			Class<T> type, String sql) {
		Application app = (Application) ctx.getApplicationContext();
		SQLiteDatabase db = app.openDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<T> entities = processCursor(app, type, cursor);
		cursor.close();
		return entities;
	}

	public static final <T extends ActiveRecordBase<T>> T rawQuerySingle(Context context,
			Class<T> type, String sql) {
		return getFirst(rawQuery(context, type, sql));
	}

	private static <T extends ActiveRecordBase<T>> T getFirst(List<T> entities) {
		return entities.size() > 0 ? entities.get(0) : null;
	}

	private final static <T extends ActiveRecordBase<T>> List<T> processCursor(Context ctx,
			Class<T> type, Cursor cursor) {
		List<T> entities = new ArrayList<T>();
		try {
			// Every entity type needs a public constructor that takes a Context. Without one, an
			// empty list is returned. An exception partway through returns the entities built so
			// far.
			Constructor<T> selectConstructor = type.getConstructor(Context.class);
			if (cursor.moveToFirst()) {
				do {
					T entity = selectConstructor.newInstance(ctx);
					((ActiveRecordBase<T>) entity).loadFromCursor((Application) ctx.getApplicationContext(), cursor, true);
					entities.add(entity);
					// Each loaded entity is registered with the application, so load() can find it
					// later without a query.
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

	private final void loadFromCursor(Application app, Cursor cursor,
			boolean useCache) {
		List<Field> fields = ReflectionUtils.getTableFields(app, getClass());
		for (Field field : fields) {
			String columnName = ReflectionUtils.getColumnName(app, field);
			Class<?> fieldType = field.getType();

			int columnIndex = cursor.getColumnIndex(columnName);
			// Columns missing from the cursor are skipped. Queries that name only some columns
			// leave the other fields at their constructor values.
			if (columnIndex < 0) {
				continue;
			}
			field.setAccessible(true);
			try {
				Object value = null;
				boolean isNull = cursor.isNull(columnIndex);

				final TypeSerializer typeSerializer = app.getParserForType(fieldType);
				if (typeSerializer != null) {
					// get the real field type
					fieldType = typeSerializer.getSerializedType().getType();
				}
				if (isNull) {
					value = null;
				} else if (fieldType.equals(String.class)) {
					value = cursor.getString(columnIndex);
				} else if (fieldType.equals(Boolean.class) || fieldType.equals(Boolean.TYPE)) {
					// Booleans are stored as integers, and any non-zero value reads as true.
					value = cursor.getInt(columnIndex) != 0;
				} else if (fieldType.equals(Integer.class) || fieldType.equals(Integer.TYPE)) {
					value = cursor.getInt(columnIndex);
				} else if (fieldType.equals(Long.class) || fieldType.equals(Long.TYPE)) {
					value = cursor.getLong(columnIndex);
				} else if (fieldType.equals(Float.class) || fieldType.equals(Float.TYPE)) {
					value = cursor.getFloat(columnIndex);
				} else if (fieldType.equals(Double.class) || fieldType.equals(Double.TYPE)) {
					value = cursor.getDouble(columnIndex);
				} else if (fieldType.equals(Short.class) || fieldType.equals(Short.TYPE)) {
					value = cursor.getShort(columnIndex);
				} else if (fieldType.equals(Character.class) || fieldType.equals(Character.TYPE)) {
					value = cursor.getString(columnIndex).charAt(0);
				} else if (!fieldType.isPrimitive() &&
						ActiveRecordBase.class.isAssignableFrom(fieldType)) {
					@SuppressWarnings("unchecked")
					Class<T> otherEntitiesType = (Class<T>) fieldType;
					// A reference column holds the other entity's local id, so an id of 0 leaves
					// the field untouched.
					long id = cursor.getLong(columnIndex);
					value = load(app, otherEntitiesType, id, useCache);
				}
				// handle TypeSerializer
				if (typeSerializer != null && !isNull) {
					value = typeSerializer.deserialize(value);
				}
				// A null value never overwrites the field, so a NULL column keeps the value the
				// constructor set.
				if (value != null) field.set(this, value);
			} catch (Exception e) {
				Log.e("ActiveAndroid", e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		@SuppressWarnings("unchecked")
		ActiveRecordBase<T> that = (ActiveRecordBase<T>) o;
		// Two unsaved entities are never equal, even if their fields match. An unsaved entity
		// equals only itself.
		if(this.mId == null || that.mId == null) return false;
		return this.mId.equals(that.mId);
	}

	@Override
	public int hashCode() {
		// The hash changes once an id is assigned. An unsaved entity kept in a hash-based
		// collection cannot be found there after save.
		return mId == null ? super.hashCode() : mId.hashCode();
	}

	/**
	 * Returns the server id for another ActiveRecord entity.
	 *
	 * @param entity
	 * @return serverId or null
	 */
	protected <E extends ActiveRecordBase<E>> Long getServerId(E entity) {
		return entity == null ? null : entity.serverId;
	}

	/**
	 * Queries an entity by server id.
	 *
	 * @param entityClass
	 * @param entityServerId
	 * @return null if the entity is not found or entityServerId is null.
	 */
	protected <E extends ActiveRecordBase<E>> E findByServerId(Class<E> entityClass, Long entityServerId) {
		// A null server id returns null without running a query.
		if (entityServerId == null) return null;
		return querySingle(getContext(), entityClass, null, "serverId = " + entityServerId);
	}

}
