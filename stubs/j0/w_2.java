// Stand-in for androidx core's ViewCompat (j0.w_2): l(view, payload) = performReceiveContent,
// returns what the view did not consume (null when all was consumed). Below API 31 no receiver
// is registered here, so the payload is returned unconsumed.
package j0;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class w_2 {
    private w_2() {
    }

    public static c l(View view, c payload) {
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
                : new c(remaining.getClip(), remaining.getSource(), remaining.getLinkUri(), remaining.getExtras(), remaining);
    }
}
