// Stands in for Realm Java 4.3's io.realm.ProgressMode (sync progress listeners).
package io.realm;

public enum ProgressMode {
    CURRENT_CHANGES,
    INDEFINITELY
}
