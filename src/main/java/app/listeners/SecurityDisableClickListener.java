/*
 * Handles clicks that pause protection for a fixed time: option 0 calls disableFor with one hour,
 * and any other option calls it with 48 hours, both in milliseconds.
 */
package app.listeners;

import android.view.View;

import callfilter.app.DisableSecurityActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SecurityDisableClickListener implements View.OnClickListener {
    public final int option;
    public final DisableSecurityActivity activity;

    public SecurityDisableClickListener(DisableSecurityActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // 3600000 ms is 60 × 60 × 1000, one hour.
                activity.disableFor(3600000L);
                break;
            }

            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Computed in long arithmetic as 48 × 3600000, giving 172800000 ms.
                activity.disableFor((long) 48 * 60 * 60 * 1000);
                break;

            }
        }
    }
}
