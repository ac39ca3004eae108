/*
 * Shared helpers for the Robolectric tests: the application context, draining the main looper,
 * launching activities, reading what a screen shows and opening preferences. Reflection reaches
 * what the public API does not expose: the swipe-refresh listener, the JobParameters constructor
 * and Build.VERSION.SDK_INT. Most helpers idle the main looper after acting, so posted work has
 * run before a test asserts.
 */
package callfilter.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

/**
 * A getter, since Robolectric builds a new application for each test, and a value cached once
 * would point at an earlier test's application.
 */
val context: Context get() = RuntimeEnvironment.getApplication()

/**
 * Runs the tasks already queued on the main looper. Work that background threads post later needs
 * another call, which is why polling loops call it again and again.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * setup creates, starts, resumes and shows the activity, and the idle afterwards runs work the
 * screen posted while starting.
 */
fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(context, cls)): ActivityController<T> =
    Robolectric.buildActivity(cls, intent).setup().also { idle() }

/** The texts of every visible TextView (buttons included) under [view], in layout order. */
fun texts(view: View): List<String> = when {
    // A view that is not visible hides its whole subtree, so its children are never visited.
    view.visibility != View.VISIBLE -> emptyList()
    // Buttons are TextViews, so they give their label here.
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.screenText(): String = texts(window.decorView).joinToString("\n")

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun Activity.selectMenu(id: Int) = onOptionsItemSelected(RoboMenuItem(id))

fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

/** Runs the swipe-to-refresh listener the screen registered, as a pull gesture would. */
fun pullToRefresh(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
    // mListener is SwipeRefreshLayout's private field for the listener the screen registered.
    // Calling it directly skips the touch handling; an absent field throws NoSuchFieldException.
    val field = layout.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(layout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
}

/** The JobParameters the job scheduler hands to JobService.onStartJob (its hidden constructor, by reflection). */
fun jobParameters(jobId: Int, extras: android.os.PersistableBundle): android.app.job.JobParameters {
    // Takes the constructor with the most parameters and fills each parameter by type: every int
    // gets jobId, booleans false, longs 0, a PersistableBundle the extras, and anything else null.
    val ctor = android.app.job.JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
    val args = ctor.parameterTypes.map {
        when (it) {
            Int::class.javaPrimitiveType -> jobId; Boolean::class.javaPrimitiveType -> false; Long::class.javaPrimitiveType -> 0L
            android.os.PersistableBundle::class.java -> extras; else -> null
        }
    }
    return ctor.apply { isAccessible = true }.newInstance(*args.toTypedArray()) as android.app.job.JobParameters
}

/** Runs [block] with Build.VERSION.SDK_INT set to [sdk], as on an older Android. */
fun withSdk(sdk: Int, block: () -> Unit) {
    val real = android.os.Build.VERSION.SDK_INT
    org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", sdk)
    // Restored in finally, so a failing block cannot leave a faked SDK value for later code.
    try { block() } finally { org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION::class.java, "SDK_INT", real) }
}
