// Stand-in for io.intercom.android.sdk.UserAttributes (Intercom SDK).
package io.intercom.android.sdk;

public class UserAttributes {
    private UserAttributes() {}

    public static class Builder {
        /**
         * Drops each value, unlike Intercom's builder, which keeps it.
         */
        public Builder withName(String name) {
            return this;
        }

        public Builder withUserId(String userId) {
            return this;
        }

        public Builder withCompany(Company company) {
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes();
        }
    }
}
