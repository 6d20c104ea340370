/*
 * Copies and clones records through reflection, and backs them up to and restores them from CSV
 * lines. toBackup writes one value per backup field and stores references to other records as
 * their ids. restore reads such a line back, builds a new record and saves it. Each restored
 * record is remembered in classObjectsMap under its backed-up id, so one instance that restores
 * referenced records first can resolve later references to them.
 */
package com.ralveto.appshared.activeandroid;

import android.content.Context;
import android.util.Log;

import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveRecordUtils {
	/**
	 * For each record class, maps every backed-up id to the record restored for it. putObject
	 * fills it; getObject, getObjectIds and the expense date match in restore read it.
	 */
	private Map<Class<?>, Map<Long, ?>> classObjectsMap = new HashMap<Class<?>, Map<Long, ?>>();

	/** AA_DB_VERSION meta-data entry. */
	public static int getDBVersion(Context context) {
		Integer dbVer = ReflectionUtils
				.getMetaDataInteger(context, "AA_DB_VERSION");
		// A missing or zero entry counts as version 1, while for example 3 stays 3.
		return dbVer == null || dbVer == 0 ? 1 : dbVer;
	}

	// --------------------------------------------------------------------------------------------
	/** Creates a new object of the same class and copies all the fields except mId and serverId. */
	public static <T extends ActiveRecordBase<T>> T clone(T base) {
		if (base == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			T result =  (T) base.getClass().getConstructor(Context.class).newInstance(base.getContext());
			copy(base, result);
			// copy already skipped mId, so the clone keeps neither the source's local id nor its
			// serverId.
			result.serverId = null;
			return result;
		} catch (Exception e) {
			throw new  RuntimeException("Failed to clone " + base, e);
		}
	}
	
	/** Copies all the fields except mId. */
	public static <T extends ActiveRecordBase<T>> void copy(T source, T target) {
		if (source == null || target == null) {
			return;
		}
		List<Field> fields = ReflectionUtils.getTableFields(source.getContext() != null ? source.getContext() : target.getContext(), source.getClass());
		for (Field field : fields) {
			if ("mId".equals(field.getName())) {
				continue;
			}
			try {
				field.set(target, field.get( source));
			} catch (Exception e) {}
		}		
	}
	
	// --------------------------------------------------------------------------------------------
	
	/** Serializes the given record into a String using the backup fields. */
	public static <T extends ActiveRecordBase<T>> String toBackup(Context context, T base, List<Field> backupFields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < backupFields.size(); i++) {
			if (i > 0) {
				// The separator is added even when the read below fails, so the line always has
				// one column per backup field, which restore checks.
				sb.append(',');
			}
			try {
				sb.append(StringUtils.toCsv(toString(
						backupFields.get(i).get(base))));
			} catch (Exception e) {
				Log.e(base.getClass().getName(),
						"failed to read from field: " + backupFields.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Maps null to empty, enums to their name, dates to epoch milliseconds and other records to
	 * their id alone, so references are stored as ids.
	 */
	private static String toString(Object fieldValue) {
		if (fieldValue == null) {
			return "";
		} else if (fieldValue instanceof Enum<?>) {
			return ((Enum<?>) fieldValue).name();
		} else if (fieldValue instanceof Date) {
			return Long.toString(((Date) fieldValue).getTime());
		} else if (fieldValue instanceof ActiveRecordBase<?>) {// JUST #ID
			ActiveRecordBase<?> obj = (ActiveRecordBase<?>) fieldValue;
			return obj.getId() == null ? "" : obj.getId().toString();
		} else {
			return fieldValue.toString();
		}
	}
	
	public <T extends ActiveRecordBase<T>> T restore(Context context, String backup, Class<T> clazz, List<Field> backupFields)
			throws IOException {
		if (StringUtils.isEmpty(backup)) {
			return null;
		}

		List<String> values = StringUtils.fromCsvLine(backup);
		// The column count must equal the field list, matching the one-column-per-field layout
		// that toBackup writes.
		if (values.size() != backupFields.size()) {
			throw new IOException("Cannot restore " + clazz.getSimpleName()
					+ ". Data corrupted.");
		}
		// Any exception from here on, whether from construction, reflection or saving, is rethrown
		// as an IOException.
		try {
			T base = clazz.getConstructor(Context.class).newInstance(context);

			for (int i = 0; i < values.size(); i++) {
				Field field = backupFields.get(i);
				// A null entry in backupFields skips its column.
				if (field == null) {
					continue;
				}

				Object objectValue = fromString(context, values.get(i), field.getType());
				if ("mId".equals(field.getName())) {
					// The mId column is not written to the field. Instead the new record is
					// registered under its old id, so later restores that refer to that id find it
					// through fromString.
					putObject((Long) objectValue, base);
				} else {
					if ("expenseId".equals(field.getName())) { //Gas to Expense convert
						Class<?> expenseClass = tryToLoadClass("Expense");
						Long oldId = (Long) objectValue;
						Object oldExpense = getObject(expenseClass, oldId);
						// When no restored Expense has the old id, this falls back to the first
						// restored Expense whose date equals this record's date. Because date is
						// read from base, this works only when date comes before expenseId in
						// backupFields.
						if (oldExpense == null && classObjectsMap.get(expenseClass) != null) {
							//try to match by date
							Object gasDate = tryToLoadClass("Gas").getDeclaredField("date").get(base);
							Field expenseDateField = expenseClass.getDeclaredField("date");
							for (Object expense : classObjectsMap.get(expenseClass).values()) {
								if (ObjectUtils.equals(expenseDateField.get(expense), gasDate)) {
									oldExpense = expense;
									break;
								}
							}
						}
						// With no match the field is set to 0.
						objectValue = oldExpense == null ? 0 : ((ActiveRecordBase<?>)oldExpense).getId();
					}
					field.set(base, objectValue);
				}
			}
			// The record is persisted only after every field has been set.
			base.saveWithoutSync();

			return base;
		} catch (Exception e) {
			throw new IOException("Cannot restore " + clazz.getSimpleName()
					+ ". Data corrupted. " + e);
		}
	}
	
	private static Class<?> tryToLoadClass(String name) {
		try {
			// Looks in the two domain packages in order and returns null if neither has the class.
			return Class.forName("com.ralveto.vel.domain." + name);
		} catch (ClassNotFoundException e) {
		}
		try {
			return Class.forName("com.ralveto.triplog.domain." + name);
		} catch (ClassNotFoundException e) {
		}
		return null;
	}

	// To support deserialization of relationships
	public Set<Long> getObjectIds(Class<?> clazz) {
		Map<Long, ?> map = classObjectsMap.get(clazz);
		// Returns null, not an empty set, when no record of the class has been restored.
		return map == null ? null : map.keySet();
	}

	public Object getObject(Class<?> clazz, Long id) {
		if (id == null) {
			return null;
		}
		Map<Long, ?> map = classObjectsMap.get(clazz);
		return map == null ? null : map.get(id);
	}

	public <T extends ActiveRecordBase<T>> void putObject(Long id, T record) {
		// Keyed by the record's runtime class, which is the key that getObject callers must pass.
		Map<Long, T> map = (Map<Long, T>) classObjectsMap.get(record.getClass());
		if (map == null) {
			map = new HashMap<Long, T>();
			classObjectsMap.put(record.getClass(), map);
		}
		map.put(id, record);
	}
	
	private Object fromString(Context context, String string, Class<?> clazz) {
		Object result = ObjectUtils.fromString(string, clazz);
		
		// A String result means ObjectUtils left the text unconverted. Record types are then
		// resolved as the id of an already restored record, giving null if there is none. Other
		// types go through the application's registered TypeSerializer or stay as the raw string.
		if (result != null && result instanceof String) {
			if (ActiveRecordBase.class.isAssignableFrom(clazz)) {
				result = getObject(clazz, (Long) fromString(context, string, Long.class));
			} else {			
				TypeSerializer typeSerializer = Application.getApplication(context).getParserForType(clazz);
				if (typeSerializer != null) {
					result = typeSerializer.deserialize(string);
				} else {
					result = string;
				}
			}
		}
		
		return result;
	}
}
