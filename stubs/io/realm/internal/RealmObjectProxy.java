// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm.internal;

/** No in-memory object implements it: the models only test for it. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
