/*
 * Hosts the debug screen: the content view holds a NavHostFragment whose controller drives the
 * action bar title and the Up button.
 */
package com.evdarix.mlks.module.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.evdarix.mlks.R
import com.evdarix.mlks.databinding.ActivityDebugBinding

class DebugActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityDebugBinding
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_debug) as NavHostFragment
        navController = navHostFragment.navController
        // Built from the graph, so the graph's start destination counts as top level and shows no
        // Up arrow.
        appBarConfiguration = AppBarConfiguration(navController.graph)
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The navigation controller handles Up first; the activity's default handling runs only
        // when it cannot go back.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
