// Stand-in for the transport runtime's LogSourceMetrics: the dropped-event records of one log
// source.
package com.google.android.datatransport.runtime.firebase.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {
    private final String logSource;
    private final List<LogEventDropped> logEventDropped;

    private LogSourceMetrics(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLogSource() {
        return logSource;
    }

    public List<LogEventDropped> getLogEventDroppedList() {
        return logEventDropped;
    }

    public static final class Builder {
        private String logSource = "";
        private List<LogEventDropped> logEventDropped = new ArrayList<>();

        public Builder setLogSource(String logSource) {
            this.logSource = logSource;
            return this;
        }

        public Builder setLogEventDroppedList(List<LogEventDropped> list) {
            this.logEventDropped = new ArrayList<>(list);
            return this;
        }

        public LogSourceMetrics build() {
            return new LogSourceMetrics(logSource, Collections.unmodifiableList(logEventDropped));
        }
    }
}
