/*
 * Decides, for each call the system hands to this call screening service, whether to block or
 * allow it, and records, notifies and alerts along the way. onScreenCall first keeps the update
 * job and alarm scheduled, then lets outgoing, paused and too-short cases through and handles
 * hidden callers. Next it finds a verdict in this order: the local CallsCache table, then binary
 * prefix files under dddata and zzdata, then the user's block/allow list, then the contact
 * settings. Type "1" in the resulting PhoneRecord means block; other types are allowed. The helper
 * methods share the "Settings" preferences and the RecentCalls table, which wasRecentlyCalled
 * reads to hold back repeat prompts.
 */
package callfilter.app.services

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PersistableBundle
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.CallScreeningService
import android.telephony.PhoneNumberUtils
import android.util.Log

import callfilter.app.AskActivity
import callfilter.app.R
import callfilter.app.addReview_negative
import callfilter.app.receivers.AddBWfromNotification
import callfilter.app.receivers.UpdateReceiver

import alerts.BlockNotifier

import app.calls.BinaryCallReader
import app.calls.BlockListHelper
import app.calls.CallsCacheHelper
import app.calls.PhoneRecord
import app.calls.RecentCallsHelper

import util.ArrayUtils

import logging.AppLog

import support.AutoUpdateJob

import network.NetworkChecker

import androidx.core.app.NotificationCompat

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The system binds to this service and calls onScreenCall with the call details; verdicts go back
 * through respondToCall, built by blockResponse or allowResponse.
 */
class ScreeningService : CallScreeningService() {

    /** Increment the block counter in shared preferences **/
    private fun incrementBlockCounter() {
        // Read-modify-write of "blockCounter" in the "Main" preferences, starting from 0 when
        // unset; apply() writes asynchronously.
        val sp: SharedPreferences = applicationContext.getSharedPreferences("Main", Context.MODE_PRIVATE)
        val editor = sp.edit()
        val counter = sp.getInt("blockCounter", 0)
        editor.putInt("blockCounter", counter+1)
        editor.apply()
    }

    /** Show notification about a blocked call **/
    private fun showBlockNotification(result: PhoneRecord) {
        val pref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // Notifications are on by default; a null preferences object suppresses them.
        if(pref != null && pref.getBoolean("notifyIfBlocking", true)) {
            // The third character of typeData picks the label. For example, "1091" gives '9', so
            // the blocklist label; the hidden-caller record "1000" gives '0', so the hidden-number
            // label; a binary match "104" gives '4', so category 4. Shorter typeData would throw
            // here.
            var display = when(result.typeData[2].toString()) {
                "0" -> getString(R.string.hiddenNum)
                "1" -> getString(R.string.sCat_1)
                "2" -> getString(R.string.sCat_2)
                "3" -> getString(R.string.sCat_3)
                "4" -> getString(R.string.sCat_4)
                "5" -> getString(R.string.sCat_5)
                "6" -> getString(R.string.sCat_6)
                "7" -> getString(R.string.sCat_7)
                "8" -> getString(R.string.sCat_8)
                "9" -> getString(R.string.sScreenBlackList)
                else -> ""
            }
            // "0" and the empty string both mean no company name, so nothing is appended.
            if(result.company != "0" && result.company != "") {
                display += ", "+result.company
            }
            val notifier = BlockNotifier(applicationContext)
            notifier.show(result.phone, display)
        }
    }

    /** Log unknown call and prompt to block it **/
    private fun logCallAndAsk(result: PhoneRecord, duplicate: Int) {
        val recentCallsHelper = RecentCallsHelper(this)
        val tz = TimeZone.getDefault()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy H:mm", Locale.getDefault())
        dateFormat.timeZone = tz
        val dateTime = dateFormat.format(Date())
        // The logged copy carries the current local time formatted as "dd.MM.yyyy H:mm" in place
        // of the incoming record's second field.
        val loggedRecord = PhoneRecord(result.phone, dateTime, result.company, result.type, result.typeData)
        // The prompt is skipped for blocklisted or binary-blocked (1), auto-blocked (2),
        // auto-allowed (4), allowed (5) and contact (6) records; in practice it fires for unknown
        // numbers of type "0".
        if(result.type != "1" && result.type != "5" && result.type != "6" && result.type != "2" && result.type != "4") {
            // A duplicate value of 1 marks a repeat call within the recent window, so the user is
            // asked only once.
            if(duplicate == 0) {
                val phone = result.phone
                val pref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                // The user is asked unless "notAsk" is set; a null preferences object also means
                // ask.
                val askUser = pref == null || !pref.getBoolean("notAsk", false)
                if (askUser) {
                    val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Notification channels exist only from Android O on; creating the same
                    // "Questions" channel again is harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_DEFAULT
                        val notificationChannel = NotificationChannel("Questions", "Questions", importance)
                        notificationChannel.description = "Questions"
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    val askIntent = Intent(applicationContext, AskActivity::class.java)
                    askIntent.putExtra("phone", phone)
                    // The ask and block PendingIntents share request code 0 but target different
                    // activities, so they do not collide. FLAG_CANCEL_CURRENT replaces any earlier
                    // one so the phone extra is current.
                    val askPendingIntent = PendingIntent.getActivity(applicationContext, 0, askIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
                    val blockIntent = Intent(applicationContext, addReview_negative::class.java)
                    blockIntent.putExtra("phone", phone)
                    val blockPendingIntent = PendingIntent.getActivity(applicationContext, 0, blockIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
                    val allowIntent = Intent(applicationContext, AddBWfromNotification::class.java)
                    allowIntent.putExtra("action", "addWhiteList")
                    allowIntent.putExtra("phone", phone)
                    // The allow action is a broadcast to AddBWfromNotification with action
                    // "addWhiteList" rather than an activity.
                    val allowPendingIntent = PendingIntent.getBroadcast(applicationContext, 1, allowIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    val builder = NotificationCompat.Builder(applicationContext, "Questions")
                    builder.setSmallIcon(R.drawable.ic_help_circle)
                    builder.setColor(Color.argb(255, 255, 0, 0))
                    builder.setContentTitle(applicationContext.getString(R.string.sAskActionTitle).format(phone))
                    builder.setContentText(applicationContext.getString(R.string.sAskActionText))
                    builder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.ic_question))
                    builder.setAutoCancel(true)
                    builder.setContentIntent(askPendingIntent)
                    builder.addAction(R.drawable.ic_negative, applicationContext.getString(R.string.sAskActionBlockButton), blockPendingIntent)
                    builder.addAction(R.drawable.ic_positive, applicationContext.getString(R.string.sAskActionNotBlockButton), allowPendingIntent)
                    builder.addAction(R.drawable.ic_question, applicationContext.getString(R.string.sAskActionMoreButton), askPendingIntent)
                    val notification = builder.build()
                    // The fixed id 33 means each new prompt replaces the previous one instead of
                    // stacking.
                    notificationManager.notify(33, notification)
                }
            }
        }
        // The call is logged whether or not a prompt was shown.
        recentCallsHelper.insertRecent(loggedRecord, duplicate)
    }

    /** Log action taken automatically, as in not asking the user **/
    private fun logAutoResponse(result: PhoneRecord, reason: Int) {
        val recentCallsHelper = RecentCallsHelper(this)
        val tz = TimeZone.getDefault()
        val dateFormat = SimpleDateFormat("dd.MM.yyyy H:mm", Locale.getDefault())
        dateFormat.timeZone = tz
        val dateTime = dateFormat.format(Date())
        val loggedRecord: PhoneRecord
        // Reason 1 (blocked because not a contact) is logged as type "2" / "209"; any other
        // reason, such as 5 for an allowed contact, becomes type "4" / "409". The company is
        // always blank and duplicate is always 0.
        if(reason == 1) {
            loggedRecord = PhoneRecord(result.phone, dateTime, "", "2", "209")
        } else {
            loggedRecord = PhoneRecord(result.phone, dateTime, "", "4", "409")
        }
        recentCallsHelper.insertRecent(loggedRecord, 0)
    }


    private fun blockResponse(): CallScreeningService.CallResponse {
        val response: CallScreeningService.CallResponse
        // setSilenceCall exists only from API 29, so the mute option is honoured only there; older
        // versions always reject.
        if (Build.VERSION.SDK_INT >= 29) {
            val pref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            // With "muteCalls", the call is silenced instead of rejected. Both variants still skip
            // the call log and the system notification.
            if (pref != null && pref.getBoolean("muteCalls", false)) {
                response = CallScreeningService.CallResponse.Builder()
                    .setDisallowCall(true)
                    .setSilenceCall(true)
                    .setSkipCallLog(true)
                    .setSkipNotification(true)
                    .build()
            } else {
                response = CallScreeningService.CallResponse.Builder()
                    .setDisallowCall(true)
                    .setRejectCall(true)
                    .setSkipCallLog(true)
                    .setSkipNotification(true)
                    .build()
            }
        }
        else {
            response = CallScreeningService.CallResponse.Builder()
                .setDisallowCall(true)
                .setRejectCall(true)
                .setSkipCallLog(true)
                .setSkipNotification(true)
                .build()
        }
        return response
    }
    private fun allowResponse(): CallScreeningService.CallResponse {
        // Clears every flag so the call rings and is logged normally.
        return CallScreeningService.CallResponse.Builder()
            .setDisallowCall(false)
            .setRejectCall(false)
            .setSkipCallLog(false)
            .setSkipNotification(false)
            .build()
    }
    private fun categoryName(cat: String): String {
        // Maps the last typeData character to a label. "0" gives the sentinel "undef", which
        // alertCall treats as "no alert", so unknown numbers with typeData "0" raise no alert. Any
        // other unmapped character falls back to the hidden-number label.
        return when (cat) {
            "1" -> getString(R.string.sCat_1)
            "2" -> getString(R.string.sCat_2)
            "3" -> getString(R.string.sCat_3)
            "4" -> getString(R.string.sCat_4)
            "5" -> getString(R.string.sCat_5)
            "6" -> getString(R.string.sCat_6)
            "7" -> getString(R.string.sCat_7)
            "8" -> getString(R.string.sCat_8)
            "9" -> getString(R.string.sScreenBlackList)
            "0" -> "undef"
            else -> getString(R.string.hiddenNum)
        }
    }

    private fun fileExists(path: String): Boolean {
        return File(path).exists()
    }
    private fun isInIndex(prefix: String): Boolean {
        // Index entries are whole lines naming data files; for example, prefix "491" is searched
        // as the line "db491.zdata".
        val fileNameToFind = "db$prefix.zdata"
        val indexPath = applicationContext.filesDir.toString()+"/zzdata/index.dat"
        try {
            val lines = File(indexPath).readLines()
            for (line in lines) {
                if (line == fileNameToFind) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any read error, such as a missing index.dat, counts as "listed", so callers go on to
            // log the problem or run the network check.
            return true
        }
        return false
    }
    /** Check if the phone number exists in a contact list **/
    private fun isContact(context: Context, number: String): Boolean {
        // PhoneLookup matches the number against stored contacts using the platform's own number
        // comparison; the number is URI-encoded so '+' survives.
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(number))
        //filter fields in the cursor results
        val projection = arrayOf(
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.NUMBER,
            ContactsContract.PhoneLookup.DISPLAY_NAME)

        // A null cursor (query failed) yields false; use closes the cursor even on the early
        // return.
        context.contentResolver.query(uri, projection, null, null, null)?.use{ cursor ->
            if(cursor.moveToFirst()) {
                return true
            }
        }
        return false
    }

    private fun alertCall(callDetails: Call.Details, text: String, type: Int, who: String) {
        // "undef" comes from categoryName for unclassified numbers and suppresses the alert
        // entirely.
        if(text != "undef") {
            // In passive mode every classified call raises the alert service and is answered with
            // allow, whatever type is passed.
            if(applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("passiveMode", false)) {
                startAlertService(this, text, type, "CALL", who)
                respondToCall(callDetails, allowResponse())
            } else if(applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("hybridMode", false) && type == 5) {
                startAlertService(this, text, type, "CALL", who)
                respondToCall(callDetails, allowResponse())
            }
        }
    }

    private fun wasRecentlyCalled(number: String): Boolean {
        // A start value of 1 makes a number with no history, or a failed query, look far older
        // than 240 seconds, so the result is false.
        var lastTimestamp = 1
        val recentCallsHelper = RecentCallsHelper(this)
        val db = recentCallsHelper.readableDatabase
        val sqlSelect = "SELECT timestamp" +
                " FROM RecentCalls" +
                " WHERE phone = ?" +
                " ORDER BY timestamp DESC LIMIT 1"

        val cursor: Cursor
        try {
            cursor = db.rawQuery(sqlSelect, arrayOf(number))
        } catch (e: SQLiteException) {
            // On a query error the default timestamp is used, which always yields false.
            return (System.currentTimeMillis()/1000).toInt() - lastTimestamp < 240
        }
        if (cursor.count == 1) {
            cursor.moveToFirst()
            // Only the newest row is fetched because of ORDER BY timestamp DESC LIMIT 1.
            lastTimestamp = cursor.getInt(cursor.getColumnIndex("timestamp"))
        }
        cursor.close()
        db.close()
        val timeNow = (System.currentTimeMillis()/1000).toInt()
        val diff = timeNow - lastTimestamp
        // The window is 240 seconds. For example, a last timestamp of 1000 and a current time of
        // 1200 give a difference of 200, so true.
        if (diff < 240) {
            return true
        }
        return false
    }
    private fun scheduleBlockNotifier(caller: String) {

        // Epoch seconds, matching the unit wasRecentlyCalled compares against.
        val timestamp = (System.currentTimeMillis()/1000).toInt()
        // Drops the '+' of an E.164 number. For example, "+4917..." becomes "4917...".
        val cleanNumber = caller.removePrefix("+")
        val extras = PersistableBundle()
        extras.putString("phone", cleanNumber)
        extras.putInt("timestamp", timestamp)

        @SuppressLint("WrongConstant") val scheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val serviceName = ComponentName(packageName, BlockNotifierService::class.java.name)
        // The fixed job id 1766 makes a new schedule replace any pending job with that id.
        val builder = JobInfo.Builder(1766, serviceName)
        // The job waits until any network is available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        builder.setExtras(extras)
        val jobInfo = builder.build()
        scheduler.schedule(jobInfo)
    }

    private fun startAlertService(
        context: Context,
        text: String,
        type: Int,
        call: String,
        who: String
    ) {
        val intent = Intent(context, AlertService::class.java)
        // Extras are attached only for a non-blank call tag; every caller here passes "CALL".
        if(!call.isBlank()) {
            intent.putExtra("CALL", call)
            intent.putExtra("text", text)
            intent.putExtra("type", type)
            intent.putExtra("who", who)
        }
        try {
          // From API 26 the service must be started as a foreground service.
          if(android.os.Build.VERSION.SDK_INT >= 26) {
              context.startForegroundService(intent);
            } else {
              context.startService(intent);
            }
        } catch (e: Exception) {
            // Start failures are swallowed so screening continues without the alert.
            Log.d("Callfilter", "Service is already down")
        }
    }

    override fun onScreenCall(details: Call.Details) {
        // The periodic update job is scheduled only if it is missing, so existing schedules are
        // not reset on every call.
        val autoUpdateJob = AutoUpdateJob()
        val isScheduled = autoUpdateJob.isScheduled(this)
        if(!isScheduled) {

            val settings = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            // "updateTime" is in hours; the default 24 becomes 24 * 60 * 60 * 1000L = 86,400,000
            // ms.
            val interval = settings?.getInt("updateTime", 24) ?: 24
            autoUpdateJob.schedule(this, interval * 60 * 60 * 1000L)
        }
        val updateReceiver = UpdateReceiver()
        // The update alarm is rescheduled on every screened call.
        updateReceiver.scheduleAlarm(applicationContext)

        // From API 29 outgoing calls also pass through here; they are allowed at once without
        // logging.
        if (Build.VERSION.SDK_INT >= 29 && details.callDirection == Call.Details.DIRECTION_OUTGOING) {
            respondToCall(details, allowResponse())
            return
        }
        var incomingNumber = ""
        try {
            // getHandle() may return null or throw for withheld numbers; both cases become
            // "hidden".
            incomingNumber = details.getHandle().schemeSpecificPart
        } catch (e: NullPointerException) {
            incomingNumber = "hidden"
        } catch (e: IllegalStateException) {
            incomingNumber = "hidden"
        }
        // "disable" holds an epoch-millisecond time; while it lies in the future, filtering is
        // paused and every incoming call is allowed.
        val disable = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getLong("disable", 0)
        if (disable > System.currentTimeMillis()) {
            // filtering is paused
            respondToCall(details, allowResponse())
            return
        }

        // Hidden callers never reach the number lookups; the "blockHiddenSet" setting alone
        // decides.
        if (incomingNumber == "hidden") {
            val pref = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            if (pref != null && pref.getBoolean("blockHiddenSet", false)) {
                // Type "1" with typeData "1000" makes showBlockNotification show the hidden-number
                // label, since the third character is '0'.
                val result = PhoneRecord(getString(R.string.hiddenNum), "", "", "1", "1000")
                showBlockNotification(result)
                logCallAndAsk(result, 0)
                alertCall(details, getString(R.string.hiddenNum), 1, "")
                respondToCall(details, blockResponse())
            } else {
                val result = PhoneRecord(getString(R.string.hiddenNum), "", "", "5", "5000")
                logCallAndAsk(result, 0)
                alertCall(details, getString(R.string.hiddenNum), 1, "")
                respondToCall(details, allowResponse())
            }
            return
        }
        // Normalises to E.164 using the country from resources. The result is null when the number
        // cannot be parsed.
        var callerNumber = PhoneNumberUtils.formatNumberToE164(incomingNumber, getString(R.string.defaultCountryIso))
        if(callerNumber == null) {
            // Fallback keeps digits only; for example, "(030) 1234" becomes "0301234".
            callerNumber = incomingNumber.filter { it.isDigit() }
        }

        // Numbers of one digit or none are allowed without lookup; this also keeps callerNumber[0]
        // below in range.
        if (callerNumber.length < 2) {
            respondToCall(details, allowResponse())
            return
        }
        // Type "0" with typeData "0" marks a number as unclassified until a lookup says otherwise.
        var result = PhoneRecord(callerNumber, "", "", "0", "0")

        val cacheHelper = CallsCacheHelper(applicationContext)
        // Expired rows are purged first so a stale cached verdict cannot match.
        cacheHelper.deleteOldCalls()
        val cacheDb = cacheHelper.readableDatabase
        val cacheEntry: PhoneRecord
        val query = "SELECT * FROM CallsCache WHERE phone = ? ORDER BY timestamp DESC LIMIT 1"
        // A failed query is recorded and treated the same as a cache miss.
        val cursor: Cursor? = try {
            cacheDb.rawQuery(query, arrayOf(callerNumber))
        } catch (e: SQLiteException) {
            AppLog.instance().record(e)
            null
        }
        if (cursor == null) {
            cacheEntry = PhoneRecord(callerNumber, "0", "0", "0", "0", "0")
        } else if (cursor.count == 1) {
            cursor.moveToFirst()
            cacheEntry = PhoneRecord(callerNumber, "0", "", cursor.getString(cursor.getColumnIndex(
                "type")), cursor.getString(cursor.getColumnIndex("type_data")), "0")
        } else {
            cacheEntry = PhoneRecord(callerNumber, "0", "0", "0", "0", "0")
        }
        cursor?.close()
        cacheDb.close()
        // A cached type other than "0" skips the file lookup entirely.
        if(cacheEntry.type != "0"){
            result.setType(cacheEntry.type)
            result.setTypeData(cacheEntry.typeData)
        } else run lookup@{
            val searchNumber: String
            // The leading '+' is stripped because the data files are keyed by digits.
            if(callerNumber[0].toString() == "+") {
                searchNumber = callerNumber.substring(1)
            } else {
                searchNumber = callerNumber
            }
            if (searchNumber.length > 6) { // binary data is only searched for numbers longer than 6 digits
                //read binary file
                val ddPrefix = searchNumber.substring(0, 3)
                val ddPath = applicationContext.filesDir.toString() + "/dddata/db" + ddPrefix + ".zdata"
                if (fileExists(ddPath)) {
                    val ddStream: BufferedInputStream
                    try {
                        val fileStream = FileInputStream(ddPath)
                        ddStream = BufferedInputStream(fileStream, 1024)
                    } catch (ex: FileNotFoundException) {
                        // The file existed a moment ago but could not be opened. The failure is
                        // logged only when the prefix appears in the zzdata index, or the index
                        // cannot be read.
                        if (isInIndex(ddPrefix)) {
                            AppLog.instance().log("This is the ScreeningService file not found exception!")
                            AppLog.instance().log("Filename: $ddPath")
                            AppLog.instance().record(ex)
                        }
                        // Leaving here skips the zzdata fallback as well.
                        return@lookup
                    }
                    val code = BinaryCallReader(searchNumber, ddStream, ddPath).readPhoneNumber()
                    // A code of "0" means no match, so control falls through to the zzdata files.
                    if (code != "0") {
                        val type: String
                        if (code[0].toString() == "1") {
                            type = "1"
                        } else {
                            type = "5"
                        }
                        // The typeData is the first code character, then '0', then the second
                        // character; for example, code "14" gives type "1" and typeData "104".
                        val typeData = code[0] + "0" + code[1]
                        result = PhoneRecord(callerNumber, "", "", type, typeData, "")
                        return@lookup
                    }
                }
                // fallback
                var zzPrefix = searchNumber.substring(0, 6)
                var zzPath = applicationContext.filesDir.toString() + "/zzdata/db" + zzPrefix + ".zdata"
                // Tries the longest existing zzdata prefix from 6 digits down; for "4917612345678"
                // that is db491761, db49176, db4917, then db491.
                if (!fileExists(zzPath)) {
                    zzPrefix = searchNumber.substring(0, 5)
                    zzPath = applicationContext.filesDir.toString() + "/zzdata/db" + zzPrefix + ".zdata"
                    if (!fileExists(zzPath)) {
                        zzPrefix = searchNumber.substring(0, 4)
                        zzPath = applicationContext.filesDir.toString() + "/zzdata/db" + zzPrefix + ".zdata"
                        if (!fileExists(zzPath)) {
                            // The 3-digit path is used without an existence check; if it is
                            // missing, opening it fails below.
                            zzPrefix = searchNumber.substring(0, 3)
                            zzPath = applicationContext.filesDir.toString() + "/zzdata/db" + zzPrefix + ".zdata"
                        }
                    }
                }
                val zzStream: BufferedInputStream
                try {
                    val fileStream = FileInputStream(zzPath)
                    zzStream = BufferedInputStream(fileStream, 1024)
                } catch (ex: FileNotFoundException) {
                    // A missing file whose prefix is listed in the index, or an unreadable index,
                    // triggers NetworkChecker before giving up.
                    if (isInIndex(zzPrefix)) {
                        NetworkChecker(
                            applicationContext,
                            0
                        ).check("")
                    }
                    return@lookup
                }
                // Same decoding as the dddata match; no match leaves result at type "0".
                val code = BinaryCallReader(searchNumber, zzStream, zzPath).readPhoneNumber()
                if (code != "0") {
                    val type: String
                    if (code[0].toString() == "1") {
                        type = "1"
                    } else {
                        type = "5"
                    }
                    val typeData = code[0] + "0" + code[1]
                    result = PhoneRecord(callerNumber, "", "", type, typeData, "")
                }
            }
        }
            
        val blockListHelper = BlockListHelper(applicationContext)
        // The user's personal list overrides any cached or file verdict; status 1 means blocked,
        // and any other positive status is handled as allowed.
        val listEntry = blockListHelper.findEntry(callerNumber, applicationContext, true)

        if(listEntry.status > 0) { // check if number is defined in the user's personal database
            //return result and skip the rest of code
            if (listEntry.status == 1) {
                // The first call in the 240-second window is logged and notified as a blocklist
                // hit.
                if (!wasRecentlyCalled(callerNumber)) {
                    result.setCompany(listEntry.who)
                    result.setType("1")
                    result.setTypeData("1091") //user defined blocklist
                    showBlockNotification(result)
                    logCallAndAsk(result, 0)
                } else {
                    // A repeat within 240 seconds is logged with duplicate 1 and keeps the
                    // looked-up type, so no new prompt or notification appears.
                    logCallAndAsk(result, 1)
                }
                // Blocklisted calls can still raise the alert service in passive mode.
                alertCall(details, getString(R.string.sRecentBlackList), 1, listEntry.who)
                respondToCall(details, blockResponse())
            } else {
                // Allowlisted calls follow the same repeat logic but are logged as type "5" /
                // "5091".
                if (!wasRecentlyCalled(callerNumber)) {
                    result.setCompany(listEntry.who)
                    result.setType("5")
                    result.setTypeData("5091") //user whitelist
                    logCallAndAsk(result, 0)
                } else {
                    logCallAndAsk(result, 1)
                }
                alertCall(
                    details,
                    getString(R.string.sRecentWhiteList),
                    5,
                    listEntry.who
                ) // show call alert even if allowed
                respondToCall(details, allowResponse())

            }
            return
        }

        // check contacts settings
        var mustScreen = true
        // The settings are read with null-safe defaults of false.
        val ignoreContacts = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)?.getBoolean("ignoreContacts", false) ?: false
        val allowOnlyContacts = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)?. getBoolean("expectContacts", false) ?: false
        val hideContacts = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)?. getBoolean("hideContacts", false) ?: false
        // "notifyIfBlocking" defaults to true when the key is unset, but to false when preferences
        // are null.
        val notifyIfBlocking = applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE)?.getBoolean("notifyIfBlocking", true) ?: false
        // "expectContacts" (allow only contacts) takes precedence over "ignoreContacts". Both need
        // READ_CONTACTS granted; otherwise normal screening runs.
        if(allowOnlyContacts && ArrayUtils.checkPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            //we dont need to check the call
            if (isContact(applicationContext, result.phone)) {
                if (!hideContacts) {
                    // Allowed contacts are logged as auto responses of type "4" unless
                    // "hideContacts" is set.
                    logAutoResponse(result, 5)
                }
                respondToCall(details, allowResponse())
            } else {
                if(notifyIfBlocking) {
                    val notifier = BlockNotifier(applicationContext)
                    notifier.show(result.phone, getString(R.string.sBlockAllExpectContacts))
                }
                // Non-contacts are blocked without consulting the lookup result and are logged as
                // type "2".
                logAutoResponse(result, 1)
                incrementBlockCounter()
                respondToCall(details, blockResponse())
            }
            // The contact-only policy has already answered the call, so the final decision is
            // skipped.
            mustScreen = false
        } else if(ignoreContacts && ArrayUtils.checkPermission(applicationContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // check if called number is in the contact list
            if (isContact(applicationContext, result.phone)) {
                // set as allowed
                if (!hideContacts) {
                    // The contact verdict replaces any lookup result in the log entry.
                    result.setCompany("")
                    result.setType("6") //contact whitelist
                    result.setTypeData("6091")
                    logCallAndAsk(result, 0)
                }
                respondToCall(details, allowResponse())
                mustScreen = false
            }
        }

        // Final decision from the lookup result: type "1" blocks; every other type, including
        // unknown "0", is allowed.
        if(mustScreen) {
            // Before API 29 the call direction is unavailable, so every call reaching this point
            // is treated as incoming.
            if (Build.VERSION.SDK_INT < 29) {
                if (!wasRecentlyCalled(callerNumber)) {
                    logCallAndAsk(result, 0)
                    // A first-time block schedules the network job, increments the counter, shows
                    // the notification and raises the alert.
                    if (result.type == "1") {
                        scheduleBlockNotifier(callerNumber)
                        incrementBlockCounter()
                        showBlockNotification(result)
                        alertCall(details, categoryName(result.typeData.takeLast(1)), 1, "")
                        respondToCall(details, blockResponse())
                    } else {
                        // The alert is requested even for allowed calls; for unclassified numbers
                        // categoryName yields "undef", so no alert is raised.
                        alertCall(
                            details,
                            categoryName(result.typeData.takeLast(1)),
                            5,
                            ""
                        ) // show call alert even if allowed
                        respondToCall(details, allowResponse())
                    }
                } else {
                    // Repeat calls within 240 seconds are logged as duplicates; blocked ones get
                    // no new notification or counter increment.
                    logCallAndAsk(result, 1)
                    if (result.type == "1") {
                        respondToCall(details, blockResponse())
                    } else {
                        // Blocks the current thread for 2000 ms before alerting and answering a
                        // repeated allowed call.
                        Thread.sleep(2000)
                        alertCall(
                            details,
                            categoryName(result.typeData.takeLast(1)),
                            5,
                            ""
                        ) // show call alert even if allowed
                        respondToCall(details, allowResponse())
                    }
                }
            } else if(Build.VERSION.SDK_INT >= 29) {
                // Outgoing calls were answered earlier; only incoming calls are decided in this
                // branch, with the same steps as the pre-29 branch.
                if(details.callDirection == Call.Details.DIRECTION_INCOMING) {

                    if (!wasRecentlyCalled(callerNumber)) {
                        logCallAndAsk(result, 0)
                        if (result.type == "1") {
                            scheduleBlockNotifier(callerNumber)
                            incrementBlockCounter()
                            showBlockNotification(result)
                            alertCall(
                                details,
                                categoryName(result.typeData.takeLast(1)),
                                1,
                                ""
                            ) // show call alert when blocking
                            respondToCall(details, blockResponse())
                        } else {
                            alertCall(
                                details,
                                categoryName(result.typeData.takeLast(1)),
                                5,
                                ""
                            ) // show call alert even if allowed
                            respondToCall(details, allowResponse())
                        }
                    } else {
                        logCallAndAsk(result, 1)
                        if (result.type == "1") {
                            respondToCall(details, blockResponse())
                        } else {
                            Thread.sleep(2000)
                            alertCall(
                                details,
                                categoryName(result.typeData.takeLast(1)),
                                5,
                                ""
                            ) // show call alert even if allowed
                            respondToCall(details, allowResponse())
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning false means onRebind will not be called when clients bind again.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return false
    }

}
