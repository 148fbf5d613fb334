// Stands in for Realm Java 4.3's io.realm.RealmChangeListener: told after a commit that changed the
// object, list or results it was added to.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
