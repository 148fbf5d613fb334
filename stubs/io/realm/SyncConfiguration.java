// Stands in for Realm Java 4.3's io.realm.SyncConfiguration: a synced realm, one file per user and server URL
// under the stand-in Object Server's folder.
package io.realm;

import java.io.File;

public class SyncConfiguration extends RealmConfiguration {

    private SyncConfiguration(SyncUser user, String serverUrl) {
        super(new File(user.directory(), SyncUser.fileName(serverUrl) + ".realm"), 0);
    }

    public static final class Builder {

        private final SyncUser user;
        private final String serverUrl;

        public Builder(SyncUser user, String uri) {
            this.user = user;
            this.serverUrl = uri;
        }

        public SyncConfiguration build() {
            return new SyncConfiguration(user, serverUrl);
        }
    }
}
