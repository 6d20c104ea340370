/*
 * Static helpers that each get the application's database from openDatabase and forward a single
 * SQLiteDatabase call to it.
 */
package com.ralveto.appshared.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {
	public static SQLiteDatabase getDatabase(Context ctx) {
		return Application.getApplication(ctx).openDatabase();
	}
	
	/**
	 * Use with setTransactionSuccessful and then endTransaction. The changes are committed at the
	 * end only if the transaction was marked successful.
	 */
	public static void beginTransaction(Context ctx) {
		Application.getApplication(ctx).openDatabase().beginTransaction();
	}
	
	public static void endTransaction(Context ctx) {
		Application.getApplication(ctx).openDatabase().endTransaction();
	}

	public static void execSQL(Context ctx, String sql) {
		Application.getApplication(ctx).openDatabase().execSQL(sql);
	}
	
	public static void execSQL(Context ctx, String sql, Object[] bindArgs) {
		Application.getApplication(ctx).openDatabase().execSQL(sql, bindArgs);
	}
	
	public static boolean inTransaction(Context ctx) {
		return Application.getApplication(ctx).openDatabase().inTransaction();
	}

	public static void setTransactionSuccessful(Context ctx) {
		Application.getApplication(ctx).openDatabase().setTransactionSuccessful();
	}
}
