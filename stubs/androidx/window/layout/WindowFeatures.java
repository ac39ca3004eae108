// Stand-in for the window library's WindowLayoutInfo (androidx.window.layout.WindowFeatures): the
// list of translated display features.
package androidx.window.layout;

import java.util.List;

public final class WindowFeatures {
    public final List<FoldingFeatureInfo> displayFeatures;

    public WindowFeatures(List<FoldingFeatureInfo> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public String toString() {
        return "WindowFeatures{" + displayFeatures + "}";
    }
}
