/*
 * Hands each change of the switch's checked state to the settings screen's saveNotAsk.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

/**
 * Stores the "do not ask" switch, whatever the option.
 */
public final class NotAskToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final UnsafeSettings activity;

    public NotAskToggleListener(UnsafeSettings activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires when code calls setChecked with a different state, so restoring the switch
        // saves the value again.
        activity.saveNotAsk(isChecked);
    }
}
