package com.evdarix.lib.mlkc.model.tracking

/**
 * The default audience measurement configuration, which the apps extend.
 */
open class XitiConfiguration : IXitiConfiguration
