// Stand-in for com.facebook.CallbackManager (Facebook SDK): routes an activity result to the
// callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, Runnable> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Registers what runs when the result for requestCode comes back. */
    public void registerCallback(int requestCode, Runnable onResult) {
        callbacks.put(requestCode, onResult);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Runnable onResult = callbacks.get(requestCode);
        if (onResult == null) return false;
        onResult.run();
        return true;
    }
}
