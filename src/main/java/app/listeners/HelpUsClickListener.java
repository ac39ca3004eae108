/*
 * Handles clicks on two help options, chosen by the option number given to the constructor. Option
 * 0 opens a web store page in a browser view, and the page address carries the app id stored in
 * the "Security" preferences. Any other option opens the publisher's listing, first in a market
 * app and then on the Play Store website if no app can handle the market link.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import callfilter.app.HelpUsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HelpUsClickListener implements View.OnClickListener {
    public final int option;
    public final HelpUsActivity activity;

    public HelpUsClickListener(HelpUsActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A missing preferences file or stored "key" leaves the app id empty, so the page
                // is still opened with an empty app_id parameter.
                SharedPreferences security = activity.getSharedPreferences("Security", Context.MODE_PRIVATE);
                String appId = "";
                if (security != null) {
                    String storedKey = security.getString("key", "");
                    if (storedKey != null) appId = storedKey;
                }
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Intrinsics.stringPlus("https://sample.example/store/ru?app_id=", appId)));
                // The intent is started from the clicked view's context, while the other branch
                // uses the activity.
                view.getContext().startActivity(storeIntent);
                break;
            }

            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Devices without an app for the market scheme throw ActivityNotFoundException,
                // and the catch retries with the equivalent web address.
                try {
                    Intent marketApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample.example"));
                    activity.startActivity(marketApp);
                } catch (ActivityNotFoundException error) {
                    Intent marketSite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample.example"));
                    activity.startActivity(marketSite);
                }
                break;

            }
        }
    }
}
