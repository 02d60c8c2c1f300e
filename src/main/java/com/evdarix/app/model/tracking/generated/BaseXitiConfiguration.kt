/*
 * Extends XitiConfiguration and keeps the Context it was given as a public read-only property.
 */
package com.evdarix.app.model.tracking.generated

import android.content.Context
import com.evdarix.lib.mlkc.model.tracking.XitiConfiguration

open class BaseXitiConfiguration(
	val context: Context
) : XitiConfiguration()
