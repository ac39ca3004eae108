// Stand-in for the window extensions' DisplayFeature (androidx.window.extensions.layout):
// a feature of the display with its bounds in window coordinates.
package androidx.window.extensions.layout;

import android.graphics.Rect;

public interface DisplayFeature {
    Rect getBounds();
}
