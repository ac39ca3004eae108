package inputconnection;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import inputconnection.d_2;
import inputconnection.e_2;

public class InputConnectionWrapper2 extends InputConnectionWrapper {

    public final d_2 callback;

    public InputConnectionWrapper2(InputConnection target, boolean mutable,
                            d_2 callback) {
        super(target, mutable);
        this.callback = callback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags,
                                 Bundle opts) {
        if (((ContentCommitCallback) callback).commitContent(
                inputContentInfo == null ? null
                        : new e_2(new e_2.a_2(inputContentInfo)), flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
