// Stand-in for androidx.core's RemoteInput: a reply field on a notification action, over the
// framework RemoteInput.
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteInput {
    private final String resultKey;
    private final CharSequence label;
    private final CharSequence[] choices;

    RemoteInput(String resultKey, CharSequence label, CharSequence[] choices) {
        this.resultKey = resultKey;
        this.label = label;
        this.choices = choices;
    }

    android.app.RemoteInput toFramework() {
        return new android.app.RemoteInput.Builder(resultKey).setLabel(label).setChoices(choices).build();
    }

    public static Bundle getResultsFromIntent(Intent intent) {
        return android.app.RemoteInput.getResultsFromIntent(intent);
    }

    public static final class Builder {
        private final String resultKey;
        private CharSequence label;
        private CharSequence[] choices;

        /**
         * Unlike androidx, which throws here on a null result key, this stub accepts one; only the
         * framework builder in toFramework throws for it.
         */
        public Builder(String resultKey) {
            this.resultKey = resultKey;
        }

        public Builder setLabel(CharSequence label) {
            this.label = label;
            return this;
        }

        public Builder setChoices(CharSequence[] choices) {
            this.choices = choices;
            return this;
        }

        public RemoteInput build() {
            return new RemoteInput(resultKey, label, choices);
        }
    }
}
