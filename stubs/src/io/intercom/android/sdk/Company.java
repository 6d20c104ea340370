// Stand-in for io.intercom.android.sdk.Company (Intercom SDK).
package io.intercom.android.sdk;

public class Company {
    private Company() {}

    public static class Builder {
        /**
         * This stub drops both values; Intercom's builder keeps them.
         */
        public Builder withName(String name) {
            return this;
        }

        public Builder withCompanyId(String companyId) {
            return this;
        }

        public Company build() {
            return new Company();
        }
    }
}
