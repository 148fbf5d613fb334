/*
 * Holds one mutable Double, threeHour; it has the same shape as WTRain but is a separate type.
 */
package pelrelin.bikerepair.weatherAPI

data class WTSnow(var threeHour: Double)
