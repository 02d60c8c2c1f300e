package com.evdarix.lib.mlkc.operations.apirequest;

/**
 * The authentication that every API request sends: the basic auth and the business mid.
 */
public class KCAPIRequestAuthInfo {

    public final String basicAuth;
    public final String businessMid;

    public KCAPIRequestAuthInfo(final String basicAuth, final String businessMid) {
        this.basicAuth = basicAuth;
        this.businessMid = businessMid;
    }
}
