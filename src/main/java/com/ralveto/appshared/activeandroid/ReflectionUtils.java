package com.ralveto.appshared.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the table mapping of record classes: the @Table name and the @Column fields. The results
 * are kept per class, since every save and load asks for them.
 */
public final class ReflectionUtils {
	private static final Map<Class<?>, List<Field>> TABLE_FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

	private ReflectionUtils() {
	}

	/**
	 * The @Table name, or the simple class name when the class has none.
	 */
	public static String getTableName(Context context, Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table == null ? type.getSimpleName() : table.name();
	}

	/**
	 * The @Column fields of the class and its superclasses, the base's (Id, serverId, syncTime)
	 * first. They are made accessible.
	 */
	public static List<Field> getTableFields(Context context, Class<?> type) {
		List<Field> fields = TABLE_FIELDS.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				List<Field> own = new ArrayList<Field>();
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(Column.class)) {
						field.setAccessible(true);
						own.add(field);
					}
				}
				fields.addAll(0, own);
			}
			fields = Collections.unmodifiableList(fields);
			TABLE_FIELDS.put(type, fields);
		}
		return fields;
	}

	public static String getColumnName(Context context, Field field) {
		return field.getAnnotation(Column.class).name();
	}

	/**
	 * An integer meta-data entry of the application in the manifest, or null.
	 */
	public static Integer getMetaDataInteger(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null || !metaData.containsKey(name) ? null : metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
