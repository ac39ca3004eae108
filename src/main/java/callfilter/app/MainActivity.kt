/*
 * Holds the launcher screen, which hosts two top-level tabs in a NavHostFragment under a bottom
 * bar and a toolbar. On first start it creates a per-install random id in "Security". Until
 * "agreement" isAgreed is true, it opens HelpPrivacy on each launch with the AGREEMENT request
 * code. An OK result from that request, whether from launch or from the Help menu item, leads to
 * the system role request. The options menu starts the other screens, and the two list screens
 * share one activity that is told apart by the "type" extra.
 */
package callfilter.app

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.UUID

/**
 * The launcher: the status and recent-calls screens under a bottom navigation bar, and an options
 * menu opening the screens nothing else opens.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell the results
     * apart.
     */
    companion object {
        /** The agreement screens' request: their RESULT_OK leads to the role request. */
        const val AGREEMENT = 1
        /**
         * The role dialog's result comes back under this code, which fails the first check in
         * onActivityResult, so the user's answer is not acted on here.
         */
        private const val ROLE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The support action bar must be set before setupActionBarWithNavController, which
        // attaches titles to it.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        // Both destinations are top level, so neither shows an Up arrow.
        val appBarConfiguration = AppBarConfiguration.Builder(R.id.navigation_status, R.id.navigation_recent).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.nav_view), navController)
        // This install's id, read by the copy-id button, the store links, the update and backups.
        val security = getSharedPreferences("Security", MODE_PRIVATE)
        // The contains check keeps the id stable across launches, so it is generated only once per
        // install; apply writes it in the background.
        if (!security.contains("key")) security.edit().putString("key", UUID.randomUUID().toString()).apply()
        if (!getSharedPreferences("agreement", MODE_PRIVATE).getBoolean("isAgreed", false)) {
            startActivityForResult(Intent(this, HelpPrivacy::class.java), AGREEMENT)
        }
    }

    /** Once agreed, asks Android to make the app the call screener (API 29+) or the default dialer. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled agreement, or any other request code, ends here with no role request.
        if (requestCode != AGREEMENT || resultCode != RESULT_OK) return
        if (Build.VERSION.SDK_INT >= 29) {
            val roles = getSystemService(RoleManager::class.java)
            // When the role is already held, or the device lacks it, no dialog is shown, so
            // agreeing again is harmless.
            if (roles.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING) && !roles.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                startActivityForResult(roles.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING), ROLE)
            }
        } else if (getSystemService(TelecomManager::class.java).defaultDialerPackage != packageName) {
            val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
            startActivityForResult(intent, ROLE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = when (item.itemId) {
            // The same BlackList screen serves both lists, and "type" 1 picks this one while 2
            // picks the other.
            R.id.menuBlackList -> Intent(this, BlackList::class.java).putExtra("type", 1)
            R.id.menuWhiteList -> Intent(this, BlackList::class.java).putExtra("type", 2)
            R.id.menuSettings -> Intent(this, UnsafeSettings::class.java)
            R.id.menuBackup -> Intent(this, BackupActivity::class.java)
            R.id.menuDisableSecurity -> Intent(this, DisableSecurityActivity::class.java)
            R.id.menuDbUpdateSettings -> Intent(this, DbUpdateSetActivity::class.java)
            R.id.menuHelpUs -> Intent(this, HelpUsActivity::class.java)
            R.id.menuPassiveMode -> Intent(this, PassiveModeActivity::class.java)
            R.id.menuHelp -> Intent(this, HelpPrivacy::class.java)
            // Other items (the recent list's clear-all) are left to the fragments.
            else -> return super.onOptionsItemSelected(item)
        }
        // Only Help is started for a result, so agreeing again from Help also reaches the role
        // request in onActivityResult.
        if (item.itemId == R.id.menuHelp) startActivityForResult(intent, AGREEMENT) else startActivity(intent)
        return true
    }
}
