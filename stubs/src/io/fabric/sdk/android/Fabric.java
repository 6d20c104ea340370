// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK): never initialized here.
package io.fabric.sdk.android;

public class Fabric {
    public static boolean isInitialized() {
        return false;
    }
}
