// Stand-in for the window library's folding feature type (androidx.window.layout.d_2) with its
// state values (b_2: b = flat, c = half opened).
package androidx.window.layout;

public interface d_2 {
    final class b_2 {
        public static final b_2 b = new b_2("FLAT");
        public static final b_2 c = new b_2("HALF_OPENED");

        private final String name;

        private b_2(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
