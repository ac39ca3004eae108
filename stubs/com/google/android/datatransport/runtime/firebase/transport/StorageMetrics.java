// Stand-in for the transport runtime's StorageMetrics: current and maximum cache size in bytes.
package com.google.android.datatransport.runtime.firebase.transport;

public final class StorageMetrics {
    private final long currentCacheSizeBytes;
    private final long maxCacheSizeBytes;

    private StorageMetrics(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getCurrentCacheSizeBytes() {
        return currentCacheSizeBytes;
    }

    public long getMaxCacheSizeBytes() {
        return maxCacheSizeBytes;
    }

    public static final class Builder {
        private long currentCacheSizeBytes;
        private long maxCacheSizeBytes;

        public Builder setCurrentCacheSizeBytes(long value) {
            this.currentCacheSizeBytes = value;
            return this;
        }

        public Builder setMaxCacheSizeBytes(long value) {
            this.maxCacheSizeBytes = value;
            return this;
        }

        public StorageMetrics build() {
            return new StorageMetrics(currentCacheSizeBytes, maxCacheSizeBytes);
        }
    }
}
