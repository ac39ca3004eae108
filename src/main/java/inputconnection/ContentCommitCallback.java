/*
 * Turns rich content committed by an input method into a ContentInfoCompat payload and offers it
 * to the view's content receiver. When the IME grants URI read access, permission is requested
 * first and the platform InputContentInfo is added to a copy of the extras. The content URI and
 * description become a one-item ClipData, and the link URI and extras travel with it. The commit
 * counts as handled only when performReceiveContent returns null, meaning nothing was left over.
 */
package inputconnection;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import contentinfo.ContentInfoCompat;
import contentinfo.ViewCompat;

public class ContentCommitCallback implements OnCommitContentListener {
    public final View view;

    public ContentCommitCallback(View view) {
        this.view = view;
    }

    public boolean commitContent(InputContentInfoCompat inputContentInfo, int flags,
                                 Bundle opts) {
        // Flag 1: the IME grants read permission for the content URI
        if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the permission request fails, the commit is refused before anything reaches
                // the view.
                return false;
            }
            final InputContentInfo platformInfo = (InputContentInfo) inputContentInfo.impl.getInputContentInfo();
            // Copying the Bundle leaves the IME's own Bundle unchanged when the extra is added.
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformInfo);
        }
        ClipData clip = new ClipData(inputContentInfo.impl.info.getDescription(),
                new ClipData.Item(inputContentInfo.impl.info.getContentUri()));
        // Source 2: content comes from the input method
        ContentInfoCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoCompat.Api31Builder(clip, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            builder = new ContentInfoCompat.CompatBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD);
        }
        builder.setLinkUri(inputContentInfo.impl.info.getLinkUri());
        builder.setExtras(opts);
        ContentInfoCompat payload = builder.build();
        return ViewCompat.performReceiveContent(view, payload) == null;
    }
}
