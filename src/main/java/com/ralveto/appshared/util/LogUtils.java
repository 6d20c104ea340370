/*
 * Records debug log entries both to the Android log and to an appended text file in the temp area,
 * but only while logEnabled is true. Every public log call queues a task on one background worker.
 * Each task writes through a single BufferedWriter that is opened lazily and shared across tasks.
 * shutdownNow and refresh close that writer and clear it, so the next write reopens the file.
 */
package com.ralveto.appshared.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralveto.appshared.CommonPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.FastDateFormat;

public class LogUtils {
    private static final String            LOG_FILE         = "log.txt";
    private static final FastDateFormat TIMESTAMP_FORMAT =
            FastDateFormat.getInstance("M/d HH:mm:ss.SSS");

    /**
     * Shared by every queued log task; it is null until the first getWriter call and after
     * shutdownNow or refresh.
     */
    private static BufferedWriter writer;
    /**
     * A single thread means entries reach the file in the order the log calls were made, and file
     * I/O stays off the caller's thread.
     */
    private static ExecutorService bgWorker = Executors.newSingleThreadExecutor();

    /**
     * Every log overload checks this before queuing anything, so when it is false no task is
     * submitted and nothing is written.
     */
    public static boolean logEnabled(Context context) {
        return CommonPreferences.isDebugLogs() || AndroidUtils.isDebug(context);
    }

    public static File getLogFile(Context context) {
        return FileUtils.getTempFile(context, LOG_FILE);
    }

    public static void shutdownNow(Context context) {
        // Drops queued tasks and interrupts a running one; the executor is then replaced, so log
        // calls made afterwards still run.
        bgWorker.shutdownNow();
        bgWorker = Executors.newSingleThreadExecutor();
        try {
            // If no writer is open, getWriter opens one here only for it to be closed; any failure
            // while opening or closing is ignored.
            getWriter(context).close();
        } catch (Exception e) {
            // Ignore
        }
        // Cleared so the next getWriter call reopens the log file in append mode.
        writer = null;
    }

    /**
     * Synchronized so that the worker thread and refresh cannot both see null and open two
     * writers.
     */
    private static synchronized BufferedWriter getWriter(Context context) throws IOException {
        if (writer == null) {
            writer = FileUtils.appendFileWriter(context, getLogFile(context));
        }
        return writer;
    }

    public static synchronized void refresh(Context context) {
        try {
            if (writer != null) {
            	writer.close();
            }
            writer = null;
			// Reopens at once instead of waiting for the next log task to do it.
			writer = getWriter(context);
		} catch (IOException e) {
            // The error goes through log, so it is only queued, and only recorded when logging is
            // enabled.
            log(context, "Refresh Error: " + e);
		}
    }
    
    public static void log(final Context context, final String message) {
        log(context, null, message);
    }

    /**
     * The file line holds a timestamp, then the context's class name and its hashCode % 10000,
     * which falls in -9999..9999 because hashCode may be negative. When obj is set, its class,
     * hash, toString and the worker thread's name are appended.
     */
    public static void log(final Context context, final Object obj, final String message) {
        if (!logEnabled(context)) {
            return;
        }
        bgWorker.submit(new Runnable() {
            public void run() {
                // Goes to the Android log through logE, so long messages are split there; the file
                // gets the message unsplit.
                logE(context.getClass().getSimpleName(), message);
                try {
                    BufferedWriter writer = getWriter(context);
                    writer.write(TIMESTAMP_FORMAT.format(new Date()));
                    writer.write(" ["); writer.write(context.getClass().getSimpleName() + "-" + (context.hashCode() % 10000)); writer.write("] ");
                    writer.write(message);
                    if (obj != null) {
                        writer.write(" [");
                        writer.write(obj.getClass().getSimpleName());
                        writer.write("@"); writer.write(String.valueOf(obj.hashCode()));
                        writer.write(" "); writer.write(obj.toString());
                        writer.write(" : "); writer.write(Thread.currentThread().toString());
                        writer.write("]");
                    }
                    writer.newLine();
                    // Flushed after every entry, so the file is current even if no later entry
                    // arrives.
                    writer.flush();
                } catch (Exception e) {
                    // File write failures only reach the Android log; the caller is never told.
                    Log.e(context.getClass().getSimpleName(), "write to log file failed", e);
                }
            }
        });
    }

    // Splits large log entries to avoid android log truncation.
	public static void logE(String tag, String message) {
		if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
			return;
		}
		// A 7000-char message logs 3072, leaving 3928; then 3072, leaving 856. The loop stops
		// there and the line below logs the last 856.
		int maxLogSize = 3 * 1024;
		if (message.length() > maxLogSize) {
			while (message.length() > maxLogSize) {
				String toLog = message.substring(0, maxLogSize);
				message = message.substring(maxLogSize);
				Log.e(tag, toLog);
			}
		}
		Log.e(tag, message);
	}

    /**
     * Same as the overload below with no throwable, so the message is just String.format(eText,
     * args).
     */
    public static void log(Context context, String tag, final String eText, final Object... args) {
        log(context, null, tag, eText, args);
    }

    public static void log(final Context context, final Throwable e, final String tag,
            final String eText, final Object... args) {
        if (!logEnabled(context)) {
            return;
        }
        bgWorker.submit(new Runnable() {
            public void run() {
                // When e is set, its stack trace follows the text on new lines. A format
                // exception here ends the task before anything is logged.
                String message = e == null ? String.format(eText, args)
                        : String.format("%s %s%n%s", tag, String.format(eText, args),
                                Log.getStackTraceString(e));
                // Unlike the other overload, this goes straight to Log.e without splitting through
                // logE.
                Log.e(tag, message);
                try {
                    BufferedWriter writer = getWriter(context);
                    writer.write(TIMESTAMP_FORMAT.format(new Date()));
                    // Entries from this overload carry the caller's tag instead of the context
                    // name and hash.
                    writer.write(" "); writer.write(tag); writer.write(": ");
                    writer.write(message);
                    writer.newLine();
                    writer.flush();
                } catch (Exception ioe) {
                    Log.e(context.getClass().getSimpleName(), "write to log file failed", ioe);
                }
            }
        });
    }
}
