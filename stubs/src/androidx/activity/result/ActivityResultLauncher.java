// Stand-in for androidx.activity's ActivityResultLauncher: starts what its contract describes.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
