// Stand-in for androidx core's ViewCompat (contentinfo.ViewCompat): performReceiveContent(view,
// payload) returns what the view did not consume (null when all was consumed). Below API 31 no
// receiver is registered here, so the payload is returned unconsumed.
package contentinfo;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        // androidx would instead run the listener set with setOnReceiveContentListener, or the
        // view's own receiving behaviour.
        if (Build.VERSION.SDK_INT < 31) {
            return payload;
        }
        ContentInfo info = payload.platform instanceof ContentInfo ? (ContentInfo) payload.platform
                : new ContentInfo.Builder(payload.clip, payload.source).setLinkUri(payload.linkUri).setExtras(payload.extras).build();
        ContentInfo remaining = view.performReceiveContent(info);
        if (remaining == null) {
            return null;
        }
        return remaining == info ? payload
                : new ContentInfoCompat(remaining.getClip(), remaining.getSource(), remaining.getLinkUri(), remaining.getExtras(), remaining);
    }
}
