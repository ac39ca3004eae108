// Stand-in for the transport runtime's TimeWindow: a start and end time in milliseconds.
package com.google.android.datatransport.runtime.firebase.transport;

public final class TimeWindow {
    private final long startMs;
    private final long endMs;

    private TimeWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public static final class Builder {
        private long startMs;
        private long endMs;

        public Builder setStartMs(long startMs) {
            this.startMs = startMs;
            return this;
        }

        public Builder setEndMs(long endMs) {
            this.endMs = endMs;
            return this;
        }

        public TimeWindow build() {
            return new TimeWindow(startMs, endMs);
        }
    }
}
