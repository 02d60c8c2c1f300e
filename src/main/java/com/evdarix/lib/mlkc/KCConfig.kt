/*
 * Holds mutable library settings that callers set either directly through the public properties or
 * through the chained with methods.
 */
package com.evdarix.lib.mlkc

/**
 * Each with method assigns one property and returns this same instance, so calls can be chained as
 * in KCConfig().withSalesEnabled(true).withPagingEnabled(true). No setter checks its value, and a
 * later call overwrites an earlier one, so the last value written wins. Two flags,
 * rawRightsEnabled and allowGoogleAccountSelection, start as true. Every other flag starts as
 * false, and the nullable strings start as null.
 */
class KCConfig {

    var lazyLoading: Boolean = false
    var pointOfSaleMid: String? = null
    var businessMid: String? = null
    var basicAuth: String? = null
    var memberUserDatabaseMid: String? = null
    var rawRightsEnabled: Boolean = true
    /**
     * The type is inferred as Int from the default of 30; withIssuesByVersion replaces it without
     * any range check, so zero or negative values are stored as given.
     */
    var issuesByVersion = 30
    var salesEnabled: Boolean = false
    var memberSyncEnabled: Boolean = false
    var allowGoogleAccountSelection: Boolean = true
    var consumeInAppPurchase: Boolean = false
    var pagingEnabled: Boolean = false
    /**
     * Starts at 0 and, like issuesByVersion, accepts any Int.
     */
    var maxIssueAgeFromRemoteCatalog: Int = 0
    var tagUrl: String = ""
    var carouselSourceUrls: Set<String> = setOf()
    var wifiOnlyEnabled: Boolean = false

    fun withLazyLoading(lazyLoading: Boolean): KCConfig {
        this.lazyLoading = lazyLoading
        return this
    }

    fun withPointOfSaleMid(pointOfSaleMid: String?): KCConfig {
        this.pointOfSaleMid = pointOfSaleMid
        return this
    }

    fun withBusinessMid(businessMid: String?): KCConfig {
        this.businessMid = businessMid
        return this
    }

    fun withBasicAuth(basicAuth: String?): KCConfig {
        this.basicAuth = basicAuth
        return this
    }

    fun withMemberUserDatabaseMid(memberUserDatabaseMid: String?): KCConfig {
        this.memberUserDatabaseMid = memberUserDatabaseMid
        return this
    }

    fun withRawRightsEnabled(rawRightsEnabled: Boolean): KCConfig {
        this.rawRightsEnabled = rawRightsEnabled
        return this
    }

    fun withIssuesByVersion(issuesByVersion: Int): KCConfig {
        this.issuesByVersion = issuesByVersion
        return this
    }

    fun withSalesEnabled(salesEnabled: Boolean): KCConfig {
        this.salesEnabled = salesEnabled
        return this
    }

    fun withMemberSyncEnabled(memberSyncEnabled: Boolean): KCConfig {
        this.memberSyncEnabled = memberSyncEnabled
        return this
    }

    fun withAllowGoogleAccountSelection(allowGoogleAccountSelection: Boolean): KCConfig {
        this.allowGoogleAccountSelection = allowGoogleAccountSelection
        return this
    }

    fun withConsumeInAppPurchase(consumeInAppPurchase: Boolean): KCConfig {
        this.consumeInAppPurchase = consumeInAppPurchase
        return this
    }

    fun withPagingEnabled(pagingEnabled: Boolean): KCConfig {
        this.pagingEnabled = pagingEnabled
        return this
    }

    fun withMaxIssueAgeFromRemoteCatalog(maxIssueAgeFromRemoteCatalog: Int): KCConfig {
        this.maxIssueAgeFromRemoteCatalog = maxIssueAgeFromRemoteCatalog
        return this
    }

    fun withTagUrl(tagUrl: String): KCConfig {
        this.tagUrl = tagUrl
        return this
    }

    /**
     * The set is stored as passed, without a copy, so a caller that passes a mutable set and
     * changes it later also changes this config.
     */
    fun withCarouselSourceUrls(carouselSourceUrls: Set<String>): KCConfig {
        this.carouselSourceUrls = carouselSourceUrls
        return this
    }

    fun withWifiOnlyEnabled(wifiOnlyEnabled: Boolean): KCConfig {
        this.wifiOnlyEnabled = wifiOnlyEnabled
        return this
    }

}
