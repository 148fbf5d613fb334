// Stands in for Realm Java 4.3's io.realm.RealmResults: a live view (a base, an optional filter, an optional
// sort) re-evaluated after each commit and on every read while a transaction is open.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    /** Where the elements come from, in base order: a class extent, a list, other results, backlinks. */
    interface Base<E> {
        List<E> elements();
    }

    /** Decides whether an element is in the results. */
    interface Filter {
        boolean matches(Object element);
    }

    private final RealmStore store;
    private final Base<E> base;
    private final Filter filter;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> cache;
    private long cacheVersion;

    RealmResults(RealmStore store, Base<E> base, Filter filter, String sortField, Sort sortOrder) {
        this.store = store;
        this.base = base;
        this.filter = filter;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    RealmResults(RealmStore store, Base<E> base) {
        this(store, base, null, null, null);
    }

    /** The elements as of now; cached between commits, recomputed while a transaction is open. */
    synchronized List<E> current() {
        // While another thread's transaction is open, its uncommitted writes show here; Realm
        // keeps serving the last committed version.
        boolean writing = store.isWriting();
        long version = store.version;
        if (cache != null && !writing && cacheVersion == version) {
            return cache;
        }
        List<E> elements = new ArrayList<>();
        for (E element : base.elements()) {
            if (filter == null || filter.matches(element)) {
                elements.add(element);
            }
        }
        if (sortField != null) {
            elements.sort(comparator(sortField, sortOrder));
        }
        if (!writing) {
            cache = elements;
            cacheVersion = version;
        }
        return elements;
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    /** Iterates over the elements as they were when the loop began, so deleting inside it is safe. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(current())).iterator();
    }

    public E first() {
        List<E> elements = current();
        if (elements.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return elements.get(0);
    }

    /** A query over these results, keeping their order. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, this::current);
    }

    /** A live view of these results sorted by field. */
    public RealmResults<E> sort(String field, Sort sortOrder) {
        return new RealmResults<>(store, this::current, null, field, sortOrder);
    }

    /**
     * A null listener is accepted here, unlike Realm, which throws IllegalArgumentException.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.addListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListeners(this);
    }

    /** Stable; nulls first when ascending (last when descending). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> Comparator<E> comparator(String field, Sort sortOrder) {
        Comparator<E> ascending = (a, b) -> {
            Comparable x = (Comparable) ModelInfo.read(a, field);
            Comparable y = (Comparable) ModelInfo.read(b, field);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            return x.compareTo(y);
        };
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }
}
