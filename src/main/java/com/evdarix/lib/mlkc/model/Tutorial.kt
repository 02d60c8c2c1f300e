/*
 * Pairs a layout resource ID with a callback that receives a View.
 */
package com.evdarix.lib.mlkc.model

import android.view.View
import androidx.annotation.LayoutRes

class Tutorial(@LayoutRes val layoutId: Int, val onInit: (View) -> Unit)
