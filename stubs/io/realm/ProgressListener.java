// Stands in for Realm Java 4.3's io.realm.ProgressListener (sync progress listeners).
package io.realm;

public interface ProgressListener {
    void onChange(Progress progress);
}
