// Stands in for Realm Java 4.3's io.realm.RealmSchema; the stand-in's schema is the model classes
// themselves, so it holds nothing.
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }
}
