/*
 * Runs as a JobScheduler job that posts the five review fields as a form to the vendor server's
 * "/review" path on a separate thread. A post that is not answered with 2xx ends the job with a
 * reschedule request.
 */
package callfilter.app.services

import android.app.job.JobParameters
import android.app.job.JobService
import network.VendorServer

/**
 * Job 1133 (scheduled by the final review screen): sends the review's phone, category, type, who
 * and text to the vendor server. A failed send asks the scheduler to retry.
 */
class SendReviewService : JobService() {
    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val fields = linkedMapOf<String, String>()
        // The fields are sent in this fixed order, and a missing extra is sent as "".
        for (key in arrayOf("phone", "category", "type", "who", "text")) {
            fields[key] = extras.getString(key) ?: ""
        }
        Thread {
            val ok = VendorServer.post("/review", fields)
            // Passes true for the reschedule flag exactly when post returned false.
            jobFinished(params, !ok)
        }.start()
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // True asks the scheduler to run the job again if the system stops it first.
        return true
    }
}
