package com.evdarix.networking.v4.configuration

/**
 * What the V4 API's requests carry: the point of sale and the kiosk's authentication.
 */
interface IApiV4Configuration {
    val kioskBasicAuth: String?
    val kioskPointOfSaleMid: String?
    val kioskBusinessMid: String?
    val memberDatabaseMid: String?
}
