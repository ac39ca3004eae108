/*
 * Exercises the paid and support screens with no billing connection and, in the last test, with a
 * billing helper that holds product details but cannot complete a purchase. BillingHelper.instance
 * is shared static state, so it is reset before and after every test, and the Security key is set
 * to k42 so links built from it are predictable. Several actions request a subscription check
 * whose answer arrives asynchronously in the Settings preferences; waitForRefusal polls until that
 * answer is stored as not subscribed. Screen actions are driven through click(), and their effects
 * are read back as toasts, started intents and stored preferences.
 */
package callfilter.app

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import billing.BillingHelper
import com.android.billingclient.api.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * A getter, so each use fetches the preferences again instead of holding one instance.
     */
    private val settings get() = prefs("Settings")

    @Before
    fun noStore() {
        BillingHelper.instance = null
        prefs("Security").edit().putString("key", "k42").commit()
    }

    @After
    fun dropStore() {
        BillingHelper.instance = null
    }

    /** The licence server stand-in has answered and refused: the app is not subscribed. */
    private fun waitForRefusal() {
        // Polls every 20 ms for up to 10 s; the loop ends only when isSubscribed exists and is
        // false, because the fallback of true keeps a missing key looping.
        val end = System.currentTimeMillis() + 10_000
        while (!settings.contains("isSubscribed") || settings.getBoolean("isSubscribed", true)) {
            check(System.currentTimeMillis() < end) { "no answer from the licence server" }
            Thread.sleep(20)
        }
    }

    /**
     * Idles after the click so toasts and started intents queued by it are in place before the
     * caller asserts.
     */
    private fun android.app.Activity.click(id: Int) = findViewById<Button>(id).performClick().also { idle() }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(id: Int) = context.getString(id)

    @Test
    fun coinActivityChecksTheIdStoresItAndIsRefused() {
        val coin = launch(CoinActivity::class.java).get()
        val id = coin.findViewById<EditText>(R.id.editTextTextPersonName)
        val result = coin.findViewById<TextView>(R.id.textView33)
        // "abc" is too short, and the second id has a hyphen where the accepted form below has a
        // dot; the result text is cleared each time so an earlier message cannot satisfy the
        // check.
        for (wrong in listOf("abc", "GPA-1234-5678-9012-34567")) {
            result.text = ""
            id.setText(wrong)
            coin.click(R.id.buttonCoinActivate)
            assertEquals(text(R.string.coin_order_id_is_not_valid), result.text.toString())
            assertEquals(text(R.string.coin_order_id_is_not_valid), toast())
        }
        // A rejected id must leave no order stored.
        assertFalse(settings.contains("order"))

        // The accepted form puts a dot after the prefix; the id is then stored under both order
        // and coinOrder, token becomes coin, and a subscription check starts and must end refused.
        id.setText("GPA.1234-5678-9012-34567")
        coin.click(R.id.buttonCoinActivate)
        assertEquals(text(R.string.coin_id_enteres_and_saved), result.text.toString())
        assertEquals(text(R.string.coin_id_enteres_and_saved), toast())
        assertEquals(listOf("coin", "GPA.1234-5678-9012-34567", "GPA.1234-5678-9012-34567"),
            listOf("token", "order", "coinOrder").map { settings.getString(it, null) })
        waitForRefusal()

        // Support opens a chooser wrapping a SENDTO mailto intent, read back from EXTRA_INTENT.
        coin.click(R.id.buttonCoinSupport)
        val chooser = coin.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs a newer API level, so the deprecated form is
        // used under a suppression.
        @Suppress("DEPRECATION") val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@helpdesk.example", mail.dataString)
    }

    @Test
    fun dbUpdateScreenBuyActivationStoreAndVerification() {
        val screen = launch(DbUpdateSetActivity::class.java).get()
        // With no billing instance, buying only shows the not-connected toast; the promo text and
        // buy button stay visible.
        screen.click(R.id.buttonDbBuy)
        assertEquals(text(R.string.helpus_toast_gp_not_connected), toast())
        assertTrue(screen.findViewById<TextView>(R.id.textDbPromo).isShown && screen.findViewById<Button>(R.id.buttonDbBuy).isShown)

        screen.click(R.id.buttonDbActivation)
        assertEquals(CoinActivity::class.java.name, screen.nextStarted()!!.component!!.className)
        // The store link carries the Security key, here k42, as its app_id parameter.
        screen.click(R.id.buttonDbStore)
        val store = screen.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW to "https://vendor.example/store/ru?app_id=k42", store.action to store.dataString)

        // A long press on the update info requests a subscription check; performLongClick returns
        // true only if a listener consumed the press.
        assertTrue(screen.findViewById<TextView>(R.id.textDbUpdateInfo).performLongClick())
        assertEquals(text(R.string.db_toast_verification_requested), toast())
        waitForRefusal()
        // After the refusal the buy button is still offered.
        assertTrue(screen.findViewById<Button>(R.id.buttonDbBuy).isShown)
    }

    @Test
    fun helpUsActions() {
        // Security is cleared and MainActivity started so a real key is generated; the privacy
        // notice that first start opens is taken off the queue so it is not mistaken for a later
        // click's intent.
        prefs("Security").edit().clear().commit()
        launch(MainActivity::class.java).get().nextStarted() // the first start's privacy notice
        val key = prefs("Security").getString("key", null)!!
        val help = launch(HelpUsActivity::class.java).get()
        help.click(R.id.buttonCopyId)
        // Copy ID puts exactly the stored key on the clipboard.
        assertEquals(key, context.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals(text(R.string.settings_toast_app_id_copied), toast())
        help.click(R.id.buttonShare)
        val share = help.nextStarted()!!
        // Sharing sends plain text holding the app's store page address.
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "https://play.google.com/store/apps/details?id=callfilter.app"),
            listOf(share.action, share.type, share.getStringExtra(Intent.EXTRA_TEXT)))
        // Each link button must start one intent; the vendor link embeds the key, while the
        // publisher and rate links use the market scheme.
        val links = listOf(R.id.buttonVendorStore, R.id.buttonPublisher, R.id.buttonRate).map { help.click(it); help.nextStarted()!!.dataString }
        assertEquals(listOf("https://sample.example/store/ru?app_id=$key", "market://search?q=pub:Sample.example",
            "market://details?id=callfilter.app"), links)

        // With no billing instance, sponsoring shows the not-connected toast and leaves the button
        // visible.
        help.click(R.id.buttonSponsor)
        assertEquals(text(R.string.helpus_toast_gp_not_connected), toast())
        assertTrue(help.findViewById<Button>(R.id.buttonSponsor).isShown)
        help.click(R.id.buttonVerify)
        assertEquals(text(R.string.db_toast_verification_requested), toast())
        waitForRefusal()

        // The in-app review request fails here: the screen logs the failure under the Callfilter
        // tag, starts nothing and stays open.
        help.click(R.id.buttonReview)
        assertTrue(ShadowLog.getLogsForTag("Callfilter").any { it.msg.startsWith("In-app review request failed") })
        assertEquals(null, help.nextStarted())
        assertFalse(help.isFinishing)
    }

    @Test
    fun storeErrorsAndMissingStoreApp() {
        // Installing a helper with parsed product details moves both buy buttons past the
        // not-connected case; each click then toasts an error-with-code message, the buttons stay
        // visible and isSubscribed stays false.
        BillingHelper.instance = BillingHelper(context).apply {
            skuDetails = SkuDetails("""{"productId":"db_update_subscription","type":"subs","price":"1 €",""" +
                """"price_amount_micros":1000000,"price_currency_code":"EUR","title":"Updates","description":"d"}""")
        }
        val screen = launch(DbUpdateSetActivity::class.java).get()
        screen.click(R.id.buttonDbBuy)
        assertTrue(toast().startsWith(text(R.string.helpus_toast_error_with_code)))
        assertTrue(screen.findViewById<Button>(R.id.buttonDbBuy).isShown)
        val help = launch(HelpUsActivity::class.java).get()
        help.click(R.id.buttonSponsor)
        assertTrue(toast().startsWith(text(R.string.helpus_toast_error_with_code)))
        assertTrue(help.findViewById<Button>(R.id.buttonSponsor).isShown)
        assertFalse(settings.getBoolean("isSubscribed", false))

        // No store app: the market links fall back to the store's web pages.
        shadowOf(context.packageManager).apply {
            val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https")
            })
        }
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // both links must fall back to https store pages that the browser can open.
        shadowOf(help.application).checkActivities(true)
        val links = listOf(R.id.buttonPublisher, R.id.buttonRate).map { help.click(it); help.nextStarted()!!.dataString }
        assertEquals(listOf("https://play.google.com/store/search?q=pub:Sample.example",
            "https://play.google.com/store/apps/details?id=callfilter.app"), links)
    }
}
