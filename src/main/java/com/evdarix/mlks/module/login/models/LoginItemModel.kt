/*
 * Root type for login screen list entries; it declares no members.
 */
package com.evdarix.mlks.module.login.models

open class LoginItemModel
