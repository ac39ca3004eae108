/*
 * Republishes a session with a new status and error code. When run, it copies every other field of
 * the given state into a new AutoSplitInstallSessionState and hands that to the dispatcher.
 */
package app.compat;

import android.app.PendingIntent;

import java.util.List;

public final class SessionStateRunnable implements Runnable {
    public final SplitStateDispatcher dispatcher;
    public final SplitInstallSessionState state;
    public final int status;
    public final int errorCode;

    public SessionStateRunnable(SplitStateDispatcher dispatcher, SplitInstallSessionState state, int status, int errorCode) {
        this.dispatcher = dispatcher;
        this.state = state;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // The state is read when run executes, not when the runnable is created, so the copy
        // reflects the state's values at that moment.
        int sessionId = state.sessionId();
        long bytesDownloaded = state.bytesDownloaded();
        long totalBytesToDownload = state.totalBytesToDownload();
        List moduleNames = state.moduleNamesNullable();
        List languages = state.languagesNullable();
        PendingIntent resolutionIntent = state.resolutionIntent();

        List splitFileIntents = state.splitFileIntents();
        // Same session, but with the status and error code given to this runnable
        SplitInstallSessionState updated = new AutoSplitInstallSessionState(sessionId, status, errorCode, bytesDownloaded, totalBytesToDownload, moduleNames, languages, resolutionIntent, splitFileIntents);

        // The dispatcher receives only the new object, and the original state is left as it was.
        dispatcher.dispatch(updated);
    }
}
