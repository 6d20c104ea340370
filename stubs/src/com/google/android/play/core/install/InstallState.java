// Stand-in for com.google.android.play.core.install.InstallState (Play Core in-app update).
package com.google.android.play.core.install;

public abstract class InstallState {
    public abstract int installStatus();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();
}
