/*
 * Mutable data holder for one Double, all; equals and copy use that value.
 */
package pelrelin.bikerepair.weatherAPI

data class WTClouds(var all: Double)
