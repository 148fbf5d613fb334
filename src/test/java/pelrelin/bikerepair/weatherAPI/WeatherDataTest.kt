/*
 * Unit tests of WeatherData's parsing of current and forecast JSON into display strings in metric
 * and imperial units. Temperatures come in kelvin and wind speed in metres per second, each
 * converted and rounded for display.
 */
package pelrelin.bikerepair.weatherAPI

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class WeatherDataTest {

    /**
     * 293.15 K is 20°C or 68°F, and 295.15 K is 22°C. A speed of 5 m/s is 18 km/h or about 11.2
     * mph. 90° is E. Snow of 30 mm is 3 cm or about 1.18 in. Rain of 0.5 mm is under 1 in either
     * unit.
     */
    private val current = JSONObject("""
        { "weather": [{"id": 500, "main": "Rain", "icon": "10d", "description": "light rain"}],
          "main": {"humidity": 80, "temp_max": 295.15, "temp_min": 290.15, "temp": 293.15, "pressure": 1012},
          "wind": {"speed": 5, "deg": 90}, "clouds": {"all": 75},
          "sys": {"country": "CA", "sunrise": 1500000000, "sunset": 1500040000}, "dt": 1500020000,
          "rain": {"3h": 0.5}, "snow": {"3h": 30}, "coord": {"lon": -73.6, "lat": 45.5} }""")

    @Test
    fun currentWeatherInCelsiusAndKilometres() {
        val data = WeatherData(TemperatureUnit.Celcius, DistanceUnits.KPH)
        data.loadCurrentWeatherFromJsonObject(current)

        assertEquals("light rain", data.weatherDescription())
        assertEquals("20°C", data.temperatureDescription())
        assertEquals("22°C", data.temperatureMaxDescription())
        assertEquals("18km/h E", data.windSpeedDescription())
        assertEquals("<1 mm", data.rainFallVolumeOver3HoursAsTextWithUnits())
        assertEquals("3 cm", data.snowFallVolumeOver3HoursAsTextWithUnits())
        // Zero tolerance: the coordinates are kept exactly as read.
        assertEquals(45.5, data.coord.lat, 0.0)
    }

    @Test
    fun currentWeatherInFahrenheitAndMiles() {
        val data = WeatherData(TemperatureUnit.Farenheit, DistanceUnits.MPH)
        data.loadCurrentWeatherFromJsonObject(current)

        assertEquals("68°F", data.temperatureDescription())
        // 5 m/s is about 11.18 mph, shown as 11.
        assertEquals("11mph E", data.windSpeedDescription())
        assertEquals("<1 in", data.rainFallVolumeOver3HoursAsTextWithUnits())
        // 30 mm / 25.4 is about 1.18, shown with one decimal as 1.2.
        assertEquals("1.2 in", data.snowFallVolumeOver3HoursAsTextWithUnits())
    }

    @Test
    fun forecastReadsTheThirdEntryAndTheCityWithoutOptionalBlocks() {
        val entry = { temp: Double -> """{"main": {"humidity": 50, "temp_max": $temp, "temp_min": $temp, "temp": $temp, "pressure": 1000},
                                          "wind": {"speed": 1}, "weather": [{"id": 800, "main": "Clear", "icon": "01d", "description": "clear sky"}]}""" }
        // The four entries are 7, 10, 15 and 27°C, so 15°C shows that the third one, at index 2,
        // is read.
        val forecast = JSONObject("""{"list": [${entry(280.15)}, ${entry(283.15)}, ${entry(288.15)}, ${entry(300.15)}],
                                      "city": {"coord": {"lon": 2.35, "lat": 48.85}}}""")
        val data = WeatherData(TemperatureUnit.Celcius, DistanceUnits.KPH)
        data.loadForecastFromJsonObject(forecast)

        // 288.15 K less 273.15 is 15°C.
        assertEquals("15°C", data.temperatureDescription())
        assertEquals("clear sky", data.weatherDescription())
        assertEquals(2.35, data.coord.lon, 0.0)
        // No rain, snow or wind direction in the entry.
        assertEquals("0 mm", data.rainFallVolumeOver3HoursAsTextWithUnits())
        assertEquals("0 cm", data.snowFallVolumeOver3HoursAsTextWithUnits())
        // 1 m/s is 3.6 km/h, rounded up to 4. With no direction, an empty text follows the space.
        assertEquals("4km/h ", data.windSpeedDescription())
    }
}
