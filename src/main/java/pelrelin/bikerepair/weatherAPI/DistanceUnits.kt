/*
 * Enumerates three unit choices, MPS, MPH and KPH, with ordinals 0 to 2 in declaration order.
 */
package pelrelin.bikerepair.weatherAPI

enum class DistanceUnits{
    MPS,
    MPH,
    KPH
}
