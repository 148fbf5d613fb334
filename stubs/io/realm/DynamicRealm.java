// Stands in for Realm Java 4.3's io.realm.DynamicRealm: only the schema getter a migration reads.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
