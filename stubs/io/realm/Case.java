// Stands in for Realm Java 4.3's io.realm.Case: whether string conditions of a query heed letter case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
