// Stand-in for the window library's WindowLayoutInfo (androidx.window.layout.q_2): the list of
// translated display features.
package androidx.window.layout;

import java.util.List;

public final class q_2 {
    public final List<d_2> a;

    public q_2(List<d_2> displayFeatures) {
        this.a = displayFeatures;
    }

    @Override
    public String toString() {
        return "q_2{" + a + "}";
    }
}
