package com.evdarix.lib.mlkc.model.tracking

/**
 * The audience measurement's configuration.
 */
interface IXitiConfiguration
