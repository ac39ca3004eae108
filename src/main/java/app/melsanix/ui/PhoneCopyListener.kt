/*
 * A long-click handler copies the row's phone number to the clipboard, labelled with a string
 * resource, and then shows a short toast. Returning true marks the long click as handled. If
 * context is null, the label and toast text are null.
 */
package app.melsanix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import callfilter.app.R

class PhoneCopyListener(private val owner: BwViewHolder, private val context: Context?): View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        val clipboard = owner.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(context?.getString(R.string.sBwPhone), owner.phoneView?.text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(v!!.context, context?.getString(R.string.sBwNumCopied), Toast.LENGTH_SHORT).show()
        return true
    }
}
