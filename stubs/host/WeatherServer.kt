// Host stand-in for the OpenWeatherMap API (http://api.openweathermap.org), which can't be had here.
// It answers /data/2.5/weather and /data/2.5/forecast, in the JSON WeatherData reads, from the
// conditions it is given per place; other places get the service's 404 "city not found". The API key
// is not checked. The app's URLs stay as written: start() makes this server the JVM's http proxy
// (http.proxyHost / http.proxyPort), and stop() puts the previous proxy settings back.
package pelrelin.bikerepair.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress

class WeatherServer {

    /** Temperature in kelvin, wind in metres per second, rain and snow in mm over three hours. */
    data class Conditions(val tempKelvin: Double, val windSpeed: Double, val windDeg: Double,
                          val description: String, val rain: Double = 0.0, val snow: Double = 0.0,
                          val sunset: Long = 1500062400)

    /** Conditions by place, keyed by (latitude, longitude) as the request gives them. */
    val places = mutableMapOf<Pair<Double, Double>, Conditions>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val savedProxy = mutableMapOf<String, String?>()

    init {
        server.createContext("/data/2.5/weather") { answer(it, false) }
        server.createContext("/data/2.5/forecast") { answer(it, true) }
    }

    fun start(): WeatherServer {
        server.start()
        for (key in listOf("http.proxyHost", "http.proxyPort")) savedProxy[key] = System.getProperty(key)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.address.port.toString())
        return this
    }

    fun stop() {
        savedProxy.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange, forecast: Boolean) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&")
                .associate { it.substringBefore("=") to it.substringAfter("=") }
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        val conditions = if (lat != null && lon != null) places[Pair(lat, lon)] else null

        val (status, body) = if (lat == null || lon == null || conditions == null) {
            Pair(404, JSONObject().put("cod", "404").put("message", "city not found"))
        } else if (forecast) {
            val list = JSONArray()
            // Without cnt this gives 5 entries. The service's forecast then gives 40, three hours
            // apart.
            repeat(query["cnt"]?.toIntOrNull() ?: 5) { list.put(entry(conditions, 1500020000L + it * 10800L)) }
            Pair(200, JSONObject().put("cod", "200").put("list", list)
                    .put("city", JSONObject().put("coord", coord(lat, lon))))
        } else {
            Pair(200, entry(conditions, 1500020000L).put("coord", coord(lat, lon)).put("cod", 200))
        }

        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun coord(lat: Double, lon: Double) = JSONObject().put("lat", lat).put("lon", lon)

    private fun entry(c: Conditions, dt: Long): JSONObject {
        // The id and icon are fixed, whatever the description. The service sets them by condition.
        val weather = JSONObject().put("id", 800).put("main", c.description).put("icon", "01d")
                .put("description", c.description)
        return JSONObject()
                .put("weather", JSONArray().put(weather))
                .put("main", JSONObject().put("humidity", 60).put("temp_max", c.tempKelvin + 1)
                        .put("temp_min", c.tempKelvin - 1).put("temp", c.tempKelvin).put("pressure", 1013))
                .put("wind", JSONObject().put("speed", c.windSpeed).put("deg", c.windDeg))
                .put("clouds", JSONObject().put("all", 40))
                .put("sys", JSONObject().put("country", "CA").put("sunrise", c.sunset - 50000).put("sunset", c.sunset))
                .put("dt", dt)
                .put("rain", JSONObject().put("3h", c.rain))
                .put("snow", JSONObject().put("3h", c.snow))
    }
}
