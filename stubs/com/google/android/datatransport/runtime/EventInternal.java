// Stand-in for the transport runtime's EventInternal: one event (transport name, times, payload,
// optional code), made through its builder.
package com.google.android.datatransport.runtime;

public final class EventInternal {
    private final String transportName;
    private final long eventMillis;
    private final long uptimeMillis;
    private final EncodedPayload encodedPayload;
    private final Integer code;

    private EventInternal(Builder b) {
        this.transportName = b.transportName;
        this.eventMillis = b.eventMillis;
        this.uptimeMillis = b.uptimeMillis;
        this.encodedPayload = b.encodedPayload;
        this.code = b.code;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getTransportName() {
        return transportName;
    }

    public long getEventMillis() {
        return eventMillis;
    }

    public long getUptimeMillis() {
        return uptimeMillis;
    }

    public EncodedPayload getEncodedPayload() {
        return encodedPayload;
    }

    public Integer getCode() {
        return code;
    }

    public static final class Builder {
        private String transportName;
        private long eventMillis;
        private long uptimeMillis;
        private EncodedPayload encodedPayload;
        private Integer code;

        public Builder setTransportName(String transportName) {
            this.transportName = transportName;
            return this;
        }

        public Builder setEventMillis(long eventMillis) {
            this.eventMillis = eventMillis;
            return this;
        }

        public Builder setUptimeMillis(long uptimeMillis) {
            this.uptimeMillis = uptimeMillis;
            return this;
        }

        public Builder setEncodedPayload(EncodedPayload encodedPayload) {
            this.encodedPayload = encodedPayload;
            return this;
        }

        public Builder setCode(Integer code) {
            this.code = code;
            return this;
        }

        /**
         * Only transportName and encodedPayload are checked here, so times that were never set
         * build as 0; the transport runtime's builder also throws when eventMillis or uptimeMillis
         * was never set.
         */
        public EventInternal build() {
            if (transportName == null || encodedPayload == null) {
                throw new IllegalStateException("Missing required properties: transportName, encodedPayload");
            }
            return new EventInternal(this);
        }
    }
}
