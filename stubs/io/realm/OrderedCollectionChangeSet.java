// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm;

/** Passed to collection listeners; the in-memory store does not compute the changed indices. */
public interface OrderedCollectionChangeSet {
}
