// Stand-in for androidx core's InputConnectionCompat.OnCommitContentListener
// (inputconnection.OnCommitContentListener).
package inputconnection;

import android.os.Bundle;

public interface OnCommitContentListener {
    boolean commitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
}
