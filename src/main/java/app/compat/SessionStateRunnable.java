package app.compat;

import android.app.PendingIntent;

import java.util.List;

/**
 * Re-dispatches a session state with only the status and error code replaced. Every other value,
 * including the list and intent references, is carried over unchanged.
 */
public final class SessionStateRunnable implements Runnable {
    public final SplitStateDispatcher dispatcher;
    public final SplitInstallSessionState state;
    public final int status;
    public final int errorCode;

    public SessionStateRunnable(SplitStateDispatcher statusCallback, SplitInstallSessionState completeState, int status, int errorCode) {
        this.dispatcher = statusCallback;
        this.state = completeState;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        SplitStateDispatcher from = dispatcher;
        SplitInstallSessionState to = state;
        int statusFrom = status;
        int errorCodeFrom = errorCode;

        int toSessionId = to.sessionId();
        long toDownloadedBytes = to.bytesDownloaded();
        long toTotalBytes = to.totalBytesToDownload();
        List toModuleNames = to.moduleNamesNullable();
        List toLanguages = to.languagesNullable();
        PendingIntent toResolutionIntent = to.resolutionIntent();

        List toSplitRoutingIntents = to.splitFileIntents();
        // Same session, but with the status and error code given to this runnable
        SplitInstallSessionState reconstructed = new AutoSplitInstallSessionState(toSessionId, statusFrom, errorCodeFrom, toDownloadedBytes, toTotalBytes, toModuleNames, toLanguages, toResolutionIntent, toSplitRoutingIntents);

        // The copy is built inside run(), so it reflects the accessor values at the time this
        // executes, not when it was queued.
        from.dispatch(reconstructed);
    }
}
