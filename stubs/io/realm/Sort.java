// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
