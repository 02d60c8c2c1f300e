/*
 * Login list entry with an optional description and a clickable action button.
 */
package com.evdarix.mlks.module.login.models

data class LoginLinkItemModel(
        val description: String?,
        val buttonText: String,
        var buttonClickListener: () -> Unit = {}
) : LoginItemModel()
