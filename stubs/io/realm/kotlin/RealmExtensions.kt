// Stands in for Realm Java 4.3's Kotlin extensions (io.realm.kotlin): the reified where<T>() query.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
