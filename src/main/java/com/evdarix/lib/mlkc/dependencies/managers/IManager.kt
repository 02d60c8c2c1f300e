package com.evdarix.lib.mlkc.dependencies.managers

/**
 * Common base of the managers.
 */
interface IManager
