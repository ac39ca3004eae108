// Stand-in for the window library's hardware folding feature (androidx.window.layout.e_2):
// bounds, type (a_2: b = fold, c = hinge) and state.
package androidx.window.layout;

import geometry.RectBounds;

public final class e_2 implements d_2 {
    public final RectBounds a;
    public final a_2 b;
    public final d_2.b_2 c;

    public e_2(RectBounds bounds, a_2 type, d_2.b_2 state) {
        this.a = bounds;
        this.b = type;
        this.c = state;
    }

    @Override
    public String toString() {
        return "e_2{" + a + ", type=" + b + ", state=" + c + "}";
    }

    public static final class a_2 {
        public static final a_2 b = new a_2("FOLD");
        public static final a_2 c = new a_2("HINGE");

        private final String name;

        private a_2(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
