// Part of the stand-in for Realm Java 4.3 (not a Realm class): one store per Realm file, holding its objects,
// the write lock, the snapshot a transaction rolls back to, the change listeners and the file saved at each commit.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final String SCHEMA_VERSION = "schemaVersion";
    private static final String OBJECTS = "objects";
    /** Open stores by file path; nothing closes them. */
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final RealmConfiguration configuration;
    /** The session of a synced realm, else null. */
    final SyncSession session;
    /** Counts commits; results recompute when it moves. */
    volatile long version;

    /** The managed objects of each class, in creation order. */
    private final Map<Class<?>, List<RealmObject>> extents = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Snapshot snapshot;
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();
    private final SerialDispatcher dispatcher = new SerialDispatcher();

    /** A change listener on an object, a list or results, with the Looper of the thread that added it. */
    private static final class Registration {
        final Object owner;
        final Object listener;
        final Looper looper;
        volatile boolean removed;
        volatile boolean posted;
        /** For results: the elements at the last notification. */
        List<Object> lastSeen;

        Registration(Object owner, Object listener) {
            this.owner = owner;
            this.listener = listener;
            this.looper = Looper.myLooper();
        }

        @SuppressWarnings("unchecked")
        void fire() {
            if (removed) {
                return;
            }
            // Collection listeners get null as the change set on every call in this stub, while
            // Realm passes an OrderedCollectionChangeSet describing the insertions, deletions and
            // changes.
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener<Object>) listener).onChange(owner);
            } else {
                ((OrderedRealmCollectionChangeListener<Object>) listener).onChange(owner, null);
            }
        }
    }

    /** The state at the beginning of a transaction: object set, shallow field values, list contents. */
    private final class Snapshot {
        final Map<Class<?>, List<RealmObject>> extents = new LinkedHashMap<>();
        final Map<RealmObject, Object[]> values = new IdentityHashMap<>();
        final Map<RealmList<?>, List<Object>> lists = new IdentityHashMap<>();

        Snapshot() {
            synchronized (RealmStore.this.extents) {
                for (Map.Entry<Class<?>, List<RealmObject>> entry : RealmStore.this.extents.entrySet()) {
                    extents.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
            for (RealmObject object : allObjects()) {
                List<Field> stored = ModelInfo.of(object.getClass()).stored;
                Object[] row = new Object[stored.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = ModelInfo.get(stored.get(i), object);
                    if (row[i] instanceof RealmList) {
                        lists.put((RealmList<?>) row[i], new ArrayList<Object>(((RealmList<?>) row[i]).items));
                    }
                }
                values.put(object, row);
            }
        }
    }

    /**
     * Every thread shares one store per file path, and no thread check is made on the store or its
     * objects, whereas Realm throws IllegalStateException when a Realm instance or one of its
     * managed objects is used from a thread other than the one that obtained it.
     */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = OPEN.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(configuration);
            OPEN.put(configuration.getPath(), store);
        }
        return store;
    }

    static synchronized List<RealmStore> openStores() {
        return new ArrayList<>(OPEN.values());
    }

    /** Realm.migrateRealm: runs the migration when the file's schema version is below the configured one. */
    static void migrate(RealmConfiguration configuration, RealmMigration migration) throws FileNotFoundException {
        synchronized (RealmStore.class) {
            if (OPEN.containsKey(configuration.getPath())) {
                throw new IllegalStateException("Cannot migrate a Realm file that is already open: " + configuration.getPath());
            }
        }
        File file = configuration.file();
        if (!file.exists()) {
            throw new FileNotFoundException("Cannot migrate a Realm file which doesn't exist: " + file);
        }
        Map<String, Object> root = read(file);
        long oldVersion = (Long) root.get(SCHEMA_VERSION);
        if (oldVersion < configuration.schemaVersion()) {
            migration.migrate(new DynamicRealm(), oldVersion, configuration.schemaVersion());
            root.put(SCHEMA_VERSION, configuration.schemaVersion());
            write(file, root);
        }
    }

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        if (configuration.file().exists()) {
            load();
        } else {
            save();
        }
        session = configuration instanceof SyncConfiguration ? new SyncSession((SyncConfiguration) configuration) : null;
    }

    // ----- objects

    /** A copy of the managed objects of one class, in creation order. */
    @SuppressWarnings("unchecked")
    <E> List<E> objectsOf(Class<E> type) {
        synchronized (extents) {
            List<RealmObject> extent = extents.get(type);
            return extent == null ? new ArrayList<E>() : new ArrayList<>((List<E>) extent);
        }
    }

    List<RealmObject> allObjects() {
        List<RealmObject> all = new ArrayList<>();
        synchronized (extents) {
            for (List<RealmObject> extent : extents.values()) {
                all.addAll(extent);
            }
        }
        return all;
    }

    private List<RealmObject> extentFor(Class<?> type) {
        synchronized (extents) {
            List<RealmObject> extent = extents.get(type);
            if (extent == null) {
                extent = new CopyOnWriteArrayList<>();
                extents.put(type, extent);
            }
            return extent;
        }
    }

    /** Realm.createObject: a new instance with its constructor defaults (and the given primary key), managed. */
    <E extends RealmModel> E create(Class<E> type, boolean withKey, Object key) {
        checkWrite();
        ModelInfo info = ModelInfo.of(type);
        if (withKey && info.primaryKey == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary key.");
        }
        if (!withKey && info.primaryKey != null) {
            throw new IllegalArgumentException(type.getSimpleName()
                    + " has a primary key, use createObject(Class, Object) instead.");
        }
        E object = ModelInfo.instantiate(type);
        if (withKey) {
            ModelInfo.set(info.primaryKey, object, key);
        }
        manage((RealmObject) object);
        return object;
    }

    /** Makes an unmanaged object (and the unmanaged objects of its lists) managed by this store. */
    void manage(RealmObject object) {
        if (object.realmStore == this) {
            if (object.realmDeleted) {
                throw new IllegalStateException("A deleted object cannot be added.");
            }
            return;
        }
        if (object.realmStore != null) {
            throw new IllegalArgumentException("An object of another Realm cannot be added.");
        }
        ModelInfo info = ModelInfo.of(object.getClass());
        if (info.primaryKey != null) {
            Object key = ModelInfo.get(info.primaryKey, object);
            for (Object other : objectsOf(object.getClass())) {
                if (Objects.equals(key, ModelInfo.get(info.primaryKey, other))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
            }
        }
        attach(object);
        for (Field field : info.lists) {
            for (RealmModel element : listOf(object, field).snapshot()) {
                manage((RealmObject) element);
            }
        }
    }

    /** Registers the object, binds its lists and sets its backlink fields to live results. */
    private void attach(RealmObject object) {
        object.realmStore = this;
        object.realmDeleted = false;
        extentFor(object.getClass()).add(object);
        ModelInfo info = ModelInfo.of(object.getClass());
        for (Field field : info.lists) {
            listOf(object, field);
        }
        for (ModelInfo.Backlink link : info.backlinks) {
            RealmResults.Base<RealmModel> holders = () -> backlinks(object, link.sourceClass, link.sourceField);
            ModelInfo.set(link.field, object, new RealmResults<>(this, holders));
        }
    }

    /** The owner's list in field, bound to it; a missing list, or one another object holds, is replaced. */
    @SuppressWarnings("unchecked")
    private RealmList<RealmModel> listOf(RealmObject owner, Field field) {
        RealmList<RealmModel> list = (RealmList<RealmModel>) ModelInfo.get(field, owner);
        if (list == null || (list.owner != null && list.owner != owner)) {
            RealmList<RealmModel> fresh = new RealmList<>();
            if (list != null) {
                fresh.items.addAll(list.items);
            }
            ModelInfo.set(field, owner, fresh);
            list = fresh;
        }
        list.bind(this, owner);
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<RealmModel> backlinks(RealmObject target, Class<?> sourceClass, String sourceField) {
        List<RealmModel> holders = new ArrayList<>();
        if (target.realmDeleted) {
            return holders;
        }
        Field field = ModelInfo.of(sourceClass).field(sourceField);
        for (Object holder : objectsOf(sourceClass)) {
            RealmList<RealmModel> list = (RealmList<RealmModel>) ModelInfo.get(field, holder);
            if (list != null && containsSame(list.items, target)) {
                holders.add((RealmModel) holder);
            }
        }
        return holders;
    }

    /** RealmObject.deleteFromRealm: removes the object from the store and from every list; no cascade. */
    void delete(RealmObject object) {
        checkWrite();
        if (object.realmDeleted) {
            throw new IllegalStateException("The object has already been deleted.");
        }
        extentFor(object.getClass()).removeIf(other -> other == object);
        for (RealmObject holder : allObjects()) {
            for (Field field : ModelInfo.of(holder.getClass()).lists) {
                RealmList<?> list = (RealmList<?>) ModelInfo.get(field, holder);
                if (list != null) {
                    list.items.removeIf(element -> element == object);
                }
            }
        }
        object.realmDeleted = true;
    }

    private static boolean containsSame(List<?> list, Object object) {
        for (Object element : list) {
            if (element == object) {
                return true;
            }
        }
        return false;
    }

    // ----- transactions

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    /** True while any thread has a transaction open. */
    boolean isWriting() {
        return writeLock.isLocked();
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Waits for another thread's transaction to end; not re-entrant. */
    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        snapshot = new Snapshot();
    }

    /** Binds lists assigned by plain field writes, manages their new objects, and saves the file. */
    void prepareCommit() {
        for (RealmObject object : allObjects()) {
            for (Field field : ModelInfo.of(object.getClass()).lists) {
                for (RealmModel element : listOf(object, field).snapshot()) {
                    manage((RealmObject) element);
                }
            }
        }
        save();
    }

    void commit() {
        Set<Object> changed = changes(snapshot);
        snapshot = null;
        version++;
        writeLock.unlock();
        notifyListeners(changed);
        if (session != null) {
            session.committed();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rollback() {
        Snapshot before = snapshot;
        snapshot = null;
        for (RealmObject object : allObjects()) {
            if (!before.values.containsKey(object)) {
                object.realmDeleted = true;
            }
        }
        synchronized (extents) {
            extents.clear();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : before.extents.entrySet()) {
                extents.put(entry.getKey(), new CopyOnWriteArrayList<>(entry.getValue()));
            }
        }
        for (Map.Entry<RealmObject, Object[]> entry : before.values.entrySet()) {
            RealmObject object = entry.getKey();
            List<Field> stored = ModelInfo.of(object.getClass()).stored;
            for (int i = 0; i < stored.size(); i++) {
                ModelInfo.set(stored.get(i), object, entry.getValue()[i]);
            }
            object.realmStore = this;
            object.realmDeleted = false;
        }
        for (Map.Entry<RealmList<?>, List<Object>> entry : before.lists.entrySet()) {
            List items = entry.getKey().items;
            items.clear();
            items.addAll(entry.getValue());
        }
        writeLock.unlock();
    }

    /** The objects (created, deleted or with another field value) and lists changed since before. */
    private Set<Object> changes(Snapshot before) {
        Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmObject object : before.values.keySet()) {
            if (object.realmDeleted) {
                changed.add(object);
            }
        }
        for (RealmObject object : allObjects()) {
            ModelInfo info = ModelInfo.of(object.getClass());
            Object[] row = before.values.get(object);
            if (row == null) {
                changed.add(object);
            }
            for (int i = 0; row != null && i < row.length; i++) {
                if (!Objects.deepEquals(row[i], ModelInfo.get(info.stored.get(i), object))) {
                    changed.add(object);
                }
            }
            for (Field field : info.lists) {
                RealmList<RealmModel> list = listOf(object, field);
                List<Object> old = before.lists.get(list);
                if (old == null ? !list.items.isEmpty() : !old.equals(list.items)) {
                    changed.add(list);
                    changed.add(object);
                }
            }
        }
        return changed;
    }

    // ----- change listeners

    void addListener(Object owner, Object listener) {
        Registration registration = new Registration(owner, listener);
        if (owner instanceof RealmResults) {
            registration.lastSeen = new ArrayList<Object>(((RealmResults<?>) owner).current());
        }
        listeners.add(registration);
    }

    void removeListeners(Object owner) {
        for (Registration registration : listeners) {
            if (registration.owner == owner) {
                registration.removed = true;
                listeners.remove(registration);
            }
        }
    }

    /** Objects: when they changed; lists: when their contents or an element changed; results likewise. */
    private void notifyListeners(Set<Object> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (Registration registration : listeners) {
            boolean concerned;
            if (registration.owner instanceof RealmResults) {
                List<Object> now = new ArrayList<Object>(((RealmResults<?>) registration.owner).current());
                concerned = !now.equals(registration.lastSeen) || containsAny(changed, now);
                registration.lastSeen = now;
            } else if (registration.owner instanceof RealmList) {
                concerned = changed.contains(registration.owner)
                        || containsAny(changed, ((RealmList<?>) registration.owner).snapshot());
            } else {
                concerned = changed.contains(registration.owner);
            }
            if (concerned) {
                deliver(registration);
            }
        }
    }

    private static boolean containsAny(Set<Object> changed, List<?> elements) {
        for (Object element : elements) {
            if (changed.contains(element)) {
                return true;
            }
        }
        return false;
    }

    /** Posted to the registering thread's Looper (once until it runs); called directly on a thread with none. */
    private void deliver(Registration registration) {
        // A listener added on a thread without a Looper is run at once on the committing thread
        // here, whereas Realm refuses to add a change listener on such a thread and throws
        // IllegalStateException.
        if (registration.looper == null) {
            dispatcher.submit(registration::fire);
        } else if (!registration.posted) {
            registration.posted = true;
            new Handler(registration.looper).post(() -> {
                registration.posted = false;
                registration.fire();
            });
        }
    }

    // ----- file

    /** Saves every object: class name, stored values, and its lists as indexes into the object list. */
    private void save() {
        List<RealmObject> all = allObjects();
        Map<RealmObject, Integer> ids = new IdentityHashMap<>();
        for (int i = 0; i < all.size(); i++) {
            ids.put(all.get(i), i);
        }
        ArrayList<Object[]> records = new ArrayList<>();
        for (RealmObject object : all) {
            ModelInfo info = ModelInfo.of(object.getClass());
            HashMap<String, Object> values = new HashMap<>();
            for (Field field : info.values) {
                values.put(field.getName(), ModelInfo.get(field, object));
            }
            HashMap<String, ArrayList<Integer>> lists = new HashMap<>();
            for (Field field : info.lists) {
                ArrayList<Integer> references = new ArrayList<>();
                for (RealmModel element : listOf(object, field).items) {
                    references.add(ids.get(element));
                }
                lists.put(field.getName(), references);
            }
            records.add(new Object[] {object.getClass().getName(), values, lists});
        }
        HashMap<String, Object> root = new HashMap<>();
        root.put(SCHEMA_VERSION, configuration.schemaVersion());
        root.put(OBJECTS, records);
        write(configuration.file(), root);
    }

    @SuppressWarnings("unchecked")
    private void load() {
        List<Object[]> records = (List<Object[]>) read(configuration.file()).get(OBJECTS);
        List<RealmObject> objects = new ArrayList<>();
        for (Object[] record : records) {
            RealmObject object = (RealmObject) ModelInfo.instantiate(modelClass((String) record[0]));
            Map<String, Object> values = (Map<String, Object>) record[1];
            // Saved values whose field no longer exists are dropped, and new fields keep their
            // constructor defaults, with no migration required, whereas Realm throws
            // RealmMigrationNeededException when the model classes differ from the file's schema
            // and no migration applies.
            for (Field field : ModelInfo.of(object.getClass()).values) {
                if (values.containsKey(field.getName())) {
                    try {
                        field.set(object, values.get(field.getName()));
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        // the field changed type since the file was written: it keeps its default
                    }
                }
            }
            objects.add(object);
        }
        for (int i = 0; i < objects.size(); i++) {
            RealmObject object = objects.get(i);
            Map<String, List<Integer>> lists = (Map<String, List<Integer>>) records.get(i)[2];
            for (Field field : ModelInfo.of(object.getClass()).lists) {
                List<Integer> references = lists.get(field.getName());
                if (references != null) {
                    RealmList<RealmModel> list = listOf(object, field);
                    list.items.clear();
                    for (Integer id : references) {
                        list.items.add(objects.get(id));
                    }
                }
            }
        }
        for (RealmObject object : objects) {
            attach(object);
        }
    }

    private static Class<?> modelClass(String name) {
        try {
            return Class.forName(name, true, RealmStore.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown model class in the Realm file: " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return (Map<String, Object>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the Realm file " + file, e);
        }
    }

    /** Written aside and renamed, so a crash never leaves half a file. */
    private static void write(File file, Map<String, Object> root) {
        file.getParentFile().mkdirs();
        File temporary = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temporary)))) {
            out.writeObject(root);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the Realm file " + file, e);
        }
        if (!temporary.renameTo(file)) {
            throw new IllegalStateException("Cannot write the Realm file " + file);
        }
    }
}
