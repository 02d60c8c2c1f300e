package com.evdarix.mlks.config.firebasedl

/**
 * The default dynamic links configuration, which the apps extend.
 */
open class KSFirebaseDLConfiguration : IFirebaseDLConfiguration
