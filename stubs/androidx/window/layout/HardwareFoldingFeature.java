// Stand-in for the window library's hardware folding feature
// (androidx.window.layout.HardwareFoldingFeature): bounds, type (Type: FOLD, HINGE) and state.
package androidx.window.layout;

import geometry.RectBounds;

public final class HardwareFoldingFeature implements FoldingFeatureInfo {
    public final RectBounds bounds;
    public final Type type;
    public final FoldingFeatureInfo.State state;

    /**
     * Accepts any bounds, unlike the window library's constructor, which throws when width and
     * height are both zero or neither left nor top is zero.
     */
    public HardwareFoldingFeature(RectBounds bounds, Type type, FoldingFeatureInfo.State state) {
        this.bounds = bounds;
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() {
        return "HardwareFoldingFeature{" + bounds + ", type=" + type + ", state=" + state + "}";
    }

    public static final class Type {
        public static final Type FOLD = new Type("FOLD");
        public static final Type HINGE = new Type("HINGE");

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
