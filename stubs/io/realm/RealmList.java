// Stands in for Realm Java 4.3's io.realm.RealmList: a plain list while unmanaged; once its owner is managed
// the same instance becomes the stored list (writes need a transaction, added objects become managed).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class RealmList<E extends RealmModel> extends AbstractList<E> {

    final ArrayList<E> items = new ArrayList<>();
    /** Set when the owner object is managed. */
    RealmStore store;
    RealmObject owner;

    public RealmList() {
    }

    void bind(RealmStore store, RealmObject owner) {
        this.store = store;
        this.owner = owner;
    }

    public boolean isManaged() {
        return store != null;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        if (store != null) {
            store.checkWrite();
            store.manage((RealmObject) element);
        }
        items.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        if (store != null) {
            store.checkWrite();
            store.manage((RealmObject) element);
        }
        return items.set(index, element);
    }

    /** Only unlinks the object; it stays in the store. */
    @Override
    public E remove(int index) {
        if (store != null) {
            store.checkWrite();
        }
        return items.remove(index);
    }

    @Override
    public boolean remove(Object object) {
        int index = items.indexOf(object);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    /** A live cursor, as a managed list's iterator is: objects deleted in the loop shift the rest. */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int cursor;

            @Override
            public boolean hasNext() {
                return cursor < size();
            }

            @Override
            public E next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return get(cursor++);
            }

            @Override
            public void remove() {
                RealmList.this.remove(--cursor);
            }
        };
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return items.get(0);
    }

    /** A live view of this list sorted by field. */
    public RealmResults<E> sort(String field, Sort sortOrder) {
        checkManaged();
        return new RealmResults<>(store, this::snapshot, null, field, sortOrder);
    }

    /** A query over this list, keeping its order. */
    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(store, this::snapshot);
    }

    /** Deletes every object of the list from the store (which also empties the list). */
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkWrite();
        ArrayList<E> doomed = new ArrayList<>(items);
        for (E element : doomed) {
            ((RealmObject) element).deleteFromRealm();
        }
        return !doomed.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.addListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        checkManaged();
        store.addListener(this, listener);
    }

    public void removeAllChangeListeners() {
        checkManaged();
        store.removeListeners(this);
    }

    ArrayList<E> snapshot() {
        return new ArrayList<>(items);
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }
}
