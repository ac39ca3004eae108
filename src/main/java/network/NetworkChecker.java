/*
 * Reads the active network's transports from ConnectivityManager. It stores the Wi-Fi update time
 * in "Main" and schedules AutoUpdateService as a one-off job. update and check both go to
 * startUpdate, which the shared UpdateState flag skips while an update is running.
 */
package network;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import callfilter.app.services.AutoUpdateService;

import update.UpdateState;

/**
 * Network state for the database updates, and the start of an update when data is missing.
 * mode is kept as given; no member reads it.
 */
public final class NetworkChecker {
    /** The AutoUpdateService job id (also used by the periodic schedule). */
    public static final int UPDATE_JOB_ID = 89;

    private final Context context;
    public final int mode;

    public NetworkChecker(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Returns null when there is no connectivity service or no active network, which both callers
     * treat as not on Wi-Fi.
     */
    private NetworkCapabilities activeCapabilities() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    public boolean isOnWifi() {
        NetworkCapabilities capabilities = activeCapabilities();
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * True when the active network is Wi-Fi, with or without internet: the manual update then takes
     * the Wi-Fi archive, as the automatic one does.
     */
    public boolean isConnected() {
        return isOnWifi();
    }

    /** Stores the time (epoch seconds) of the last update made over Wi-Fi: "Main" lastWifiUpdate. */
    public void recordUpdate(long seconds) {
        // apply writes asynchronously, so a reader straight after may still see the old value.
        context.getSharedPreferences("Main", Context.MODE_PRIVATE).edit().putLong("lastWifiUpdate", seconds).apply();
    }

    /** Data came out empty: start a database update. */
    public void update(String reason) {
        startUpdate();
    }

    /** A data file the index lists is missing: start a database update. */
    public void check(String reason) {
        startUpdate();
    }

    /**
     * Schedules job 89 as a one-off on any network, so it runs as soon as a network is there,
     * unless an update is already running. This replaces the periodic job 89; UpdateReceiver's
     * hourly alarm schedules the periodic one again once no job is pending.
     */
    private void startUpdate() {
        // Prevents a second update while ManualUpdateTask or another update holds the flag.
        if (UpdateState.isUpdating) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling with an existing id replaces that job, which is how the one-off displaces the
        // periodic schedule.
        JobInfo job = new JobInfo.Builder(UPDATE_JOB_ID, new ComponentName(context, AutoUpdateService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        scheduler.schedule(job);
    }
}
