/*
 * Input connection wrapper that first offers committed content to its OnCommitContentListener,
 * wrapping the platform InputContentInfo in the compat type. If the listener returns false, the
 * call continues to the wrapped connection as usual.
 */
package inputconnection;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public class InputConnectionWrapper2 extends InputConnectionWrapper {

    public final OnCommitContentListener callback;

    public InputConnectionWrapper2(InputConnection target, boolean mutable,
                            OnCommitContentListener callback) {
        super(target, mutable);
        this.callback = callback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags,
                                 Bundle opts) {
        if (callback.commitContent(
                inputContentInfo == null ? null
                        : new InputContentInfoCompat(new InputContentInfoCompat.PlatformImpl(inputContentInfo)), flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
