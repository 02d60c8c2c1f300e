package com.evdarix.mlks.config.firebasedl

/**
 * The configuration of the dynamic links.
 */
interface IFirebaseDLConfiguration
