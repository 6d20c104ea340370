// Stand-in for androidx.activity's OnBackPressedDispatcherOwner: whatever hands out a dispatcher.
package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedDispatcherOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
