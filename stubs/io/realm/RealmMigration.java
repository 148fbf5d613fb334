// Stands in for Realm Java 4.3's io.realm.RealmMigration, run by Realm.migrateRealm.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
