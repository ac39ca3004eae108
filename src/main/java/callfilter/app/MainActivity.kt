package callfilter.app

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The launcher: the status and recent-calls screens under a bottom navigation bar, and an options
 * menu opening the screens nothing else opens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHost.navController
        // Both destinations are top level, so neither shows an Up arrow.
        val appBarConfiguration = AppBarConfiguration.Builder(R.id.navigation_status, R.id.navigation_recent).build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        NavigationUI.setupWithNavController(findViewById<BottomNavigationView>(R.id.nav_view), navController)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent = when (item.itemId) {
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
        startActivity(intent)
        return true
    }
}
