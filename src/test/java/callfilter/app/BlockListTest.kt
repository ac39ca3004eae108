/*
 * Robolectric tests for the block and allow lists; type 1 is the block list and type 2 the allow
 * list, as the toolbar titles show. The first test adds entries through addBWActivity, then
 * copies, edits and deletes them from BlackList's rows and popup menus. It also checks that a
 * number already on a list is refused. The second test checks how adding relabels recent calls and
 * how update picks its row, and the third adds to the allow list from a notification action.
 */
package callfilter.app

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import app.calls.BlockListHelper
import app.calls.ItemRecord
import app.calls.PhoneRecord
import app.calls.RecentCallsHelper
import app.melsanix.ui.BwViewHolder
import callfilter.app.receivers.AddBWfromNotification
import callfilter.app.ui.bwlist.addBWActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BlockListTest {

    /**
     * Each entry of one list type as a (phone, name) pair, in the helper's order.
     */
    private fun list(type: Int) = BlockListHelper(context).listByType(type).map { it.phone to it.name }

    private fun openList(type: Int) = launch(BlackList::class.java, Intent(context, BlackList::class.java).putExtra("type", type))

    private fun BlackList.rows() = findViewById<RecyclerView>(R.id.viewBW)

    /**
     * The RecyclerView is measured and laid out at 480×800 first, so view holders exist for the
     * positions the tests read.
     */
    private fun BlackList.row(position: Int): BwViewHolder {
        val rows = rows()
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        return rows.findViewHolderForAdapterPosition(position) as BwViewHolder
    }

    private fun field(add: addBWActivity, id: Int) = add.findViewById<EditText>(id).text.toString()

    /** Opens addBWActivity with [intent], types the fields and taps save. */
    private fun save(intent: Intent, phone: String, name: String, add: addBWActivity = launch(addBWActivity::class.java, intent).get()) {
        add.findViewById<EditText>(R.id.editTextPhone).setText(phone)
        add.findViewById<EditText>(R.id.editTextName).setText(name)
        add.findViewById<Button>(R.id.buttonSaveBw).performClick()
        idle()
        assertTrue(add.isFinishing)
    }

    /** Taps the item titled [title] in the popup menu shown last. */
    private fun popupClick(title: String) {
        // Depth-first search for the first ListView under a view; the popup's content holds its
        // menu items in one.
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val menu = find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        val pos = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).title == title }
        menu.performItemClick(null, pos, menu.adapter.getItemId(pos))
        idle()
    }

    @Test
    fun blockListAddEditDeleteAndCopy() {
        val allow = openList(2).get()
        assertEquals(context.getString(R.string.sBwToolBarTitleWhite), allow.findViewById<Toolbar>(R.id.toolbar).title)
        // An empty list shows the empty text and hides the rows.
        assertTrue(allow.findViewById<View>(R.id.textEmptyBList).isShown)
        assertEquals(View.GONE, allow.rows().visibility)

        val controller = openList(1)
        val blocks = controller.get()
        assertEquals(context.getString(R.string.sBwToolBarTitle), blocks.findViewById<Toolbar>(R.id.toolbar).title)
        blocks.findViewById<View>(R.id.fab).performClick()
        val fab = shadowOf(blocks).nextStartedActivityForResult
        // The add button starts addBWActivity for a result with request code 86 and the list's
        // type.
        assertEquals(listOf(addBWActivity::class.java.name, 86, 1), listOf(fab.intent.component!!.className, fab.requestCode, fab.intent.getIntExtra("type", 0)))
        save(fab.intent, "+4930111111", "Anna")
        assertEquals(context.getString(R.string.sBwAddedToast), ShadowToast.getTextOfLatestToast())
        save(fab.intent, "+4930222222", "")
        // A number ending in * is saved as a mask like any other entry.
        save(fab.intent, "+4930*", "Berlin")
        // Pausing and resuming stand for the return from addBWActivity and reload the rows.
        controller.pause().resume() // back from addBWActivity
        assertEquals(View.GONE, blocks.findViewById<View>(R.id.textEmptyBList).visibility)
        assertEquals(3, blocks.rows().adapter!!.itemCount)
        // Rows come newest first: the mask, saved last, is at position 0.
        assertEquals(listOf("+4930*", "+4930222222", "+4930111111"), (0..2).map { blocks.row(it).phoneView.text.toString() })
        // The entry saved with an empty name shows a placeholder text.
        assertEquals(context.getString(R.string.sBwNameNotDef), blocks.row(1).nameView.text.toString())

        // A long press copies the row's number to the clipboard and confirms with a toast.
        blocks.row(2).itemView.performLongClick()
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("+4930111111", clip.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.sBwNumCopied), ShadowToast.getTextOfLatestToast())

        // Edit the unnamed entry from its name's menu: the placeholder is not taken as its name.
        blocks.row(1).nameView.performClick()
        popupClick("Edit")
        val edit = blocks.nextStarted()!!
        // Edit starts addBWActivity with edit set and the list's type.
        assertEquals(true to 1, edit.getBooleanExtra("edit", false) to edit.getIntExtra("type", 0))
        val editor = launch(addBWActivity::class.java, edit).get()
        assertEquals("+4930222222" to "", field(editor, R.id.editTextPhone) to field(editor, R.id.editTextName))
        // Changes both number and name, using the editor opened above.
        save(edit, "+4930222223", "Carl", editor)
        assertEquals(context.getString(R.string.sBwSavedToast), ShadowToast.getTextOfLatestToast())

        // Delete the first entry from its number's menu.
        blocks.row(2).phoneView.performClick()
        popupClick("Delete")
        assertEquals(listOf("+4930*" to "Berlin", "+4930222223" to "Carl"), list(1))
        assertEquals(2, blocks.rows().adapter!!.itemCount)

        // A number already on a list is refused.
        save(Intent(context, addBWActivity::class.java).putExtra("type", 2), "+4930222223", "Dup")
        assertEquals(context.getString(R.string.sErrorAddToList), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), list(2))
        // So is an edit into one: the edited row keeps its number.
        ShadowToast.reset()
        // The toast history was just cleared, so this check sees only the refusal of an edit into
        // a number that is already taken.
        save(Intent(context, addBWActivity::class.java).putExtra("type", 1).putExtra("edit", true).putExtra("phone", "+4930*"), "+4930222223", "Dup")
        assertTrue(ShadowToast.showedToast(context.getString(R.string.sErrorAddToList)))
        assertEquals(listOf("+4930*" to "Berlin", "+4930222223" to "Carl"), list(1))
        // A pull to refresh reloads the same two rows and ends with the spinner stopped.
        pullToRefresh(blocks.findViewById(R.id.swipeContainer))
        assertEquals(2, blocks.rows().adapter!!.itemCount)
        assertFalse(blocks.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing)
    }

    @Test
    fun addingRelabelsRecentCallsAndMasksDoNotRefuse() {
        val recent = RecentCallsHelper(context)
        // Two recent calls are stored before their numbers go on any list.
        recent.insertRecent(PhoneRecord("+4930111111", "01.01.2026 10:00", "Shop", "0", "0"), 0)
        recent.insertRecent(PhoneRecord("+4930222222", "01.01.2026 11:00", "Old", "0", "0"), 0)
        val helper = BlockListHelper(context)
        // The mask goes in first, ahead of two numbers it covers.
        assertTrue(helper.addToBlockList(ItemRecord("+4930*", 1, "Berlin"), context))
        assertTrue(helper.addToBlockList(ItemRecord("+4930111111", 1, "Spam"), context))
        assertTrue(helper.addToBlockList(ItemRecord("+4930222222", 2, ""), context))
        val calls = recent.listRecent(1).associateBy { it.phone }
        // A blocked number with a name gives that name to the call's company, with type "1" and
        // type data "1091".
        assertEquals(listOf("Spam", "1", "1091"), calls.getValue("+4930111111").let { listOf(it.company, it.type, it.typeData) })
        // An allowed number with an empty name keeps its old company; its type becomes "5" and its
        // type data "5091".
        assertEquals(listOf("Old", "5", "5091"), calls.getValue("+4930222222").let { listOf(it.company, it.type, it.typeData) })
        // A mask does not refuse the numbers it covers; the edit picks the row by its old number only.
        assertTrue(helper.update(ItemRecord("+4930333333", 2, "Friend"), "+4930222222", context))
        // An old number that matches no row, here one full of quote marks, updates nothing and
        // returns false; the allow list still holds only the edited row.
        assertFalse(helper.update(ItemRecord("x", 2, "y"), "' OR '1'='1", context))
        assertEquals(listOf("+4930333333" to "Friend"), list(2))
    }

    @Test
    fun notificationAddsToAllowList() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Stands for the question notification; id 33 is the one the receiver is expected to
        // cancel.
        val question = NotificationCompat.Builder(context, "q").setSmallIcon(android.R.drawable.sym_def_app_icon).build()
        manager.notify(33, question)
        // The addWhiteList action adds the phone to the allow list with an empty name, shows a
        // toast and cancels notification 33.
        AddBWfromNotification().onReceive(context, Intent().putExtra("action", "addWhiteList").putExtra("phone", "+4930555555"))
        assertEquals(listOf("+4930555555" to ""), list(2))
        assertEquals(context.getString(R.string.sBwAddedWhiteToast, "+4930555555"), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(manager).getNotification(33))
        // No phone: nothing is added, the question is still dismissed.
        manager.notify(33, question)
        AddBWfromNotification().onReceive(context, Intent().putExtra("action", "addWhiteList"))
        assertEquals(1, list(2).size)
        assertNull(shadowOf(manager).getNotification(33))
    }
}
