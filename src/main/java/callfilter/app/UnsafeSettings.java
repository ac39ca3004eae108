/*
 * Shows a settings screen whose six switches mirror boolean entries in the private "Settings"
 * shared preferences, and writes changes back to that same store. onCreate restores each switch
 * from its stored key before attaching the change listeners. The public save and set methods each
 * write one key with apply when they write at all. Turning on the contacts-only option can start a
 * READ_CONTACTS permission request, and onRequestPermissionsResult then either unchecks that
 * switch or stores the key as true. The mute option is refused below API level 29 by unchecking
 * its switch instead of storing anything.
 */
package callfilter.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.core.content.PermissionChecker;
import app.listeners.CompactModeListener;
import app.listeners.ContactsToggleListener;
import app.listeners.HelpClickListener;
import app.listeners.MasksToggleListener;
import app.listeners.NotAskToggleListener;
import requester.PermissionRequester;
import util.ArrayUtils;

public final class UnsafeSettings extends AppCompatActivity {
    /**
     * Stores the masks flag under "useMasks". apply updates the in-memory preferences at once and
     * writes to disk in the background, so a later read in this process already sees the new
     * value.
     */
    public final void saveUseMasks(boolean checked) {
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The null guards make the method do nothing, rather than throw, if no preferences object
        // comes back.
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("useMasks", checked);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_unsafe_settings);

        // The layout's toolbar becomes the action bar, and enabling home-as-up makes taps on its
        // arrow arrive in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        Context applicationContext = getApplicationContext();
        // Each read below falls back to false when the preferences object or the key is missing,
        // so with no saved settings every switch keeps its layout state.
        SharedPreferences sharedPreferences = applicationContext == null ? null : applicationContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // All switches are restored before any listener is attached further down, so these
        // setChecked calls fire no listener and cause no write-back. A false value never unchecks
        // a switch; it just leaves the layout's state.
        boolean compactMode = sharedPreferences == null ? false : sharedPreferences.getBoolean("compactMode", false);
        if (compactMode) {
            ((SwitchMaterial) findViewById(R.id.switchCompactMode)).setChecked(true);
        }

        boolean hideContacts = sharedPreferences == null ? false : sharedPreferences.getBoolean("hideContacts", false);
        if (hideContacts) {
            ((SwitchMaterial) findViewById(R.id.switchHideContacts)).setChecked(true);
        }

        boolean useMasks = sharedPreferences == null ? false : sharedPreferences.getBoolean("useMasks", false);
        if (useMasks) {
            ((SwitchMaterial) findViewById(R.id.switchUseMasks)).setChecked(true);
        }

        // The stored key is "expectContacts" while the switch id is blockAllExpectContacts;
        // setExpectContacts and onRequestPermissionsResult use the same key and id, so all three
        // must stay in step.
        boolean expectContacts = sharedPreferences == null ? false : sharedPreferences.getBoolean("expectContacts", false);
        if (expectContacts) {
            ((SwitchMaterial) findViewById(R.id.blockAllExpectContacts)).setChecked(true);
        }

        boolean notAsk = sharedPreferences == null ? false : sharedPreferences.getBoolean("notAsk", false);
        if (notAsk) {
            ((SwitchMaterial) findViewById(R.id.notAskNotification)).setChecked(true);
        }

        // After this last restore the listeners are attached. Listener classes are shared between
        // switches and told apart by their second argument, for example CompactModeListener with 0
        // for switchCompactMode and 1 for blockAllExpectContacts.
        boolean muteCalls = sharedPreferences == null ? false : sharedPreferences.getBoolean("muteCalls", false);
        if (muteCalls) {
            ((SwitchMaterial) findViewById(R.id.muteCalls)).setChecked(true);
        }

        ((SwitchMaterial) findViewById(R.id.switchCompactMode)).setOnCheckedChangeListener(new CompactModeListener(this, 0));
        ((SwitchMaterial) findViewById(R.id.switchHideContacts)).setOnCheckedChangeListener(new ContactsToggleListener(this, 0));
        ((SwitchMaterial) findViewById(R.id.switchUseMasks)).setOnCheckedChangeListener(new MasksToggleListener(this, 1));

        ((SwitchMaterial) findViewById(R.id.notAskNotification)).setOnCheckedChangeListener(new NotAskToggleListener(this, 1));
        ((SwitchMaterial) findViewById(R.id.blockAllExpectContacts)).setOnCheckedChangeListener(new CompactModeListener(this, 1));

        ((SwitchMaterial) findViewById(R.id.muteCalls)).setOnCheckedChangeListener(new ContactsToggleListener(this, 1));

        findViewById(R.id.button36).setOnClickListener(new HelpClickListener(this, 6));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the up arrow gets extra handling, closing the screen. Every item, home included, is
        // still passed to the superclass, and its result is returned.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home)
        {
           ;
        }
        else
        {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is treated as a denial. Otherwise only the first entry is looked
        // at, which matches the single permission requested in setExpectContacts.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(this, getString(R.string.sAccessToContactsNotGranted), Toast.LENGTH_SHORT).show();
            SwitchMaterial switchMaterial = (SwitchMaterial) findViewById(R.id.blockAllExpectContacts);
            // Unchecking keeps the switch from showing an option that was never saved.
            switchMaterial.setChecked(false);
            return;
        }

        String permission = "android.permission.READ_CONTACTS";
        // The permission is checked again before storing, so "expectContacts" is written as true
        // only while READ_CONTACTS is actually held.
        if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED)
        {
            SharedPreferences.Editor editor = null;
            SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                editor = sharedPreferences.edit();
            }
            if (editor != null)
            {
                editor.putBoolean("expectContacts", true);
            }
            if (editor != null)
            {
                editor.apply();
            }
        }
    }

    /**
     * Writes "compactMode" the same way saveUseMasks writes its key, doing nothing if no
     * preferences object is returned.
     */
    public final void saveCompactMode(boolean checked) {
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("compactMode", checked);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Turning the option on needs READ_CONTACTS. If it is held, true is stored at once; otherwise
     * a request is started and storing is left to onRequestPermissionsResult. Turning it off
     * stores false with no permission check.
     */
    public final void setExpectContacts(boolean checked) {
        if (checked)
        {
            int permissionState = ArrayUtils.checkPermission(getApplicationContext(), "android.permission.READ_CONTACTS");
            if (permissionState != PackageManager.PERMISSION_GRANTED)
            {
                String permission = "android.permission.READ_CONTACTS";
                if (shouldShowRequestPermissionRationale(permission)) {
                    // The result callback receives request code 62, and nothing is written to
                    // preferences until that callback runs.
                    PermissionRequester.requestPermissions(this, new String[]{permission}, 62);
                }
                else
                {
                    PermissionRequester.requestPermissions(this, new String[]{permission}, 62);
                }
            }
            else
            {
                SharedPreferences.Editor editor = null;
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                if (preferences != null)
                {
                    editor = preferences.edit();
                }
                if (editor != null)
                {
                    editor.putBoolean("expectContacts", checked);
                }
                if (editor != null)
                {
                    editor.apply();
                }
            }
        }
        else
        {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            if (editor != null) {
                editor.putBoolean("expectContacts", checked);
            }
            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * Stores "hideContacts". apply keeps the call from blocking the UI thread on disk writes.
     */
    public final void saveHideContacts(boolean checked) {
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("hideContacts", checked);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Call muting is offered only on API level 29 (Android 10) and later. On older versions a
     * message is shown, the switch is forced back off, and the stored "muteCalls" value is left
     * untouched.
     */
    public final void setMuteCalls(boolean checked) {
        if (Build.VERSION.SDK_INT < 29)
        {
            Toast.makeText(this, getString(R.string.toast_Android10_newer), Toast.LENGTH_SHORT).show();
            SwitchMaterial switchMaterial = (SwitchMaterial) findViewById(R.id.muteCalls);
            switchMaterial.setChecked(false);
        } else {
            SharedPreferences.Editor editor = null;
            SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
            if (sharedPreferences != null)
            {
                editor = sharedPreferences.edit();
            }
            if (editor != null)
            {
                editor.putBoolean("muteCalls", checked);
            }
            if (editor != null)
            {
                editor.apply();
            }
        }
    }

    /**
     * Stores "notAsk". If getSharedPreferences returns null, the method writes nothing.
     */
    public final void saveNotAsk(boolean checked) {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (sharedPreferences == null)
        {
            editor = null;
        }
        else
        {
            editor = sharedPreferences.edit();
        }
        if (editor != null)
        {
            editor.putBoolean("notAsk", checked);
        }
        if (editor != null)
        {
            editor.apply();
        }
    }
}
