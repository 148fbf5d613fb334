/*
 * Groups five mutable Double readings; because hashCode covers every field, changing one after
 * hashing breaks set or map lookups.
 */
package pelrelin.bikerepair.weatherAPI

data class WTMain(var humidity: Double, var tempMax: Double, var tempMin: Double, var temp: Double, var pressure: Double)
