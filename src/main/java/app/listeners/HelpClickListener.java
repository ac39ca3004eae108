/*
 * Reads the help address from a string resource of the given activity and starts an ACTION_VIEW
 * intent for it, which the system hands to an app that can open it.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import callfilter.app.R;

/**
 * Opens the help page in a browser. The screens pass different numbers, and every number opens
 * the same page.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final int option;
    public final Activity activity;

    public HelpClickListener(Activity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Uri uri = Uri.parse(activity.getString(R.string.db_help_link));
        // Started from the activity itself, so no new-task flag is needed.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
