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

/**
 * One listener shared by several screens. `action` picks the branch, and `target` must be the type
 * that branch casts to, or the cast throws ClassCastException.
 */
class ActionClickListener3(val target: Any, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Any action value not listed below falls through to the StatusFragment branch.
        when (action) {
            4 -> {
                val t = target as Second4Fragment

                t.findNavController().navigate(R.id.action_Second4Fragment_to_First5Fragment)
            }

            2 -> {
                val t = target as HelpDefaultApp10

                val sharedPref = t.getSharedPreferences("agreement", Context.MODE_PRIVATE)
                // The agreement flag is written before the result is set and the activity
                // finishes. apply() updates the in-memory prefs at once, so the caller can read it
                // immediately.
                sharedPref?.edit()?.putBoolean("isAgreed", true)?.apply()
                val data = Intent()
                data.putExtra("result", "ok")
                t.setResult(Activity.RESULT_OK, data)
                t.finish()
            }

            3 -> {
                val _this = target as HelpPrivacy
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(_this.getString(R.string.sHelpRulesUrl))
                )
                _this.startActivity(i)
            }

            1 -> {
                val t = target as DbUpdateSetActivity

                val myIntent = Intent(t.applicationContext, CoinActivity::class.java)
                t.startActivity(myIntent)
            }

            8 -> {
                val t = target as addReview_question
                // The phone extra is passed on to the negative review screen as is, even when
                // null.
                val phone = t.intent.getStringExtra("phone")
                val intent = Intent(t, addReview_negative::class.java)
                intent.putExtra("phone", phone)
                t.startActivity(intent)
            }

            7 -> {
                val t = target as addReview_positive
                t.startReviewFinal(7)
            }

            6 -> {
                val t = target as addReview_negative
                t.startReviewFinal(4)
            }

            5 -> {
                val t = target as addReview_final
                val bundle = PersistableBundle()
                // Missing extras fall back to phone "0", type "1" and category "1".
                var phone = t.intent.getStringExtra("phone")
                if (phone == null) phone = "0"
                var type = t.intent.getStringExtra("type")
                if (type == null) type = "1"
                var category = t.intent.getStringExtra("category")
                if (category == null) category = "1"
                // `who` is "1" when the switch is checked and "2" otherwise.
                var who = "1"
                val isHuman = t.findViewById<SwitchMaterial>(R.id.switchIsHuman)
                if (!isHuman!!.isChecked) who = "2"
                val text = t.findViewById<EditText>(R.id.editText).text.toString()
                bundle.putString("phone", phone)
                bundle.putString("category", category)
                bundle.putString("type", type)
                bundle.putString("who", who)
                bundle.putString("text", text)
                val jobScheduler = t.getSystemService("jobscheduler") as JobScheduler
                val component = ComponentName(t.packageName, SendReviewService::class.java.name)
                // The job id is fixed at 1133, so scheduling again replaces a pending review job
                // with the same id.
                val builder = JobInfo.Builder((1000 + 133), component)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .setBackoffCriteria((1000 * 60 * 30).toLong(), JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .setPersisted(true)
                // The first retry waits 30 minutes (1,800,000 ms) and the delay grows
                // exponentially after that. The job survives reboots and runs on any network.
                jobScheduler.schedule(builder.build())
                Toast.makeText(
                    t,
                    t.getString(R.string.sAddRewiewSuccessToast),
                    Toast.LENGTH_SHORT
                ).show()

                // Update recent call record
                val db = RecentCallsHelper(t)
                val cache = CallsCacheHelper(t)
                val companyTitle = ""
                // Joins four characters, for example type "1", who "2", category "1" gives "1211".
                val typeData = type + who + category + "1"
                val values = ContentValues()
                // The company column is written only when the title is non-empty.
                if (companyTitle != "") values.put("company", companyTitle)
                values.put("type", type)
                values.put("type_data", typeData)
                val select = "phone" + "=?"
                val selectArgs = arrayOf(phone)
                // Only rows whose phone matches are changed. If no row matches, nothing is
                // updated.
                db.writableDatabase.update("RecentCalls", values, select, selectArgs)
                db.close()

                // Update call cache
                val db2 = cache.writableDatabase
                val values2 = ContentValues()
                values2.put("phone", phone)
                values2.put(
                    "timestamp",
                    System.currentTimeMillis() / 1000
                )
                values2.put("date", "")
                values2.put("company", companyTitle)
                values2.put("type", type)
                values2.put("type_data", typeData)
                db2.insert("CallsCache", null, values2)
                values2.clear()
                db2.close()
                cache.deleteOldCalls()

                // The screen closes only after the job is scheduled and both tables are written.
                t.finish()
            }

            0 -> {
                val _this = target as CoinActivity

                // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
                val i = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + "support@helpdesk.example")
                )
                i.putExtra(Intent.EXTRA_SUBJECT, "[Android] Coin activation issue")
                i.putExtra(Intent.EXTRA_TEXT, "")
                _this.startActivity(Intent.createChooser(i, ""))
            }

            else -> {
                val t = target as StatusFragment

                // The dialog has only an OK button, and its null listener just dismisses it.
                AlertDialog.Builder(t.requireContext())
                    .setTitle(t.getString(R.string.data_saver_header))
                    .setMessage(t.getString(R.string.data_saver_helptext))
                    .setNegativeButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show()
            }

        }

    }

}
