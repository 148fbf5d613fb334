/*
 * Bundles a Double identifier with three strings; all four fields are mutable vars.
 */
package pelrelin.bikerepair.weatherAPI

data class WTWeather(var weatherIdentifier: Double, var main: String, var icon: String, var weatherDescription: String)
