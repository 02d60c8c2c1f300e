/*
 * Login form entry whose flags toggle its parts; nullable callbacks receive the entered identifier
 * and password, or a single string.
 */
package com.evdarix.mlks.module.login.models

data class LoginMailItemModel(
        val isDescriptionEnabled: Boolean,
        val isIdentifierEnabled: Boolean,
        val isPasswordEnabled: Boolean,
        val isResetPasswordEnabled: Boolean,
        var loginClickListener: ((String, String) -> Unit)? = null,
        var resetPasswordClickListener: ((String) -> Unit)? = null
) : LoginItemModel()
