/*
 * Holds a country string, plus sunrise and sunset stored as Double values.
 */
package pelrelin.bikerepair.weatherAPI

data class WTSys(var country: String, var sunrise: Double, var sunset: Double)
