/*
 * Wraps a lambda as a Realm transaction; the realm argument is ignored.
 */
package pelrelin.bikerepair.Realm

import io.realm.Realm

class BlockTransaction(val transactionBlock: () -> Unit) : Realm.Transaction {

    override fun execute(realm: Realm?) {
        transactionBlock()
    }

}
