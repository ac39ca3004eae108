// Stand-in for androidx core's InputConnectionCompat.OnCommitContentListener
// (inputconnection.d_2).
package inputconnection;

import android.os.Bundle;

public interface d_2 {
    boolean commitContent(e_2 inputContentInfo, int flags, Bundle opts);
}
