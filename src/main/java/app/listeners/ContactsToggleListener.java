/*
 * Routes a switch's checked state to one of two setters on the settings screen, chosen by the
 * option given at construction.
 */
package app.listeners;

import android.widget.CompoundButton;

import callfilter.app.UnsafeSettings;

/**
 * Option 0 stores the hide contacts switch; any other option the mute calls switch.
 */
public final class ContactsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int option;
    public final UnsafeSettings activity;

    public ContactsToggleListener(UnsafeSettings activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value passed on is the state after the change, so true means the switch is now on.
        switch (option) {
            case 0: {
                activity.saveHideContacts(isChecked);
                break;
            }

            default: {
                activity.setMuteCalls(isChecked);
                break;
            }
        }
    }
}
