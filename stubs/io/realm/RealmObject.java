// Stands in for Realm Java 4.3's io.realm.RealmObject. No proxies: a managed object is the model instance
// itself, registered in the stand-in store, and its own fields are the storage.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store this object lives in; null while it is unmanaged. */
    RealmStore realmStore;
    /** Set once the object is deleted from its store (or its creation is rolled back). */
    boolean realmDeleted;

    public RealmObject() {
    }

    /** Deletes only this object, and unlinks it from every list of the store; needs a transaction. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }

    /** An unmanaged object is always valid; a managed one until it is deleted. */
    public final boolean isValid() {
        return realmStore == null || !realmDeleted;
    }

    public boolean isManaged() {
        return realmStore != null;
    }

    /**
     * A null listener is accepted here, unlike Realm, which throws IllegalArgumentException.
     */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        checkManaged();
        realmStore.addListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        checkManaged();
        realmStore.removeListeners(this);
    }

    private void checkManaged() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Only managed objects can have change listeners.");
        }
    }
}
