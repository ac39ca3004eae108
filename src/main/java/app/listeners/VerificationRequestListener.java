/*
 * On a long press in the database update settings screen, reads the saved purchase token and order
 * id and asks PurchaseVerifier to verify them, then confirms with a short toast.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import callfilter.app.DbUpdateSetActivity;
import callfilter.app.R;

import kotlin.jvm.internal.Intrinsics;

import billing.PurchaseVerifier;

public final class VerificationRequestListener implements View.OnLongClickListener {
    public final DbUpdateSetActivity activity;

    public VerificationRequestListener(DbUpdateSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View $v) {
        View it = $v;
        Activity this$0 = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A missing preferences file or missing keys leave token and order as empty strings, and
        // the request is still sent with them.
        SharedPreferences sp = this$0.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String token = "";
        String order = "";
        String string1;
        if (sp != null && (string1 = sp.getString("token", "")) != null) {
            token = string1;
        }

        if (sp != null && (string1 = sp.getString("order", "")) != null) {
            order = string1;
        }
        // The verifier is built around the activity and called with the token, the order id and
        // the fixed value 2.
        new PurchaseVerifier(this$0).requestVerification(token, order, 2);
        Toast.makeText(it.getContext(), this$0.getString(R.string.db_toast_verification_requested), Toast.LENGTH_SHORT)
                .show();
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
