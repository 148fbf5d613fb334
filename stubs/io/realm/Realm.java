// Stands in for Realm Java 4.3's io.realm.Realm: a per-thread handle on the stand-in store of a configuration
// (thread confinement is not enforced); transactions run synchronously and roll back on any Throwable.
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class Realm {

    private static volatile File filesDir;
    private static final ThreadLocal<Map<RealmStore, Realm>> HANDLES = new ThreadLocal<Map<RealmStore, Realm>>() {
        @Override
        protected Map<RealmStore, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmStore store;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /** Realm files (and the stand-in Object Server's) are kept in the app's files folder. */
    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    static File filesDir() {
        return filesDir;
    }

    /** Equal configurations give the same store; each thread gets its own handle on it. */
    public static Realm getInstance(RealmConfiguration configuration) {
        RealmStore store = RealmStore.open(configuration);
        Map<RealmStore, Realm> handles = HANDLES.get();
        Realm realm = handles.get(store);
        if (realm == null) {
            realm = new Realm(store);
            handles.put(store, realm);
        }
        return realm;
    }

    /** Throws FileNotFoundException when there is no file yet, IllegalStateException when it is open. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration)
            throws FileNotFoundException {
        RealmStore.migrate(configuration, migration);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return store.create(clazz, false, null);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.create(clazz, true, primaryKeyValue);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, () -> store.objectsOf(clazz));
    }

    /** Runs the block and commits; if it throws, the transaction is rolled back and the throwable rethrown. */
    public void executeTransaction(Transaction transaction) {
        store.begin();
        try {
            transaction.execute(this);
            store.prepareCommit();
        } catch (Throwable e) {
            store.rollback();
            throw e;
        }
        store.commit();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    /** Every read already sees the last commit, so there is nothing to bring up to date. */
    public void refresh() {
    }
}
