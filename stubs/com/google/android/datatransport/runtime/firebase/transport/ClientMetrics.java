// Stand-in for the transport runtime's ClientMetrics: a time window, per-source dropped-event
// metrics, global storage metrics and the app namespace.
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientMetrics {
    private final TimeWindow window;
    private final List<LogSourceMetrics> logSourceMetrics;
    private final GlobalMetrics globalMetrics;
    private final String appNamespace;

    private ClientMetrics(TimeWindow window, List<LogSourceMetrics> logSourceMetrics, GlobalMetrics globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gives null when no window was set, whereas the transport runtime's ClientMetrics returns a
     * default TimeWindow.
     */
    public TimeWindow getWindow() {
        return window;
    }

    public List<LogSourceMetrics> getLogSourceMetricsList() {
        return logSourceMetrics;
    }

    /**
     * Gives null when unset, whereas the runtime's ClientMetrics returns a default GlobalMetrics.
     */
    public GlobalMetrics getGlobalMetrics() {
        return globalMetrics;
    }

    public String getAppNamespace() {
        return appNamespace;
    }

    public static class Builder {
        private TimeWindow window;
        private final List<LogSourceMetrics> logSourceMetrics = new ArrayList<>();
        private GlobalMetrics globalMetrics;
        private String appNamespace = "";

        public Builder() {
        }

        public Builder setWindow(TimeWindow window) {
            this.window = window;
            return this;
        }

        public Builder addLogSourceMetrics(LogSourceMetrics metrics) {
            logSourceMetrics.add(metrics);
            return this;
        }

        public Builder setGlobalMetrics(GlobalMetrics globalMetrics) {
            this.globalMetrics = globalMetrics;
            return this;
        }

        public Builder setAppNamespace(String appNamespace) {
            this.appNamespace = appNamespace;
            return this;
        }

        public ClientMetrics build() {
            return new ClientMetrics(window, Collections.unmodifiableList(new ArrayList<>(logSourceMetrics)), globalMetrics, appNamespace);
        }
    }
}
