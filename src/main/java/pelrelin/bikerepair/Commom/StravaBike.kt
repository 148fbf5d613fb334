/*
 * Holds one bike's id, name and whole-number distance in kilometres or miles.
 */
package pelrelin.bikerepair.Commom

data class StravaBike(var id: String, var name: String, var distance: Int = 0)
