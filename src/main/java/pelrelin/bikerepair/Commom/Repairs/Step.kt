/*
 * Holds one repair step's image name and its localized extra text.
 */
package pelrelin.bikerepair.Commom.Repairs

data class Step (var imageName: String, var addtionalInfo: String) {
}
