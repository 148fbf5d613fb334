package pelrelin.bikerepair.UI.TabFragments.MyBikes

import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager

/**
 * Implements a no-argument function type, so this object can be passed wherever a () -> Unit
 * callback is expected.
 */
object NewBikeDetailAction : () -> Unit {
    //The invoke operator causes the object to be used in the same way as a function.
    override operator fun invoke() {

        // The true argument is passed straight to the factory; a new bike is created on every
        // invocation.
        val newbike = RealmService.Factory.createBike(true)
        BRFragmentManager.openBikeDetail(newbike)
    }
}
