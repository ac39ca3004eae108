// Stand-in for the window extensions' WindowLayoutInfo (androidx.window.extensions.layout):
// the display features of a window.
package androidx.window.extensions.layout;

import java.util.List;

public class WindowLayoutInfo {
    private final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }
}
