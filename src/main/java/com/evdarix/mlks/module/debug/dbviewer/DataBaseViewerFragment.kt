/*
 * A debug screen that lists names supplied by DataBaseViewModel in a navigation drawer and shows
 * the HTML it produces in a web view. Picking a drawer item passes it to the view model's
 * onItemSelected, and each new dataToShow value reloads the page. The page can call back through a
 * JavaScript bridge to change the sort, which goes to updateSortParams. The view binding exists
 * only from onCreateView until onDestroyView.
 */
package com.evdarix.mlks.module.debug.dbviewer

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.navigation.NavigationView
import com.evdarix.lib.mlkc.AppResources
import com.evdarix.mlks.databinding.FragmentDatabaseViewerBinding
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class DataBaseViewerFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view isn't held after it is
     * destroyed.
     */
    private var _binding: FragmentDatabaseViewerBinding? = null

    /**
     * Throws NullPointerException if used outside the view's lifetime.
     */
    private val binding: FragmentDatabaseViewerBinding
        get() = _binding!!

    private val viewModel: DataBaseViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentDatabaseViewerBinding.inflate(inflater, container, false)
        return binding.root

    }

    /**
     * Needs the binding, so it must run after onCreateView. The observers use viewLifecycleOwner,
     * so they stop when the view is destroyed.
     */
    fun observeData() {
        viewModel.allDBClassesNames.observe(viewLifecycleOwner) {
            // Adds one menu item per name each time the list is emitted.
            for (title in it) {
                binding.navView.menu.add(title)
            }
        }
        viewModel.dataToShow.observe(viewLifecycleOwner) {
            binding.webView.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setBackgroundColor(Color.LTGRAY);
        binding.toolbar.setTitleTextColor(Color.BLACK);

        val toggle = ActionBarDrawerToggle(
            requireActivity(),
            binding.drawerLayout,
            binding.toolbar,
            AppResources.string.navigation_drawer_open_kcdebug,
            AppResources.string.navigation_drawer_close_kcdebug
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // Matches the toolbar's drawer icon to whether the drawer is currently open.
        toggle.syncState()

        binding.navView.setNavigationItemSelectedListener(this)

        observeData()

        // The page's scripts reach trigger through the object registered under ml_web_bridge.
        this.binding.webView.settings.javaScriptEnabled = true
        this.binding.webView.addJavascriptInterface(BridgeJavascriptInterface(), "ml_web_bridge")

        // Opens the drawer at start so an item can be chosen before any data is shown.
        binding.drawerLayout.openDrawer(Gravity.START)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Receives sort requests from the page shown in the web view
    inner class BridgeJavascriptInterface {

        /**
         * Called by the page as ml_web_bridge.trigger(event, params) on the web view's JavaScript
         * thread, not the main thread, so the work is posted to the main thread. Events other than "sort" are ignored.
         */
        @JavascriptInterface
        fun trigger(event: String?, params: String?) = requireActivity().runOnUiThread {
            if (TextUtils.equals(event, "sort")) {
                try {
                    val obj = JSONObject(params)
                    val name = obj.getString("name")
                    // Picking the current sort column again flips the direction. A new column
                    // starts descending. For example, sorted by "id" descending, "id" flips it to
                    // false, while "name" sets true with "name".
                    if (viewModel.mSortEntityAttributeName != null && TextUtils.equals(
                            name,
                            viewModel.mSortEntityAttributeName
                        )
                    ) {
                        viewModel.updateSortParams(
                            !viewModel.mSortDescending,
                            viewModel.mSortEntityAttributeName
                        )
                    } else viewModel.updateSortParams(true, name)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    viewModel.updateSortParams(false, null)
                }
            }
        }
    }

    /**
     * This is not an override, so the host must call it. It only closes an open drawer.
     */
    fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        viewModel.onItemSelected(item)
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true
    }

}
