/*
 * Login list entry that holds only a title string.
 */
package com.evdarix.mlks.module.login.models

data class LoginSectionItemModel(
        val title: String
) : LoginItemModel()
