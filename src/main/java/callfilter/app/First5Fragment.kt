/*
 * Inflates fragment_first5 and, once the view exists in onViewCreated, attaches its button to an
 * ActionClickListener given this fragment and 4.
 */
package callfilter.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.listeners.ActionClickListener

/** Start page of nav_graph; its button moves on to Second4Fragment. */
class First5Fragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_first5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.buttonFirst5).setOnClickListener(ActionClickListener(this, 4))
    }
}
