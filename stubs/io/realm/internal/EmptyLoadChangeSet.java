// Stand-in for Realm Java (in-memory; the real library needs Android native code).
package io.realm.internal;

import io.realm.OrderedCollectionChangeSet;

public class EmptyLoadChangeSet implements OrderedCollectionChangeSet {
}
