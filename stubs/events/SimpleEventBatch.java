// Stand-in for the plain implementation of events.EventBatch (events.SimpleEventBatch); its builder
// exposes the payload as a field.
package events;

import levels.Levels;

public final class SimpleEventBatch extends EventBatch {
    private final String name;
    private final Levels level;
    private final byte[] payload;

    SimpleEventBatch(String name, Levels level, byte[] payload) {
        this.name = name;
        this.level = level;
        this.payload = payload;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Levels getLevel() {
        return level;
    }

    @Override
    public byte[] getPayload() {
        return payload;
    }

    public static final class Builder extends EventBatch.Builder {
        private String name;
        private Levels level;
        public byte[] payload;

        @Override
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Builder setLevel(Levels level) {
            this.level = level;
            return this;
        }

        @Override
        public SimpleEventBatch build() {
            if (name == null || level == null) {
                throw new IllegalStateException("Missing required properties: name, level");
            }
            return new SimpleEventBatch(name, level, payload);
        }
    }
}
