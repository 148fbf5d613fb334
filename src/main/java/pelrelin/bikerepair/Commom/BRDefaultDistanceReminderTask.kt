/*
 * A plain data holder pairing a title with kilometre and mile distances, all defaulting to empty
 * or zero.
 */
package pelrelin.bikerepair.Commom

data class BRDefaultDistanceReminderTask
constructor(var title: String = "", var distanceKM: Int = 0, var distanceMI: Int = 0) {}
