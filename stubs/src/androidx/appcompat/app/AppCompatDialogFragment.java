// Stand-in for androidx.appcompat's AppCompatDialogFragment: a DialogFragment over the framework
// Dialog (the base of Material's BottomSheetDialogFragment).
package androidx.appcompat.app;

import androidx.fragment.app.DialogFragment;

public class AppCompatDialogFragment extends DialogFragment {
    public AppCompatDialogFragment() {
        super();
    }

    public AppCompatDialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
}
