// Stand-in for the window library's bounds value (geometry.RectBounds): a copy of a Rect's edges.
package geometry;

import android.graphics.Rect;

public final class RectBounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public RectBounds(Rect rect) {
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
    }

    @Override
    public String toString() {
        return "RectBounds{[" + left + "," + top + "," + right + "," + bottom + "]}";
    }
}
