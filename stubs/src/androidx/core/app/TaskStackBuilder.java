// Stand-in for androidx.core's TaskStackBuilder: the framework TaskStackBuilder (an intent with
// its parents from the manifest, as one PendingIntent).
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder builder;

    private TaskStackBuilder(Context context) {
        builder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addParentStack(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
