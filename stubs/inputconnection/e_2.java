// Stand-in for androidx core's InputContentInfoCompat (inputconnection.e_2): a holds the
// platform wrapper a_2, whose field a is the InputContentInfo; a() returns it, b() asks for the
// content permission.
package inputconnection;

import android.view.inputmethod.InputContentInfo;

public final class e_2 {
    public final a_2 a;

    public e_2(a_2 impl) {
        this.a = impl;
    }

    public static final class a_2 {
        public final InputContentInfo a;

        public a_2(InputContentInfo info) {
            this.a = info;
        }

        public Object a() {
            return a;
        }

        public void b() {
            a.requestPermission();
        }
    }
}
