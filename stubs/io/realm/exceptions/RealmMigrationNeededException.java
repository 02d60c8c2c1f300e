// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm.exceptions;

/** Never thrown in memory; callers catch it. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
