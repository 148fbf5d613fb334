// Part of the stand-in for Realm Java 4.3 (not a Realm class): the fields of a model class, found by
// reflection, which the stand-in store saves, restores, links and queries.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModelInfo {

    /** A @LinkingObjects field: the holders of this object in sourceClass's list field sourceField. */
    static final class Backlink {
        final Field field;
        final Class<?> sourceClass;
        final String sourceField;

        Backlink(Field field, Class<?> sourceClass, String sourceField) {
            this.field = field;
            this.sourceClass = sourceClass;
            this.sourceField = sourceField;
        }
    }

    private static final Map<Class<?>, ModelInfo> CACHE = new ConcurrentHashMap<>();

    /** Stored fields holding a value (primitives, boxed, String, Date, byte[]). */
    final List<Field> values = new ArrayList<>();
    /** Stored RealmList fields. */
    final List<Field> lists = new ArrayList<>();
    /** values followed by lists. */
    final List<Field> stored = new ArrayList<>();
    final List<Backlink> backlinks = new ArrayList<>();
    final Field primaryKey;
    private final Map<String, Field> byName = new LinkedHashMap<>();
    private final Class<?> type;

    static ModelInfo of(Class<?> type) {
        ModelInfo info = CACHE.get(type);
        if (info == null) {
            info = new ModelInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private ModelInfo(Class<?> type) {
        this.type = type;
        Field key = null;
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                LinkingObjects linking = field.getAnnotation(LinkingObjects.class);
                if (linking != null) {
                    ParameterizedType results = (ParameterizedType) field.getGenericType();
                    backlinks.add(new Backlink(field, (Class<?>) results.getActualTypeArguments()[0], linking.value()));
                    continue;
                }
                if (RealmList.class.isAssignableFrom(field.getType())) {
                    lists.add(field);
                } else {
                    values.add(field);
                }
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    key = field;
                }
                byName.put(field.getName(), field);
            }
        }
        stored.addAll(values);
        stored.addAll(lists);
        primaryKey = key;
    }

    /** The stored field called name, as queries and sorts name it. */
    Field field(String name) {
        Field field = byName.get(name);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
        }
        return field;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a stored field, read through the object's own class. */
    static Object read(Object object, String name) {
        return get(of(object.getClass()).field(name), object);
    }

    /** A new, unmanaged instance made by the no-argument constructor, so the class's defaults apply. */
    static <E> E instantiate(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + type.getName(), e);
        }
    }
}
