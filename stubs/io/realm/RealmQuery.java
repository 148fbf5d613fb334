// Stands in for Realm Java 4.3's io.realm.RealmQuery: conditions by field name (a dotted name follows a list
// field and matches when any element does), joined by AND, with or() between groups.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    /** One condition: the value at path equals value, or (contains) holds it as a substring. */
    private static final class Condition {
        final String[] path;
        final Object value;
        final boolean contains;
        final boolean insensitive;

        Condition(String field, Object value, boolean contains, boolean insensitive) {
            this.path = field.split("\\.");
            this.value = value;
            this.contains = contains;
            this.insensitive = insensitive;
        }

        boolean matches(Object element) {
            List<Object> found = new ArrayList<>();
            collect(element, 0, found);
            for (Object candidate : found) {
                if (test(candidate)) {
                    return true;
                }
            }
            return false;
        }

        /** The values reached from object along path from segment i on, through lists and links. */
        private void collect(Object object, int i, List<Object> found) {
            Object value = ModelInfo.read(object, path[i]);
            if (i == path.length - 1) {
                found.add(value);
            } else if (value instanceof RealmList) {
                for (Object element : ((RealmList<?>) value).snapshot()) {
                    collect(element, i + 1, found);
                }
            } else if (value != null) {
                collect(value, i + 1, found);
            }
        }

        private boolean test(Object candidate) {
            if (!contains) {
                return Objects.equals(candidate, value);
            }
            if (candidate == null) {
                return false;
            }
            String text = (String) candidate;
            String part = (String) value;
            // This folds case across all of Unicode, while Realm folds it only for Latin-1
            // letters.
            if (insensitive) {
                text = text.toLowerCase(Locale.ROOT);
                part = part.toLowerCase(Locale.ROOT);
            }
            return text.contains(part);
        }
    }

    private final RealmStore store;
    private final RealmResults.Base<E> base;
    /** Groups joined by OR; the conditions of a group are joined by AND. */
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(RealmStore store, RealmResults.Base<E> base) {
        this.store = store;
        this.base = base;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(new Condition(fieldName, value, false, false));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(new Condition(fieldName, value, false, false));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(new Condition(fieldName, value, true, casing == Case.INSENSITIVE));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, base, filter(), null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(store, base, filter(), fieldName, sortOrder);
    }

    /** The first match in base order, or null. */
    public E findFirst() {
        RealmResults.Filter filter = filter();
        for (E element : base.elements()) {
            if (filter.matches(element)) {
                return element;
            }
        }
        return null;
    }

    private RealmQuery<E> add(Condition condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    /** The conditions as they stand now; later calls on this query do not change it. */
    private RealmResults.Filter filter() {
        List<List<Condition>> frozen = new ArrayList<>();
        for (List<Condition> group : groups) {
            frozen.add(new ArrayList<>(group));
        }
        return element -> {
            for (List<Condition> group : frozen) {
                boolean all = true;
                for (Condition condition : group) {
                    if (!condition.matches(element)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }
}
