// Stands in for Realm Java 4.3's io.realm.OrderedCollectionChangeSet; the stand-in never builds one.
package io.realm;

public interface OrderedCollectionChangeSet {
}
