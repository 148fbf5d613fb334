/*
 * Enumerates three temperature scales, with ordinals Kelvin 0, Celcius 1 and Farenheit 2.
 */
package pelrelin.bikerepair.weatherAPI

enum class TemperatureUnit {
    Kelvin,
    Celcius,
    Farenheit
}
