// Stand-in for io.intercom.android.sdk.identity.Registration (Intercom SDK).
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {
    private Registration() {}

    public static Registration create() {
        return new Registration();
    }

    /**
     * Ignores the email, unlike Intercom, which stores it.
     */
    public Registration withEmail(String email) {
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        return this;
    }
}
