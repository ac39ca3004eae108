// Stand-in for the window library's folding feature type (androidx.window.layout.FoldingFeatureInfo)
// with its state values (State: FLAT, HALF_OPENED).
package androidx.window.layout;

public interface FoldingFeatureInfo {
    final class State {
        public static final State FLAT = new State("FLAT");
        public static final State HALF_OPENED = new State("HALF_OPENED");

        private final String name;

        private State(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
