// Stand-in for androidx.core's NotificationCompat: its Builder, Action, BigTextStyle and
// WearableExtender hand every setting to the framework Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;

public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;
    public static final int VISIBILITY_PUBLIC = Notification.VISIBILITY_PUBLIC;

    public static class Builder {
        private final Notification.Builder builder;
        private final Context context;

        public Builder(Context context, String channelId) {
            this.context = context;
            builder = new Notification.Builder(context, channelId);
        }

        public Builder(Context context) {
            this.context = context;
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setTicker(CharSequence ticker) { builder.setTicker(ticker); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setShowWhen(boolean show) { builder.setShowWhen(show); return this; }
        public Builder setGroup(String group) { builder.setGroup(group); return this; }
        public Builder setGroupSummary(boolean summary) { builder.setGroupSummary(summary); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }
        public Builder setVisibility(int visibility) { builder.setVisibility(visibility); return this; }
        public Builder setChannelId(String channelId) { builder.setChannelId(channelId); return this; }
        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText).setBigContentTitle(style.title));
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, icon), title, intent).build());
            return this;
        }

        public Builder addAction(Action action) {
            builder.addAction(action.toFramework(context));
            return this;
        }

        public Builder extend(WearableExtender extender) {
            Notification.WearableExtender framework = new Notification.WearableExtender();
            for (Action a : extender.actions) framework.addAction(a.toFramework(context));
            builder.extend(framework);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public static class Action {
        final int icon;
        final CharSequence title;
        final PendingIntent actionIntent;
        final java.util.List<RemoteInput> remoteInputs = new java.util.ArrayList<>();

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }

        Notification.Action toFramework(Context context) {
            Notification.Action.Builder b = new Notification.Action.Builder(Icon.createWithResource(context, icon), title, actionIntent);
            for (RemoteInput r : remoteInputs) b.addRemoteInput(r.toFramework());
            return b.build();
        }

        public static final class Builder {
            private final Action action;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                action = new Action(icon, title, intent);
            }

            public Builder addRemoteInput(RemoteInput remoteInput) {
                action.remoteInputs.add(remoteInput);
                return this;
            }

            /**
             * build hands back the same Action every time, so remote inputs added to this builder
             * after build still change the built action, whereas the androidx builder makes a new
             * Action on each build call.
             */
            public Action build() {
                return action;
            }
        }
    }

    public static class BigTextStyle {
        CharSequence bigText, title;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    public static final class WearableExtender {
        final java.util.List<Action> actions = new java.util.ArrayList<>();

        public WearableExtender addAction(Action action) {
            actions.add(action);
            return this;
        }
    }
}
