// Stands in for Realm Java 4.3's @Required (io.realm.annotations); the stand-in store gives it no effect,
// as Realm 4.3 does for lists of model objects.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
