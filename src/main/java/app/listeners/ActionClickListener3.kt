/*
 * Routes one click to one of several screen-specific behaviours, picked by the integer action
 * given at construction. Each branch casts the untyped target to the activity or fragment that
 * branch works on, so the action and target must be paired correctly when the listener is created.
 * Action 5 has the most steps. It collects the review fields, schedules a persisted JobScheduler
 * job for SendReviewService, and then writes the same type data into both the RecentCalls and
 * CallsCache tables. After that it closes the screen.
 */
package app.listeners

import android.app.Activity
import android.app.AlertDialog
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PersistableBundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.calls.CallsCacheHelper
import app.calls.RecentCallsHelper
import callfilter.app.CoinActivity
import callfilter.app.DbUpdateSetActivity
import callfilter.app.HelpDefaultApp10
import callfilter.app.HelpPrivacy
import callfilter.app.R
import callfilter.app.Second4Fragment
import callfilter.app.addReview_final
import callfilter.app.addReview_negative
import callfilter.app.addReview_positive
import callfilter.app.addReview_question
import callfilter.app.services.SendReviewService
import callfilter.app.ui.status.StatusFragment
import com.google.android.material.switchmaterial.SwitchMaterial

class ActionClickListener3(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        // The action picks both the branch and the type target must have. A mismatched pair throws
        // ClassCastException at the cast.
        when (action) {
            4 -> {
                val secondFragment = target as Second4Fragment

                secondFragment.findNavController().navigate(R.id.action_Second4Fragment_to_First5Fragment)
            }

            2 -> {
                val helpActivity = target as HelpDefaultApp10

                // The agreement flag is stored before the result is set, so it stays saved even if
                // the caller ignores the returned result.
                val sharedPref = helpActivity.getSharedPreferences("agreement", Context.MODE_PRIVATE)
                sharedPref?.edit()?.putBoolean("isAgreed", true)?.apply()
                val resultIntent = Intent()
                resultIntent.putExtra("result", "ok")
                // The caller receives RESULT_OK with a "result" extra of "ok", and then this
                // screen closes.
                helpActivity.setResult(Activity.RESULT_OK, resultIntent)
                helpActivity.finish()
            }

            3 -> {
                val helpPrivacy = target as HelpPrivacy
                // The address comes from a string resource, so the system picks whichever app
                // handles ACTION_VIEW for it.
                val rulesIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(helpPrivacy.getString(R.string.sHelpRulesUrl))
                )
                helpPrivacy.startActivity(rulesIntent)
            }

            1 -> {
                val dbUpdateActivity = target as DbUpdateSetActivity

                val coinIntent = Intent(dbUpdateActivity.applicationContext, CoinActivity::class.java)
                dbUpdateActivity.startActivity(coinIntent)
            }

            8 -> {
                val questionActivity = target as addReview_question
                // The phone extra is passed on unchanged, including when it is null, so the
                // negative review screen sees the same number.
                val phone = questionActivity.intent.getStringExtra("phone")
                val negativeReviewIntent = Intent(questionActivity, addReview_negative::class.java)
                negativeReviewIntent.putExtra("phone", phone)
                questionActivity.startActivity(negativeReviewIntent)
            }

            7 -> {
                val positiveReviewActivity = target as addReview_positive
                positiveReviewActivity.startReviewFinal(7)
            }

            6 -> {
                val negativeReviewActivity = target as addReview_negative
                negativeReviewActivity.startReviewFinal(4)
            }

            5 -> {
                val finalReviewActivity = target as addReview_final
                val bundle = PersistableBundle()
                var phone = finalReviewActivity.intent.getStringExtra("phone")
                // Missing extras fall back to defaults: phone becomes "0", and type and category
                // become "1".
                if (phone == null) phone = "0"
                var type = finalReviewActivity.intent.getStringExtra("type")
                if (type == null) type = "1"
                var category = finalReviewActivity.intent.getStringExtra("category")
                if (category == null) category = "1"
                var who = "1"
                val isHuman = finalReviewActivity.findViewById<SwitchMaterial>(R.id.switchIsHuman)
                // The switch lookup uses !!, so a layout without switchIsHuman throws here. A
                // checked switch keeps who at "1", and an unchecked one sets it to "2".
                if (!isHuman!!.isChecked) who = "2"
                val text = finalReviewActivity.findViewById<EditText>(R.id.editText).text.toString()
                bundle.putString("phone", phone)
                bundle.putString("category", category)
                bundle.putString("type", type)
                bundle.putString("who", who)
                bundle.putString("text", text)
                val jobScheduler = finalReviewActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                val component = ComponentName(finalReviewActivity.packageName, SendReviewService::class.java.name)
                // The job ID is fixed, so scheduling again replaces any pending review job with
                // the same ID. The backoff base is 1000*60*30 ms, which is 30 minutes, doubling on
                // each retry. setPersisted needs the RECEIVE_BOOT_COMPLETED permission.
                val builder = JobInfo.Builder((1000 + 133), component)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .setBackoffCriteria((1000 * 60 * 30).toLong(), JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .setPersisted(true)
                jobScheduler.schedule(builder.build())
                Toast.makeText(
                    finalReviewActivity,
                    finalReviewActivity.getString(R.string.sAddRewiewSuccessToast),
                    Toast.LENGTH_SHORT
                ).show()

                // Update recent call record
                val recentCalls = RecentCallsHelper(finalReviewActivity)
                val cache = CallsCacheHelper(finalReviewActivity)
                val companyTitle = ""
                // Concatenates the strings in a fixed order. For example, type "1", who "2" and
                // category "3" give "1231".
                val typeData = type + who + category + "1"
                val recentValues = ContentValues()
                if (companyTitle != "") recentValues.put("company", companyTitle)
                recentValues.put("type", type)
                recentValues.put("type_data", typeData)
                val selection = "phone" + "=?"
                val selectArgs = arrayOf(phone)
                // Updates every RecentCalls row whose phone matches. If no row matches, nothing
                // changes.
                recentCalls.writableDatabase.update("RecentCalls", recentValues, selection, selectArgs)
                recentCalls.close()

                // Update call cache
                val cacheDb = cache.writableDatabase
                val cacheValues = ContentValues()
                cacheValues.put("phone", phone)
                cacheValues.put(
                    "timestamp",
                    System.currentTimeMillis() / 1000
                )
                // The timestamp is stored in whole seconds, not milliseconds.
                cacheValues.put("date", "")
                cacheValues.put("company", companyTitle)
                cacheValues.put("type", type)
                cacheValues.put("type_data", typeData)
                // Adds a new row instead of updating one, so a number reviewed twice gets two
                // cache entries.
                cacheDb.insert("CallsCache", null, cacheValues)
                cacheValues.clear()
                cacheDb.close()
                cache.deleteOldCalls()

                // Finishes only after both database writes, so the screen closes once the local
                // records reflect the review.
                finalReviewActivity.finish()
            }

            0 -> {
                val coinActivity = target as CoinActivity

                val mailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + "support@helpdesk.example")
                )
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android] Coin activation issue")
                mailIntent.putExtra(Intent.EXTRA_TEXT, "")
                // Wraps the mail intent in a chooser, so the user picks the mail app each time.
                coinActivity.startActivity(Intent.createChooser(mailIntent, ""))
            }

            else -> {
                // Any action not matched above lands here, so every unknown value expects a
                // StatusFragment target.
                val statusFragment = target as StatusFragment

                // The dialog has a single OK button with a null listener, which just dismisses it.
                AlertDialog.Builder(statusFragment.requireContext())
                    .setTitle(statusFragment.getString(R.string.data_saver_header))
                    .setMessage(statusFragment.getString(R.string.data_saver_helptext))
                    .setNegativeButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show()
            }

        }

    }

}
