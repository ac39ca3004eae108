/*
 * Robolectric tests of three settings screens: the UnsafeSettings switches, the
 * DisableSecurityActivity pause buttons and the PassiveModeActivity mode choice. Each test
 * launches a screen through launch and clicks its views. It then checks what landed in the
 * "Settings" preferences, the latest toast, and the permission request or activity start recorded
 * by the activity's shadow. Permission dialogs are answered by feeding a result back into the
 * activity with answer. screenHidden runs ScreeningService on a call with no number, so a stored
 * pause is checked against the service's real decision. One step's stored values are read by the
 * next, so the order of steps inside a test matters.
 */
package callfilter.app

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_PHONE_STATE
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.telecom.Call
import android.view.View
import android.widget.RadioButton
import app.calls.RecentCallsHelper
import callfilter.app.services.ScreeningService
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCallScreeningService
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Maps each switch view id to the preference key its click writes, and both loops of the first
     * test walk it in the same order. The blockAllExpectContacts switch needs READ_CONTACTS, which
     * is why that test grants the permission first.
     */
    private val switches = mapOf(R.id.switchCompactMode to "compactMode", R.id.switchHideContacts to "hideContacts",
        R.id.switchUseMasks to "useMasks", R.id.blockAllExpectContacts to "expectContacts",
        R.id.notAskNotification to "notAsk", R.id.muteCalls to "muteCalls")

    /**
     * A getter, so every read fetches the preferences again from the current test's context
     * instead of keeping one fetched when the class was built.
     */
    private val settings get() = prefs("Settings")
    /**
     * Builds, starts and resumes a fresh UnsafeSettings through launch, which also idles the main
     * looper, so the new screen reads the preferences stored so far.
     */
    private fun unsafeSettings() = launch(UnsafeSettings::class.java).get()
    private fun Activity.switch(id: Int) = findViewById<SwitchMaterial>(id)
    private fun grant(permission: String) = shadowOf(context as Application).grantPermissions(permission)
    /**
     * Text of the latest toast. A toast from an earlier step stays here until ShadowToast.reset,
     * which is why the second refusal resets it first.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun str(id: Int) = context.getString(id)

    /** Answers the screen's pending permission request as the system does; null: dialog dismissed. */
    private fun answer(screen: Activity, result: Int?) {
        // Pops the request the activity started for a result, so each call uses up one pending
        // request; its permission names are echoed back in the reply.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // A result gives reply data with that code for every name: PERMISSION_DENIED for
        // [READ_CONTACTS] gives results [-1]. Null gives no reply data at all.
        val data = result?.let { Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { _ -> it }) }
        // A cancelled reply stands for a dismissed dialog and an OK reply for an answered one. The
        // idle that follows lets the screen post its toast and reset the switch before the asserts
        // run.
        shadowOf(screen).receiveResult(request, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle()
    }

    /** A hidden-number call screened as the system does, returning the response given. */
    private fun screenHidden(): android.telecom.CallScreeningService.CallResponse {
        // No handle is set, so the call arrives without a number, the case that the blockHiddenSet
        // preference set in the pause test aims at.
        val details = CallDetailsBuilder.newBuilder().setCallDirection(Call.Details.DIRECTION_INCOMING).build()
        val service = Robolectric.setupService(ScreeningService::class.java)
        service.onScreenCall(details)
        idle()
        // The shadow records the last respondToCall, and get fails the test when the service never
        // answered.
        return Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.get().callResponse
    }

    @Test
    fun everySwitchStoresItsKeyAndIsShownOnNextStart() {
        grant(READ_CONTACTS)
        var screen = unsafeSettings()
        for ((id, key) in switches) {
            assertFalse(key, screen.switch(id).isChecked)
            screen.switch(id).performClick()
            assertTrue(key, settings.getBoolean(key, false))
        }
        // Relaunching proves the checked state is read back from the stored keys and not kept in
        // the old views.
        screen = unsafeSettings()
        for ((id, key) in switches) {
            assertTrue(key, screen.switch(id).isChecked)
            screen.switch(id).performClick()
            assertFalse(key, settings.getBoolean(key, true))
        }
        // Because READ_CONTACTS was granted up front, turning the contacts switch on raised no
        // permission request.
        assertNull(shadowOf(screen).lastRequestedPermission)
        screen.findViewById<View>(R.id.button36).performClick()
        assertEquals(str(R.string.db_help_link), screen.nextStarted()!!.dataString)
    }

    @Test
    fun onlyContactsAsksForThePermissionAndARefusalTurnsItOff() {
        val screen = unsafeSettings()
        val only = screen.switch(R.id.blockAllExpectContacts)
        only.performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(62, request.requestCode)
        assertArrayEquals(arrayOf(READ_CONTACTS), request.requestedPermissions)
        // Nothing is stored while the dialog is pending; the key is written only once the answer
        // arrives.
        assertFalse(settings.contains("expectContacts"))
        answer(screen, PackageManager.PERMISSION_DENIED)
        assertEquals(str(R.string.sAccessToContactsNotGranted), toast())
        assertFalse(only.isChecked)
        assertFalse(settings.getBoolean("expectContacts", false))
        // A dismissed dialog answers with no results: also a refusal.
        only.performClick()
        ShadowToast.reset()
        answer(screen, null)
        assertEquals(str(R.string.sAccessToContactsNotGranted), toast())
        assertFalse(only.isChecked)
        only.performClick()
        // The permission is granted both on the application shadow and in the reply, so a recheck
        // by the screen agrees with the result.
        grant(READ_CONTACTS)
        answer(screen, PackageManager.PERMISSION_GRANTED)
        assertTrue(only.isChecked)
        assertTrue(settings.getBoolean("expectContacts", false))
    }

    @Test
    fun muteIsRefusedBelowAndroid10() {
        val screen = unsafeSettings()
        // withSdk runs the click as on API 28 and restores the real SDK right after, so the
        // asserts run under the normal value.
        withSdk(28) { screen.switch(R.id.muteCalls).performClick() }
        assertEquals(str(R.string.toast_Android10_newer), toast())
        assertFalse(screen.switch(R.id.muteCalls).isChecked)
        // The refusal comes before anything is written, so the key is absent rather than false.
        assertFalse(settings.contains("muteCalls"))
    }

    @Test
    fun pauseButtonsStoreTheEndThatScreeningHonours() {
        // Pairs each button id with the pause length, in hours, that it should store.
        val buttons = listOf(R.id.buttonDisable1h to 1, R.id.buttonDisable3h to 3, R.id.buttonDisable8h to 8, R.id.buttonDisable48h to 48)
        for ((button, hours) in buttons) {
            val screen = launch(DisableSecurityActivity::class.java).get()
            val before = System.currentTimeMillis()
            screen.findViewById<View>(button).performClick()
            // Subtracting the length recovers the moment of the click. A 1 h press at 1,000,000 ms
            // stores 4,600,000, and 4,600,000 − 3,600,000 = 1,000,000, which must lie between the
            // times read before and after the click.
            val start = settings.getLong("disable", 0) - hours * 3_600_000L
            assertTrue("$hours h", start in before..System.currentTimeMillis())
            assertTrue(screen.isFinishing)
            assertEquals(str(R.string.disable_security_paused_toast), toast())
        }
        // The 48 h button was pressed last, so a pause is still running: a numberless call is let
        // through and not even logged in recent calls. Once disable lies in the past, the same
        // call is refused.
        settings.edit().putBoolean("blockHiddenSet", true).commit()
        assertFalse(screenHidden().disallowCall)
        assertEquals(0, RecentCallsHelper(context).listRecent(1).size)
        settings.edit().putLong("disable", System.currentTimeMillis() - 1000).commit()
        assertTrue(screenHidden().disallowCall)
    }

    @Test
    fun passiveModeAsksForPermissionsAndStoresTheMode() {
        var screen = launch(PassiveModeActivity::class.java).get()
        assertTrue(screen.findViewById<RadioButton>(R.id.radioModeNormal).isChecked)
        screen.findViewById<View>(R.id.radioModePassive).performClick()
        screen.findViewById<View>(R.id.buttonPassiveSetup).performClick()
        // Pops started-for-result intents, skipping others, until it reaches the overlay settings
        // one. generateSequence ends at the first null, so first throws when no such intent was
        // started.
        val overlay = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.action == Settings.ACTION_MANAGE_OVERLAY_PERMISSION }
        assertEquals("package:" + context.packageName, overlay.intent.dataString)
        assertEquals(68, overlay.requestCode)
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(67, request.requestCode)
        assertArrayEquals(arrayOf(READ_PHONE_STATE), request.requestedPermissions)
        // The chosen mode is stored at once, before either permission is answered, and passive and
        // hybrid are never both set.
        assertTrue(settings.getBoolean("passiveMode", false))
        assertFalse(settings.getBoolean("hybridMode", true))
        // With overlays allowed and the phone permission granted, the second setup must start
        // nothing and request nothing, and only confirm with a toast.
        ShadowSettings.setCanDrawOverlays(true)
        grant(READ_PHONE_STATE)
        screen = launch(PassiveModeActivity::class.java).get()
        // A fresh launch selects the radio button from the stored passiveMode flag.
        assertTrue(screen.findViewById<RadioButton>(R.id.radioModePassive).isChecked)
        screen.findViewById<View>(R.id.radioModeHybrid).performClick()
        screen.findViewById<View>(R.id.buttonPassiveSetup).performClick()
        assertNull(shadowOf(screen).nextStartedActivityForResult)
        assertNull(shadowOf(screen).lastRequestedPermission)
        assertFalse(settings.getBoolean("passiveMode", true))
        assertTrue(settings.getBoolean("hybridMode", false))
        assertEquals(str(R.string.passive_mode_saved_toast), toast())
        screen.findViewById<View>(R.id.buttonPassiveHelp).performClick()
        assertEquals(str(R.string.db_help_link), screen.nextStarted()!!.dataString)
    }
}
