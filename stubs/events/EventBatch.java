// Stand-in for a library's stored event (events.EventBatch): a named event with a level and a
// payload, made through its builder.
package events;

import levels.Levels;

public abstract class EventBatch {
    public abstract String getName();

    public abstract Levels getLevel();

    public abstract byte[] getPayload();

    public static Builder builder() {
        return new SimpleEventBatch.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setName(String name);

        public abstract Builder setLevel(Levels level);

        public abstract EventBatch build();
    }
}
