// Stands in for Realm Java 4.3's io.realm.RealmModel: the marker interface of model classes.
package io.realm;

public interface RealmModel {
}
