// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Google Places SDK):
// autocomplete finds no predictions here.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class PlacesClient {
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.forResult(new FindAutocompletePredictionsResponse(new ArrayList<>()));
    }
}
