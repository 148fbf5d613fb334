/*
 * Holds one mutable Double, threeHour; it never equals a WTSnow with the same value, because the
 * types differ.
 */
package pelrelin.bikerepair.weatherAPI

data class WTRain(var threeHour: Double)
