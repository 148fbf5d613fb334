// Stands in for Realm Java 4.3's @LinkingObjects (io.realm.annotations): value names the list field of
// the source class (the RealmResults<T> type argument) whose holders the field lists.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
