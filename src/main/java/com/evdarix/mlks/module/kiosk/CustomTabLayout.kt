/*
 * A scrollable TabLayout that puts its own TextView in every tab it creates and recolors those
 * views itself on selection. newTab records each tab and its label in tabViews, and onTabSelected
 * walks that map to set one label to the selected color and the rest to the default. destroy
 * detaches the listener and empties the map, after which labels are no longer recolored. Colors,
 * indicator tint and layout params come from the application configuration only when the
 * application context is a KSApplication.
 */
package com.evdarix.mlks.module.kiosk

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.utils.Utils

class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TabLayout(context, attrs, defStyleAttr), TabLayout.OnTabSelectedListener {
    private var selectedTextColor = -0x1
    private var defaultTextColor = -0x1
    /**
     * Every tab built by newTab mapped to its label view, so selection can reset all labels; it
     * holds the views until destroy clears it.
     */
    private val tabViews = mutableMapOf<Tab, TextView?>()

    init {
        // Registering itself is what makes onTabSelected run; destroy undoes this.
        addOnTabSelectedListener(this)
        tabMode = TabLayout.MODE_SCROLLABLE
        tabGravity = TabLayout.GRAVITY_FILL

        // Without a KSApplication, layout params and tab text colors stay as the superclass set
        // them, and both color fields keep -0x1.
        if(context.applicationContext is KSApplication) {
            val appConfiguration = (context.applicationContext as KSApplication).appConfiguration
            setSelectedTabIndicatorColor(appConfiguration.themeMainTintColor(context))
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            selectedTextColor = appConfiguration.themeMainTintColor(context)
            defaultTextColor = appConfiguration.themeMainTextColor()
            setTabTextColors(defaultTextColor, selectedTextColor)
        }
    }

    fun destroy() {
        removeOnTabSelectedListener(this)
        tabViews.clear()
    }

    override fun newTab(): Tab {
        val tab = super.newTab()
        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        if(context.applicationContext is KSApplication) {
            // Labels are upper-cased unless the configuration asks for lower-case tabs.
            textView.isAllCaps = (context.applicationContext as KSApplication).appConfiguration.titlePagerFragmentLowerCaseTab().not()
        }
        // A fresh tab normally has no text yet, so onTabSelected copies tab.text into the label
        // again later.
        textView.text = tab.text
        textView.setTextColor(defaultTextColor)
        // Alpha is fixed for every label; selection changes only the text color.
        textView.alpha = 0.8F
        textView.gravity = Gravity.CENTER_HORIZONTAL
        if (Utils.isLargeScreen(context)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        tab.customView = textView
        tabViews[tab] = textView
        return tab
    }

    override fun onTabSelected(selectedTab: Tab) {
        for ((key, value) in tabViews) {
            if (key == selectedTab) {
                value?.setTextColor(selectedTextColor)
            } else {
                value?.setTextColor(defaultTextColor)
            }
        }
        // Re-copies each tab's current text into its TextView so text set after newTab shows up;
        // an index with no tab gives null and is skipped.
        for (i in 0..tabCount) {
            val tab = getTabAt(i)
            tab?.customView?.let { view -> (view as? TextView)?.let { it.text = tab.text } }
        }
    }

    override fun onTabUnselected(tab: Tab) {}

    override fun onTabReselected(tab: Tab) {}
}
