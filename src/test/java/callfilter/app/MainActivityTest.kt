/*
 * Drives the main screen under Robolectric in three scenarios: the launcher start with its options
 * menu and empty recent-calls tab, the recent-calls list in full and compact mode with copy,
 * refresh, history and clear-all, and the per-number history screen. Call rows are written
 * straight into the RecentCallsHelper store before a screen is opened or refreshed, so each test
 * seeds data first. launchMain marks the agreement as accepted on every start and checks that the
 * manifest's launcher intent resolves to MainActivity.
 */
package callfilter.app

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.calls.PhoneRecord
import app.calls.RecentCallsHelper
import callfilter.app.ui.recent.NumberHistory
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * commit() rather than apply() writes the agreement flag synchronously, so it is stored before
     * the activity starts.
     */
    private fun launchMain(): MainActivity {
        prefs("agreement").edit().putBoolean("isAgreed", true).commit()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The activity is started from the package's own launcher intent, so a wrong launcher
        // entry in the manifest fails here.
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        return launch(MainActivity::class.java, launcher).get()
    }

    /**
     * Every seeded call has the same timestamp, so counts and grouping cannot come from differing
     * times; the trailing 0 is passed to insertRecent unchanged in every test.
     */
    private fun call(phone: String, type: String, typeData: String) =
        RecentCallsHelper(context).insertRecent(PhoneRecord(phone, "15.12.2026 10:00", "", type, typeData), 0)

    private fun MainActivity.recentList() = findViewById<RecyclerView>(R.id.recentList)

    @Test
    fun launcherShowsStatusAndRecent() {
        val main = launchMain()
        // Setting the print.screen system property prints the launched screen's text, which helps
        // when a layout assertion fails.
        if (System.getProperty("print.screen") != null) println(main.screenText())
        // The install's id is made at the first start and kept after.
        val key = prefs("Security").getString("key", null)!!
        // A second launch must reuse the stored key rather than make a new one, so the value read
        // after the first launch must still be there.
        launchMain()
        assertEquals(key, prefs("Security").getString("key", null))
        assertTrue(main.findViewById<View>(R.id.buttonRefresh).isShown)
        // Pairs each options-menu item with the activity it must start; both list items open
        // BlackList and differ only in the "type" extra checked below.
        val screens = listOf(R.id.menuBlackList to BlackList::class.java, R.id.menuWhiteList to BlackList::class.java,
            R.id.menuSettings to UnsafeSettings::class.java, R.id.menuBackup to BackupActivity::class.java,
            R.id.menuDisableSecurity to DisableSecurityActivity::class.java, R.id.menuDbUpdateSettings to DbUpdateSetActivity::class.java,
            R.id.menuHelpUs to HelpUsActivity::class.java, R.id.menuPassiveMode to PassiveModeActivity::class.java,
            R.id.menuHelp to HelpPrivacy::class.java)
        for ((item, screen) in screens) {
            main.selectMenu(item)
            // Each selection must start exactly one activity; a null here fails at once through
            // the !!.
            val started = main.nextStarted()!!
            assertEquals(screen.name, started.component!!.className)
            // The allow-list item passes type 2, where the default of 0 would mean the extra was
            // missing.
            if (item == R.id.menuWhiteList) assertEquals(2, started.getIntExtra("type", 0))
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recent
        idle()
        // With nothing seeded, the recent tab shows its empty-list text.
        assertTrue(main.findViewById<View>(R.id.textEmptyList).isShown)
    }

    @Test
    fun recentCallsListCompactRefreshHistoryAndClear() {
        // Seeds two rows for +4930111111 with different types and one for +4930222222; the full
        // list shows all three.
        call("+4930111111", "1", "1091"); call("+4930222222", "5", "5091"); call("+4930111111", "0", "0")
        var main = launchMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recent
        idle()
        assertEquals(3, main.recentList().adapter!!.itemCount)
        // With compactMode on and a fresh launch, the two +4930111111 rows are shown as one entry,
        // so 3 rows become 2.
        prefs("Settings").edit().putBoolean("compactMode", true).commit()
        main = launchMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recent
        idle()
        assertEquals(2, main.recentList().adapter!!.itemCount)
        // Position 1 is the +4930222222 row; its non-empty texts must be the number, the timestamp
        // and the label expected for its type 5 record.
        val allowed = main.recentList().findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("+4930222222", "15.12.2026 10:00", "Allowed, Your list"), texts(allowed).filter { it.isNotEmpty() })
        // A long press on the top entry copies its number to the clipboard and shows the copied
        // toast.
        main.recentList().findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("+4930111111", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.sBwNumCopied), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // A row added after the list is built appears only after the swipe refresh reloads; it
        // then sits at position 0, as the history intent's phone extra confirms.
        call("+4930333333", "0", "0")
        pullToRefresh(main.findViewById(R.id.swipeContainer))
        assertEquals(3, main.recentList().adapter!!.itemCount)
        main.recentList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val history = main.nextStarted()!!
        assertEquals(NumberHistory::class.java.name, history.component!!.className)
        assertEquals("+4930333333", history.getStringExtra("phone"))
        // The clear-all action is sent through onMenuItemSelected with a fake menu item;
        // confirming with the positive button must empty both the adapter and the stored table.
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, org.robolectric.fakes.RoboMenuItem(R.id.clearAll))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, main.recentList().adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.textEmptyList).visibility)
        assertEquals(0, RecentCallsHelper(context).listRecent(1).size)
        // A record with no date, which the constructor allows, still hashes.
        assertEquals(1, setOf(PhoneRecord("+4930111111", null, "", "0", "0"), PhoneRecord("+4930111111", null, "", "0", "0")).size)
    }

    @Test
    fun numberHistoryListsOneNumberAndRefreshes() {
        call("+4930111111", "1", "1091"); call("+4930222222", "5", "5091")
        // NumberHistory takes its number from the "phone" extra and lists only that number's rows,
        // so the +4930222222 row is left out.
        val history = launch(NumberHistory::class.java, Intent(context, NumberHistory::class.java).putExtra("phone", "+4930111111")).get()
        val list = history.findViewById<RecyclerView>(R.id.viewHistory)
        assertEquals(1, list.adapter!!.itemCount)
        // A second row for the same number shows only after pull-to-refresh, raising the count
        // from 1 to 2.
        call("+4930111111", "1", "1091")
        pullToRefresh(history.findViewById(R.id.swipeContainer))
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(history.screenText().contains("15.12.2026 10:00"))
    }
}
