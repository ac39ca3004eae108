/*
 * Copies the number shown in a recent-calls row to the clipboard on long press, then shows a short
 * confirmation toast.
 */
package app.recent.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import callfilter.app.R

class NumberCopyListener(
    private val holder: RecentHolder,
    private val context: Context?
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val clipboard =
            holder.itemView.context.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager

        // With a null context both the clip label and the toast text are null; a null numberLabel
        // gives empty clip text.
        val clip = ClipData.newPlainText(
            context?.getString(R.string.sRecentPhone),
            holder.numberLabel?.text
        )
        clipboard.setPrimaryClip(clip)

        Toast.makeText(
            v.context,
            context?.getString(R.string.sBwNumCopied),
            Toast.LENGTH_SHORT
        ).show()

        // Returning true consumes the long press, so no normal click follows.
        return true
    }
}
