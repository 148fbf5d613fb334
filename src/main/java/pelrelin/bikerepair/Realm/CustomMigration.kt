package pelrelin.bikerepair.Realm

import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmSchema

class CustomMigration : RealmMigration {
    /**
     * Realm calls this on open when the stored schema version differs from the configured one.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema: RealmSchema = realm.schema
        // No migration steps are defined yet; the comparison result is unused.
        oldVersion.compareTo(0L)
    }
}
