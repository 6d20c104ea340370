/*
 * Copies and clones entities by reflecting over their table fields, writes an entity's fields as
 * one CSV line, and turns such lines back into saved entities. An instance keeps, for each entity
 * class, a map from the ids found in the backup to the objects restored from them. restore fills
 * that map when it reads the mId column, and later restores look up entity references and the
 * expenseId link in it. A referenced object is therefore found only if it was restored before the
 * object that points to it.
 */
package com.activeandroid;

import android.content.Context;
import android.util.Log;

import com.ralveto.util.ObjectUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveRecordUtils {
	public static int getDBVersion(Context context) {
		Integer dbVersion = ReflectionUtils.getMetaDataInteger(context, "AA_DB_VERSION");
		// A missing or zero AA_DB_VERSION meta-data value gives version 1, while a value such as 3
		// is returned as it is.
		return dbVersion == null || dbVersion == 0 ? 1 : dbVersion;
	}

	/**
	 * A null source gives null. The copy is built through the subclass's Context constructor, and
	 * a class without one makes this throw RuntimeException. copy skips mId, so the clone is new
	 * and its first save inserts a row.
	 */
	public static <T extends ActiveRecordBase<T>> T clone(T source) {
		T newEntity = null;
		if (source != null) {
			try {
				@SuppressWarnings("unchecked")
				Constructor<T> c = (Constructor<T>) source.getClass().getConstructor(Context.class);
				newEntity = c.newInstance(source.getContext());
				copy(source, newEntity);
				newEntity.serverId = null;
			} catch (Exception e) {
				throw new RuntimeException("Failed to clone " + source, e);
			}
		}
		return newEntity;
	}

	public static <T extends ActiveRecordBase<T>> void copy(T source, T target) {
		if (source == null || target == null) return;
		// Fields are looked up with the source's context, falling back to the target's. A field
		// that cannot be set is left unchanged.
		List<Field> fields = ReflectionUtils.getTableFields(
				source.getContext() != null ? source.getContext() : target.getContext(), source.getClass());
		for (Field field : fields) {
			// Don't copy local DB id while cloning!
			if ("mId".equals(field.getName())) continue;
			try {
				field.set(target, field.get(source));
			} catch (Exception e) {
				// fields that can't be set are left as they are
			}
		}
	}

	/**
	 * Keys are the ids read from backup lines, not the ids rows receive when restored objects are
	 * saved.
	 */
	@SuppressWarnings("rawtypes")
	private Map<Class<?>, Map<Long, ?>> classObjectsMap = new HashMap<Class<?>, Map<Long, ?>>();

	/**
	 * Dumps fields into CSV with escaping.
	 *
	 * @param ctx
	 * @param domainObject
	 * @param fields
	 */
	public static <T extends ActiveRecordBase<T>> String toBackup(Context ctx, T domainObject, List<Field> fields) {
		final StringBuilder sb = new StringBuilder();
		// Values are comma-separated in the order of fields. A field that cannot be read is logged
		// and leaves an empty slot, so the column count still matches for restore.
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) sb.append(',');
			try {
				Object value = fields.get(i).get(domainObject);
				sb.append(com.ralveto.util.StringUtils.toCsv(toString(value)));
			} catch (Exception e) {
				Log.e(domainObject.getClass().getName(), "failed to read from field: " + fields.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Null becomes "", an enum its name and a Date its epoch milliseconds, so a date at 1000 ms
	 * gives "1000". An entity becomes its id, or "" when it is unsaved.
	 */
	private static String toString(Object value) {
		if (value == null) {
			value = "";
		} else if (value instanceof Enum<?>) {
			value = ((Enum<?>)value).name();
		} else if (value instanceof Date) {
			value = Long.toString(((Date)value).getTime());
		} else if (value instanceof ActiveRecordBase<?>) {
			value = ((ActiveRecordBase<?>)value).getId() == null ? "" : ((ActiveRecordBase<?>)value).getId().toString();
		} else {
			value = value.toString();
		}
		return (String) value;
	}

	public <T extends ActiveRecordBase<T>> T restore(Context context,
			String line, Class<T> domainClass, List<Field> fields) throws IOException {
		// An empty line gives null. A value count different from the field count, or any failure
		// while building, throws IOException.
		if (com.ralveto.util.StringUtils.isEmpty(line)) return null;

		List<String> values = com.ralveto.util.StringUtils.fromCsvLine(line);
		if (values.size() != fields.size()) {
			throw new IOException("Cannot restore " + domainClass.getSimpleName() + ". Data corrupted.");
		}
		try {
			T domObj = domainClass.getConstructor(Context.class).newInstance(context);
			for (int i = 0; i < values.size(); i++) {
				Field field = fields.get(i);
				if (field != null) {
					Object fieldValue = fromString(context, values.get(i), field.getType());
					// The backed-up id only keys the map and is never set on the object, so
					// saveWithoutSync inserts it under a new id.
					if ("mId".equals(field.getName())) {
						putObject((Long) fieldValue, domObj);
					} else {
						// Resolve the referenced expense; if its id is unknown, match an expense by the gas entry's date.
						if ("expenseId".equals(field.getName())) {
							Class<?> expenseClass = tryToLoadClass("Expense");
							Object expenseObj = getObject(expenseClass, (Long) fieldValue);
							// This fallback runs only when some expenses were already restored. It
							// takes the first expense whose date equals this object's date, so
							// date must come earlier in fields. When nothing matches, the field
							// gets 0.
							if (expenseObj == null && classObjectsMap.get(expenseClass) != null) {
								Field gasDate = tryToLoadClass("Gas").getDeclaredField("date");
								Object date = gasDate.get(domObj);
								Field expenseDate = expenseClass.getDeclaredField("date");
								for (Object expense : classObjectsMap.get(expenseClass).values()) {
									if (ObjectUtils.equals(expenseDate.get(expense), date)) {
										expenseObj = expense;
										break;
									}
								}
							}
							fieldValue = expenseObj != null ? ((ActiveRecordBase<?>)expenseObj).getId() : 0;
						}
						field.set(domObj, fieldValue);
					}
				}
			}
			domObj.saveWithoutSync();
			return domObj;
		} catch (Exception e) {
			throw new IOException("Cannot restore " + domainClass.getSimpleName() + ". Data corrupted. " + e);
		}
	}

	/**
	 * The domain packages are tried in order, and null is returned when neither has the class.
	 */
	private static Class<?> tryToLoadClass(String simpleName) {
		Class<?> clazz;
		try {
			clazz = Class.forName("com.ralveto.vel.domain." + simpleName);
		} catch (ClassNotFoundException e) {
			try {
				clazz = Class.forName("com.ralveto.triplog.domain." + simpleName);
			} catch (ClassNotFoundException e1) {
				clazz = null;
			}
		}
		return clazz;
	}

	public Set<Long> getObjectIds(Class<?> clazz) {
		Map<Long, ?> objects = classObjectsMap.get(clazz);
		// Returns null, not an empty set, for a class that was never put.
		return objects == null ? null : objects.keySet();
	}
	public Object getObject(Class<?> clazz, Long id) {
		Map<Long, ?> objects = classObjectsMap.get(clazz);
		return id == null || objects == null ? null : objects.get(id);
	}

	public <T extends ActiveRecordBase<T>>  void putObject(Long id, T obj) {
		@SuppressWarnings("unchecked")
		Map<Long, T> idObjectMap = (Map<Long, T>) classObjectsMap.get(obj.getClass());
		if (idObjectMap == null) {
			idObjectMap = new HashMap<Long, T>();
			classObjectsMap.put(obj.getClass(), idObjectMap);
		}
		idObjectMap.put(id, obj);
	}

	/**
	 * Lookup for the entity id in case it's a subclass of ActiveRecord
	 */
	@SuppressWarnings("unchecked")
	private Object fromString(Context ctx, String string, Class<?> type) {
		Object value = ObjectUtils.fromString(string, type);
		// When the text stays a String for an entity type, it is read as an id and mapped to the
		// already-restored object, or null. Other types go to the registered TypeSerializer if
		// there is one.
		if (value != null && value instanceof String) {
			if (ActiveRecordBase.class.isAssignableFrom(type)) {
				Long id = (Long) fromString(ctx, string, Long.class);
				value = getObject(type, id);
			} else {
				value = string;
				// check for custom serialization scheme
				TypeSerializer typeSerializer =
						((Application) ctx.getApplicationContext()).getParserForType(type);
				if (typeSerializer != null) {
					value = typeSerializer.deserialize(string);
				}
			}
		}
		return value;
	}
}
