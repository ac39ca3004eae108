// Stand-in for the window library's window bounds calculator
// (androidx.window.layout.WindowBoundsCalculator): computeWindowBounds(activity) = the window
// bounds from the default display, navigationBarHeight(activity) = the navigation bar height (0
// when the platform has none).
package androidx.window.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;

public final class WindowBoundsCalculator {
    public static final WindowBoundsCalculator INSTANCE = new WindowBoundsCalculator();

    public Rect computeWindowBounds(Activity activity) {
        Rect rect = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
        return rect;
    }

    public int navigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
