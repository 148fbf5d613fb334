/*
 * Holds a coordinate pair as Doubles; the constructor takes lon before lat, so positional
 * arguments must follow that order.
 */
package pelrelin.bikerepair.weatherAPI

data class WTCoord(var lon: Double, var lat: Double)
