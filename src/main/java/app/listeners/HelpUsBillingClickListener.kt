/*
 * Handles the two billing buttons on the help-us screen. One button asks PurchaseVerifier to check
 * the saved token and order again. The other makes sure a shared BillingHelper exists and is
 * connected, then launches a purchase from its cached SKU details. The purchase result controls
 * whether the sponsor views are shown or hidden. When no SKU details are available yet, the user
 * gets a not-connected toast and no purchase starts.
 */
package app.listeners

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import callfilter.app.HelpUsActivity
import callfilter.app.R
import billing.BillingHelper
import billing.PurchaseVerifier
import com.android.billingclient.api.SkuDetails

/**
 * Action 0 requests verification of the stored purchase again. Any other value starts a purchase.
 */
class HelpUsBillingClickListener(val activity: HelpUsActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {
            0 -> {
                val sharedPreferences = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                // If the preferences file or either key is missing, an empty string is sent
                // instead of null.
                val token = sharedPreferences?.getString("token", "") ?: ""
                val order = sharedPreferences?.getString("order", "") ?: ""
                PurchaseVerifier(activity)
                    .verify(token, order, 2)
                Toast.makeText(
                    v.context,
                    activity.getString(R.string.db_toast_verification_requested),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                // The helper is created on first use and stored in the static instance. Later
                // clicks and other callers reuse that same object.
                if (BillingHelper.instance == null) BillingHelper.instance = BillingHelper(activity)
                val billingHelper = BillingHelper.instance as BillingHelper
                // connect is called only when connectionState equals 0. Any other state skips the
                // call.
                if (billingHelper.connectionState == 0) billingHelper.connect(
                    activity.applicationContext
                )
                val skuDetails: SkuDetails? = null
                val responseCode: Int
                // Reads whatever SKU details the helper currently holds, and does not wait for the
                // connection started above.
                val skuDetailsResult = billingHelper.skuDetails
                // If SkuDetails not null, then launch purchase flow
                if (skuDetailsResult != null) {
                    responseCode = billingHelper.purchase(skuDetailsResult, activity)
                    // A response code of 0 hides the sponsor views. Any other code is added to the
                    // end of the error toast, so code 7 shows the message followed by "7".
                    if (responseCode == 0) {
                        activity.hideSponsorViews()
                    } else {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.helpus_toast_error_with_code) + responseCode,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        activity.showSponsorViews()
                    }
                } else {
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.helpus_toast_gp_not_connected),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    Log.d("Callfilter", "Google Play Store is not connected!")
                }
                Log.d("Callfilter", "querySkuDetails result: $skuDetails")
            }

        }

    }

}
