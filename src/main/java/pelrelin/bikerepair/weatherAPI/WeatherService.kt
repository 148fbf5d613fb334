/*
 * Fetches the current weather and the forecast for a coordinate and parses each JSON reply into a
 * WeatherData that uses the user's unit settings. The results are stored in the singleton's two
 * shared fields. Both requests run one after the other on a single-thread background context. Any
 * exception clears both fields, and the completion block then runs on the UI thread.
 */
package pelrelin.bikerepair.weatherAPI

import pelrelin.bikerepair.Commom.BRSettings
import com.crashlytics.android.Crashlytics
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI
import java.net.URL
import org.json.JSONObject

object WeatherService {

    val BASE_URL = "http://api.openweathermap.org/data/2.5/weather"
    val API_KEY = "YOUR_OPENWEATHERMAP_API_KEY"
    val BASE_DAILY_URL = "http://api.openweathermap.org/data/2.5/forecast"

    /**
     * These fields stay null until a fetch succeeds and are set back to null when a fetch fails;
     * they are written from the background thread.
     */
    var currentWeather: WeatherData? = null
    var forecastWeather: WeatherData? = null

    fun fetchWeatherForCoordinate(lon: Double, lat: Double, completionBlock: () -> Unit) {
        val language = BRSettings.shared.language

        // The non-null assertion on language throws here, before launch, so a missing language
        // setting reaches the caller and completionBlock never runs.
        val urlString = BASE_URL+"?lat="+lat+"&lon="+lon+"&APPID="+API_KEY+"&cnt="+5+"&lang="+language!!
        val urlStringForecast = BASE_DAILY_URL+"?lat="+lat+"&lon="+lon+"&APPID="+API_KEY+"&cnt="+5+"&lang="+language

        // The API key is masked so it does not end up in the crash logs
        Crashlytics.log(1, "fetchWeatherForCoordinate", urlString.replace(API_KEY, "***"))
        Crashlytics.log(1, "fetchWeatherForCoordinate", urlStringForecast.replace(API_KEY, "***"))

        // Both requests block on network reads, so they run on a background single-thread context
        // rather than the UI thread, closed once the fetch is done.
        val weatherContext = newFixedThreadPoolContext(1, "bgWeatherAPI")
        launch(weatherContext) {
            try {
                try {
                    val contents = URL(urlString).readText()
                    val weatherResult  = JSONObject(contents)

                    // Unit settings are read at fetch time, so preferCelcius true with preferKPH
                    // false yields WeatherData(Celcius, MPH).
                    this@WeatherService.currentWeather = WeatherData(if (BRSettings.shared.preferCelcius) TemperatureUnit.Celcius else TemperatureUnit.Farenheit,
                            if (BRSettings.shared.preferKPH) DistanceUnits.KPH else DistanceUnits.MPH)
                    this@WeatherService.currentWeather!!.loadCurrentWeatherFromJsonObject(weatherResult)

                    // The forecast request starts only after the current weather has been parsed;
                    // if it fails, the catch also clears the currentWeather already stored.
                    val contentsForecast = URL(urlStringForecast).readText()
                    val weatherResultForecast  = JSONObject(contentsForecast)

                    this@WeatherService.forecastWeather = WeatherData(if (BRSettings.shared.preferCelcius) TemperatureUnit.Celcius else TemperatureUnit.Farenheit,
                            if (BRSettings.shared.preferKPH) DistanceUnits.KPH else DistanceUnits.MPH)
                    this@WeatherService.forecastWeather!!.loadForecastFromJsonObject(weatherResultForecast)

                } catch (e: Exception) {
                    Crashlytics.logException(e)

                    this@WeatherService.currentWeather = null
                    this@WeatherService.forecastWeather = null

                }
            } finally {
                // The completion block always runs on the UI thread, even after a failure
                launch(UI) {
                    completionBlock()
                }
            }
        }.invokeOnCompletion { weatherContext.close() }
    }
}
