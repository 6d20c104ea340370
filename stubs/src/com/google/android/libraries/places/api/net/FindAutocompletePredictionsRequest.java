// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
// (Google Places SDK).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {
    private FindAutocompletePredictionsRequest() {}

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter ignores its argument, so the built request carries no query, origin, filter or
     * token.
     */
    public static final class Builder {
        public Builder setOrigin(LatLng origin) {
            return this;
        }

        public Builder setTypeFilter(TypeFilter typeFilter) {
            return this;
        }

        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest();
        }
    }
}
