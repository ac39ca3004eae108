// Stand-in for play-core's SplitInstallSessionState: the values of one split install session.
package app.compat;

import android.app.PendingIntent;

import java.util.List;

public abstract class SplitInstallSessionState {
    public abstract int sessionId();

    public abstract int status();

    public abstract int errorCode();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract List moduleNamesNullable();

    public abstract List languagesNullable();

    @Deprecated
    public abstract PendingIntent resolutionIntent();

    public abstract List splitFileIntents();
}
