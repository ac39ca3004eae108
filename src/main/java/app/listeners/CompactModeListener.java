/*
 * Forwards a switch's new checked state to the settings screen, picking the save method by the
 * option fixed at construction.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

/**
 * Option 0 stores the compact mode switch; any other option the "only contacts" switch.
 */
public final class CompactModeListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final UnsafeSettings activity;

    public CompactModeListener(UnsafeSettings activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The option is final, so one instance always drives the same setting; a second switch
        // needs its own instance with another option.
        switch (option) {
            case 0: {
                activity.saveCompactMode(isChecked);
                break;
            }

            default: {
                activity.setExpectContacts(isChecked);
                break;
            }
        }
    }
}
