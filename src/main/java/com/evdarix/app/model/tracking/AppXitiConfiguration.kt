/*
 * Open subclass that adds nothing to BaseXitiConfiguration beyond passing the Context through.
 */
package com.evdarix.app.model.tracking

import android.content.Context
import com.evdarix.app.model.tracking.generated.BaseXitiConfiguration

open class AppXitiConfiguration(context: Context) : BaseXitiConfiguration(context)
