/*
 * Builds V4 auth parameters from the configuration's kiosk basic-auth and business identifier.
 */
package com.evdarix.networking.v4

import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

internal fun IApiConfiguration.createAuthParam() = AuthV4Params(
    basicAuth = kioskBasicAuth,
    business = kioskBusinessMid
)
