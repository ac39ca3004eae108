/*
 * Handles two toolbar clicks chosen by kind: kind 0 opens the screen for adding a list entry, and
 * any other kind starts a purchase through BillingHelper. target and value must match that kind's
 * casts. For kind 0 they are a BlackList and the Ref.IntRef holding the current list type;
 * otherwise they are a BillingHelper and the DbUpdateSetActivity that shows the outcome.
 */
package app.listeners

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import callfilter.app.BlackList
import callfilter.app.DbUpdateSetActivity
import callfilter.app.R
import callfilter.app.ui.bwlist.addBWActivity
import kotlin.jvm.internal.Ref
import billing.BillingHelper

class ToolbarClickListener(val target: Any?, val value: Any?, val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?)
    {
        when (kind)
        {
            0 ->
            {
                val activity: BlackList = target as BlackList
                val type: Ref.IntRef = value as Ref.IntRef
                // type.element is read when the button is pressed, so the list type selected at
                // that moment goes in the extra "type"; the result returns under request code 86.
                val codeBlock = {
                    val intent = Intent(activity, addBWActivity::class.java)
                    intent.putExtra("type", type.element)
                    activity.startActivityForResult(intent, 86)
                }
                codeBlock()
            }
            else ->
            {
                val billing: BillingHelper = target as BillingHelper
                val activity: DbUpdateSetActivity = value as DbUpdateSetActivity
                // A connection state of 0 calls startConnection with the application context
                // before the product details are read.
                val codeBlock = {
                    val billingConnectionState : Int = billing.connectionState

                    if (billingConnectionState == 0 )
                    {
                        val ctx = activity.applicationContext
                        billing.startConnection(ctx)
                    }
                    val skuDetails = billing.skuDetails
                    if (skuDetails != null)
                    {
                        // A response code of 0 hides the promotional views. Any other code is
                        // appended to the error toast, for example the message followed by 7 for
                        // code 7, and the views are shown again.
                        val responseCode = billing.purchase(skuDetails, activity)
                        if (responseCode == 0)
                        {
                            activity.hidePromoViews()
                        }
                        else{
                            Toast.makeText(activity.applicationContext, activity.getString(R.string.helpus_toast_error_with_code) + responseCode, Toast.LENGTH_SHORT).show()
                            activity.showPromoViews()
                        }
                    }
                    else
                    {
                        // Without product details no purchase is attempted, and only the
                        // not-connected toast appears.
                        Toast.makeText(activity.applicationContext,  activity.getString(R.string.helpus_toast_gp_not_connected), Toast.LENGTH_SHORT).show()
                    }
                    Log.d(
                        "Callfilter",
                        "querySkuDetails result: " + null)

                }
                codeBlock()
            }
        }

    }
}
