// Stands in for Realm Java 4.3's io.realm.OrderedRealmCollectionChangeListener; the stand-in passes a
// null change set.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
