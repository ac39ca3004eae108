/*
 * Robolectric tests for the first-start help flow. The privacy screen opens the rules link and
 * passes on to an agreement screen, chosen by SDK level, whose agree button stores the agreement
 * and returns "ok". In MainActivity, that result leads to the call screening role request, or
 * under SDK 28 to the default dialer request, and a later start opens nothing. A last test moves
 * between the two help pages.
 */
package callfilter.app

import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import android.telecom.TelecomManager
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The next started activity must be an ACTION_VIEW of the URL held in string resource url.
     */
    private fun Activity.opened(url: Int) {
        val view = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(getString(url), view.dataString)
    }

    /** Clicks next on the privacy screen, which must close and start [agreement]. */
    private fun nextFromPrivacy(agreement: Class<out Activity>): Intent {
        val privacy = launch(HelpPrivacy::class.java).get()
        privacy.click(R.id.buttonRules)
        privacy.opened(R.string.sHelpRulesUrl)
        privacy.click(R.id.buttonNext)
        assertTrue(privacy.isFinishing)
        return privacy.nextStarted()!!.also { assertEquals(agreement.name, it.component!!.className) }
    }

    /**
     * Agreeing stores isAgreed in the agreement preferences, returns RESULT_OK with result "ok"
     * and finishes the screen.
     */
    private fun agree(screen: Activity) {
        screen.click(R.id.buttonAgree)
        assertTrue(prefs("agreement").getBoolean("isAgreed", false))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("ok", shadowOf(screen).resultIntent.getStringExtra("result"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun privacyRulesThenAgreement() {
        agree(launch(HelpDefaultApp10::class.java, nextFromPrivacy(HelpDefaultApp10::class.java)).get())
    }

    @Test
    fun belowAndroid10TheOlderAgreementShowsThePrivacyLink() {
        lateinit var next: Intent
        // Only the privacy step runs inside withSdk(28), and there it picks HelpDefaultApp79; that
        // screen then runs outside the block.
        withSdk(28) { next = nextFromPrivacy(HelpDefaultApp79::class.java) }
        val agreement = launch(HelpDefaultApp79::class.java, next).get()
        agreement.click(R.id.buttonPrivacy)
        agreement.opened(R.string.sHelpPrivacyUrl)
        agree(agreement)
    }

    @Test
    fun firstStartAgreementLeadsToTheRoleRequest() {
        val main = launch(MainActivity::class.java).get()
        val privacy = shadowOf(main).nextStartedActivityForResult
        // On first start MainActivity opens the privacy screen for a result with request code
        // AGREEMENT.
        assertEquals(HelpPrivacy::class.java.name to MainActivity.AGREEMENT, privacy.intent.component!!.className to privacy.requestCode)
        val next = nextFromPrivacy(HelpDefaultApp10::class.java)
        // With FLAG_ACTIVITY_FORWARD_RESULT, the agreement's result goes to MainActivity rather
        // than to the finished privacy screen.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        val agreement = launch(HelpDefaultApp10::class.java, next).get()
        agree(agreement)

        // Making the call screening role available lets MainActivity ask for it when the agreement
        // result arrives.
        shadowOf(context.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        shadowOf(main).receiveResult(privacy.intent, Activity.RESULT_OK, shadowOf(agreement).resultIntent)
        val role = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(RoleManager.ROLE_CALL_SCREENING, role.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // The same result inside withSdk(28) instead asks to make this package the default dialer.
        withSdk(28) { shadowOf(main).receiveResult(privacy.intent, Activity.RESULT_OK, shadowOf(agreement).resultIntent) }
        val dialer = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER to context.packageName,
            dialer.action to dialer.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME))
        shadowOf(main).clearNextStartedActivities()
        // Once the agreement is stored, a new MainActivity starts nothing.
        assertNull(launch(MainActivity::class.java).get().nextStarted())
    }

    @Test
    fun firstAndSecondPagesNavigateToEachOther() {
        // The help pages live in a NavHostFragment; page() is the fragment it currently shows.
        val nav = launch(HelpDefaultApp10::class.java).get().supportFragmentManager.findFragmentById(R.id.nav_host_help) as NavHostFragment
        fun page() = nav.childFragmentManager.primaryNavigationFragment!!
        assertTrue(page() is First5Fragment)
        page().requireView().findViewById<View>(R.id.buttonFirst5).performClick()
        idle()
        assertEquals(R.id.Second4Fragment, nav.navController.currentDestination!!.id)
        assertTrue(page() is Second4Fragment)
        page().requireView().findViewById<View>(R.id.buttonSecond4).performClick()
        idle()
        assertEquals(R.id.First5Fragment, nav.navController.currentDestination!!.id)
        assertTrue(page() is First5Fragment)
    }
}
