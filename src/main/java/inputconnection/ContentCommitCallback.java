package inputconnection;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import j0.w_2;

import inputconnection.d_2;
import inputconnection.e_2;

public class ContentCommitCallback implements d_2 {
    public final View view;

    public ContentCommitCallback(View view) {
        this.view = view;
    }

    public boolean commitContent(e_2 inputContentInfo, int flags,
                                 Bundle opts) {
        // Flag 1: the IME grants read permission for the content URI
        if ((flags & 1) != 0) {
            try {
                ((e_2.a_2) inputContentInfo.a).b();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            final InputContentInfo inputContentInfoObj = (InputContentInfo) ((e_2.a_2) inputContentInfo.a).a();
            opts = opts == null ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoObj);
        }
        ClipData clip = new ClipData(((e_2.a_2) inputContentInfo.a).a.getDescription(),
                new ClipData.Item(((e_2.a_2) inputContentInfo.a).a.getContentUri()));
        // Source 2: content comes from the input method
        j0.c.b_2 builder;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new j0.c.a_2(clip, 2);
        } else {
            builder = new j0.c.c_2(clip, 2);
        }
        builder.c(((e_2.a_2) inputContentInfo.a).a.getLinkUri());
        builder.b(opts);
        j0.c payload = builder.a();
        return w_2.l(view, payload) == null;
    }
}
