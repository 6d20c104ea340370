// Stand-in for AltBeacon's LogManager: the logger that the stand-in manager writes to.
package org.altbeacon.beacon.logging;

public final class LogManager {

    private static Logger logger;
    private static boolean verbose;

    private LogManager() {
    }

    public static void setLogger(Logger value) {
        logger = value;
    }

    public static void setVerboseLoggingEnabled(boolean enabled) {
        verbose = enabled;
    }

    public static void d(String tag, String message, Object... args) {
        if (logger != null && verbose) logger.d(tag, message, args);
    }
}
