// Stand-in for Realm Java (in-memory; the real library needs Android native code).
// The migration API exists so that Migrations compiles; an in-memory store never runs it.
package io.realm;

public interface DynamicRealm {
    RealmSchema getSchema();
}
