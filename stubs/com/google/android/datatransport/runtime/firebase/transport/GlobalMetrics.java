// Stand-in for the transport runtime's GlobalMetrics: holds the storage metrics.
package com.google.android.datatransport.runtime.firebase.transport;

public final class GlobalMetrics {
    private final StorageMetrics storageMetrics;

    private GlobalMetrics(StorageMetrics storageMetrics) {
        this.storageMetrics = storageMetrics;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gives null when unset, whereas the runtime's GlobalMetrics returns a default StorageMetrics.
     */
    public StorageMetrics getStorageMetrics() {
        return storageMetrics;
    }

    public static final class Builder {
        private StorageMetrics storageMetrics;

        public Builder setStorageMetrics(StorageMetrics storageMetrics) {
            this.storageMetrics = storageMetrics;
            return this;
        }

        public GlobalMetrics build() {
            return new GlobalMetrics(storageMetrics);
        }
    }
}
