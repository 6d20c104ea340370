// Stand-in for androidx.work's PeriodicWorkRequest: a Worker class to run again every interval.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    public static final long MIN_PERIODIC_INTERVAL_MILLIS = 15 * 60 * 1000L;

    final UUID id = UUID.randomUUID();
    final Class<? extends Worker> workerClass;
    final long intervalMillis;
    final Set<String> tags;

    private PeriodicWorkRequest(Builder b) {
        workerClass = b.workerClass;
        intervalMillis = Math.max(MIN_PERIODIC_INTERVAL_MILLIS, b.intervalMillis);
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(b.tags));
    }

    public UUID getId() {
        return id;
    }

    public static final class Builder {
        private final Class<? extends Worker> workerClass;
        private final long intervalMillis;
        private final Set<String> tags = new LinkedHashSet<>();

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit,
                       long flexInterval, TimeUnit flexIntervalTimeUnit) {
            this.workerClass = workerClass;
            // flexInterval and its unit are ignored here; the library lets each run happen only
            // within the final flex span of its period.
            this.intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
            tags.add(workerClass.getName());
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
