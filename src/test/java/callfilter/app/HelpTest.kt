package callfilter.app

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HelpTest {
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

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
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        val next = try {
            nextFromPrivacy(HelpDefaultApp79::class.java)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        val agreement = launch(HelpDefaultApp79::class.java, next).get()
        agreement.click(R.id.buttonPrivacy)
        agreement.opened(R.string.sHelpPrivacyUrl)
        agree(agreement)
    }

    @Test
    fun firstAndSecondPagesNavigateToEachOther() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val nav = NavHostFragment.create(R.navigation.nav_graph)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, nav).setPrimaryNavigationFragment(nav).commitNow()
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
