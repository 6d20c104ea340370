// Stand-in for androidx.activity's ComponentActivity, on the framework Activity: a lifecycle that
// follows the activity's callbacks, the back dispatcher, and the Activity Result API over
// startActivityForResult / requestPermissions and their results.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ComponentActivity extends Activity implements LifecycleOwner, OnBackPressedDispatcherOwner, ActivityResultCaller {
    /**
     * Request codes count up from here, while the real registry picks random ones; nextResultCode
     * itself is not in the real class.
     */
    private static final AtomicInteger NEXT_RESULT_CODE = new AtomicInteger(0x7f00);

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final OnBackPressedDispatcher onBackPressedDispatcher =
            new OnBackPressedDispatcher(() -> ComponentActivity.super.onBackPressed());
    /**
     * Held only in memory: pending launches are not saved with the instance state as the real
     * registry does.
     */
    private final Map<Integer, Launched<?, ?>> launched = new HashMap<>();

    private static final class Launched<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;
        Launched(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }
        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }

    public ComponentActivity() {
        registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPostCreated(Activity a, Bundle b) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE); }
            @Override public void onActivityPostStarted(Activity a) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START); }
            @Override public void onActivityPostResumed(Activity a) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); }
            @Override public void onActivityPrePaused(Activity a) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE); }
            @Override public void onActivityPreStopped(Activity a) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP); }
            @Override public void onActivityPreDestroyed(Activity a) { lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY); }
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }

    /** A request code that no other launcher uses. */
    public static int nextResultCode() {
        return NEXT_RESULT_CODE.incrementAndGet();
    }

    @Override
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                     ActivityResultCallback<O> callback) {
        // This stub has no lifecycle check, while the real method throws once the activity is
        // STARTED.
        int code = nextResultCode();
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                // Launching after unregister still works here, while the real launcher throws
                // IllegalStateException.
                launchForResult(code, contract, input, callback);
            }

            @Override
            public void unregister() {
                forgetLauncher(code);
            }
        };
    }

    /** Starts what the contract makes of the input; its result reaches the callback. */
    public <I, O> void launchForResult(int code, ActivityResultContract<I, O> contract, I input, ActivityResultCallback<O> callback) {
        launched.put(code, new Launched<>(contract, callback));
        Intent intent = contract.createIntent(this, input);
        if (input instanceof IntentSenderRequest) {
            IntentSenderRequest r = (IntentSenderRequest) input;
            try {
                startIntentSenderForResult(r.getIntentSender(), code, r.getFillInIntent(), r.getFlagsMask(), r.getFlagsValues(), 0);
            } catch (IntentSender.SendIntentException e) {
                // Delivered at once under the key "exception", while the real class posts the
                // cancel with the EXTRA_SEND_INTENT_EXCEPTION key.
                launched.remove(code).deliver(RESULT_CANCELED, new Intent().putExtra("exception", e));
            }
        } else {
            startActivityForResult(intent, code);
        }
    }

    public void forgetLauncher(int code) {
        launched.remove(code);
    }

    /** Hands a result to the launcher that asked for it; false when none did. */
    public boolean dispatchLauncherResult(int requestCode, int resultCode, Intent data) {
        Launched<?, ?> l = launched.remove(requestCode);
        if (l == null) return false;
        l.deliver(resultCode, data);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!dispatchLauncherResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }
}
