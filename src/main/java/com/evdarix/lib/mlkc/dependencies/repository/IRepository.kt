package com.evdarix.lib.mlkc.dependencies.repository

/**
 * Common base of the repositories.
 */
interface IRepository
