// Stand-in for androidx.core's TimeUtils: writes a duration such as "+1h2m3s4ms" to a builder.
package androidx.core.util;

public final class TimeUtils {
    private TimeUtils() {}

    public static void formatDuration(long duration, StringBuilder builder) {
        if (duration == 0) {
            builder.append('0');
            return;
        }
        builder.append(duration > 0 ? '+' : '-');
        long d = Math.abs(duration);
        long days = d / 86400000, hours = d / 3600000 % 24, minutes = d / 60000 % 60, seconds = d / 1000 % 60, millis = d % 1000;
        boolean any = false;
        if (days > 0) { builder.append(days).append('d'); any = true; }
        if (any || hours > 0) { builder.append(hours).append('h'); any = true; }
        if (any || minutes > 0) { builder.append(minutes).append('m'); any = true; }
        if (any || seconds > 0) { builder.append(seconds).append('s'); any = true; }
        builder.append(millis).append("ms");
    }
}
