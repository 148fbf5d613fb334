// Stands in for Realm Java 4.3's io.realm.RealmConfiguration: the Realm file ("default.realm" in the files
// folder given to Realm.init) and its schema version.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File file;
    private final long schemaVersion;

    RealmConfiguration(File file, long schemaVersion) {
        this.file = file;
        this.schemaVersion = schemaVersion;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    File file() {
        return file;
    }

    long schemaVersion() {
        return schemaVersion;
    }

    /**
     * Equality here weighs only the path and the schema version, whereas Realm's own equals also
     * compares the encryption key, migration, modules and other settings.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && ((RealmConfiguration) other).getPath().equals(getPath())
                && ((RealmConfiguration) other).schemaVersion == schemaVersion;
    }

    @Override
    public int hashCode() {
        return getPath().hashCode() * 31 + Long.hashCode(schemaVersion);
    }

    public static class Builder {

        private final File directory;
        private long schemaVersion;

        public Builder() {
            directory = Realm.filesDir();
            if (directory == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, "default.realm"), schemaVersion);
        }
    }
}
