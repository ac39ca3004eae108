// Stand-in for androidx core's InputContentInfoCompat (inputconnection.InputContentInfoCompat):
// impl holds the platform wrapper PlatformImpl, whose field info is the InputContentInfo;
// getInputContentInfo() returns it, requestPermission() asks for the content permission.
package inputconnection;

import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final PlatformImpl impl;

    public InputContentInfoCompat(PlatformImpl impl) {
        this.impl = impl;
    }

    public static final class PlatformImpl {
        public final InputContentInfo info;

        public PlatformImpl(InputContentInfo info) {
            this.info = info;
        }

        public Object getInputContentInfo() {
            return info;
        }

        public void requestPermission() {
            info.requestPermission();
        }
    }
}
