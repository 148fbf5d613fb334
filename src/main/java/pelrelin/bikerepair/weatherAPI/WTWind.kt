/*
 * Holds speed and deg as mutable Doubles; copy can replace either one alone.
 */
package pelrelin.bikerepair.weatherAPI

data class WTWind(var speed: Double, var deg: Double)
