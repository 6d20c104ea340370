// Stand-in for androidx.work's ExistingPeriodicWorkPolicy: what enqueueing unique work does when
// work of that name is there already.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP,
    REPLACE
}
