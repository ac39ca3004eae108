/*
 * Passes each change of the switch straight to the settings screen's saveUseMasks, with the new
 * state.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

/**
 * Stores the masks switch, whatever the option.
 */
public final class MasksToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final UnsafeSettings activity;

    public MasksToggleListener(UnsafeSettings activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for taps and for setChecked calls alike, but only when the state really changes.
        activity.saveUseMasks(isChecked);
    }
}
