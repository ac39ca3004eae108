/*
 * Robolectric test for BackupActivity. It seeds both lists and three preference files, saves a
 * backup, and checks the archive's entries and the share chooser. It then changes everything,
 * restores the backup through the file picker and expects the saved state back exactly. Finally it
 * loads a plain text file and expects a not-found message with nothing changed.
 */
package callfilter.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Button
import android.widget.TextView
import app.calls.BlockListHelper
import app.calls.ItemRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class BackupTest {

    /**
     * Phone numbers from both list types; the helper is closed once read.
     */
    private fun entries() = BlockListHelper(context).run { (listByType(1) + listByType(2)).map { it.phone }.also { close() } }

    /**
     * One value from each of the Settings, Main and Security files, with defaults that show when a
     * key is missing.
     */
    private fun settings() = listOf(prefs("Settings").getBoolean("useMasks", false), prefs("Main").getLong("dbSize", 0), prefs("Security").getString("key", null))

    @Test
    fun saveRestoreAndRefuseWrongFile() {
        BlockListHelper(context).addToBlockList(ItemRecord("+4930111111", 1, "Spam"), context)
        BlockListHelper(context).addToBlockList(ItemRecord("+4930222222", 2, "Friend"), context)
        prefs("Settings").edit().putBoolean("useMasks", true).commit()
        prefs("Main").edit().putLong("dbSize", 4096).commit()
        prefs("Security").edit().putString("key", "abc").commit()
        val backup = launch(BackupActivity::class.java).get()
        val status = backup.findViewById<TextView>(R.id.textStatus)

        backup.findViewById<Button>(R.id.buttonSaveBackupTo).performClick()
        // Where the save button writes the archive: under the app's external files directory, at a
        // subpath named after the data directory.
        val zip = File(backup.getExternalFilesDir(Environment.getDataDirectory().absolutePath), "CallFilter_backup.gzz")
        assertEquals(setOf("Settings.zbf", "Aa.zbf", "Ma.zbf", "Se.zbf", "bwDB", "RecentCalls"), ZipFile(zip).use { z -> z.entries().toList().map { it.name }.toSet() })
        assertTrue(status.text.toString(), status.text.contains(context.getString(R.string.messageBackupCreated)))
        assertFalse(status.text.contains(context.getString(R.string.errorDbNotFound)))
        // Saving also opens a share chooser wrapping an ACTION_SEND whose stream is the archive's
        // URI.
        val chooser = backup.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val shared = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(shared.toString().endsWith("CallFilter_backup.gzz"))

        // Change everything, then load the backup through the file picker.
        prefs("Settings").edit().putBoolean("useMasks", false).putBoolean("muteCalls", true).commit()
        prefs("Main").edit().putLong("dbSize", 1).commit()
        prefs("Security").edit().remove("key").commit()
        BlockListHelper(context).writableDatabase.apply { delete("bwDB", null, null); close() }
        BlockListHelper(context).addToBlockList(ItemRecord("+4930333333", 1, "New"), context)
        fun load(uri: Uri) {
            backup.findViewById<Button>(R.id.buttonLoadFrom).performClick()
            val pick = shadowOf(backup).nextStartedActivityForResult
            // The picker is started for a result with request code 766, wrapped in a chooser.
            assertEquals(766, pick.requestCode)
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
            // Hands the URI back as the picker's RESULT_OK answer, then calls idle() before the
            // checks.
            shadowOf(backup).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
            idle()
        }
        // The picker hands back the same content URI the share intent carries.
        load(shared)
        // The status text gains the restored message followed by a space and a newline.
        assertTrue(status.text.toString(), status.text.endsWith(context.getString(R.string.messageBackupHasRestored) + " \n"))
        assertEquals(listOf(true, 4096L, "abc"), settings())
        // Restoring replaces the whole Settings file, so a key written after the backup is gone.
        assertFalse(prefs("Settings").contains("muteCalls"))
        // The lists hold the two saved numbers again; +4930333333, added after the backup, is
        // gone.
        assertEquals(setOf("+4930111111", "+4930222222"), entries().toSet())

        // A text file is not a backup: reported, nothing changes.
        prefs("Main").edit().putLong("dbSize", 7).commit()
        val text = File(context.cacheDir, "notes.txt").apply { writeText("not a backup") }
        load(Uri.fromFile(text))
        assertTrue(status.text.endsWith(context.getString(R.string.messageBackupNotFound) + " \n"))
        assertEquals(listOf(true, 7L, "abc"), settings())
        assertEquals(setOf("+4930111111", "+4930222222"), entries().toSet())
    }
}
