/*
 * A save button handler builds an ItemRecord from the phone and name fields plus the fixed type.
 * It then either updates the existing entry or adds a new one through BlockListHelper, and closes
 * the screen.
 */
package app.melsanix.ui

import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.calls.BlockListHelper
import app.calls.ItemRecord
import callfilter.app.R
import callfilter.app.ui.bwlist.addBWActivity
import kotlin.jvm.internal.Ref

/**
 * In edit mode, oldPhone holds the number the record had before editing, and it is passed to update
 * along with the new values.
 */
class SaveBwClickListener(private val activity: addBWActivity, private val type: Int, private val editMode: Ref.BooleanRef, private val oldPhone: Ref.ObjectRef<String>): View.OnClickListener {
    override fun onClick(view: View?) {
        // The phone and name are taken exactly as typed; this code does not trim or check them for
        // emptiness.
        val record = ItemRecord(activity.findViewById<EditText>(R.id.editTextPhone).text.toString(), type, activity.findViewById<EditText>(R.id.editTextName).text.toString());
        val listHelper = BlockListHelper(activity.applicationContext)
        if (editMode.element) {
            listHelper.update(record, oldPhone.element, activity.applicationContext)
            Toast.makeText(activity.applicationContext, activity.getString(R.string.sBwSavedToast), Toast.LENGTH_SHORT).show()
        } else {
            // The "added" toast appears only when addToBlockList returns true; otherwise no
            // message is shown.
            if (listHelper.addToBlockList(record, activity.applicationContext)) Toast.makeText(activity.applicationContext, activity.getString(R.string.sBwAddedToast), Toast.LENGTH_SHORT).show()
        }
        // The activity finishes in both modes, whatever the add result was.
        activity.finish()
    }
}
