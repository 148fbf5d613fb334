// Host stand-in for Strava's API (https://www.strava.com), a sign-in service that can't be had here.
// It answers POST /oauth/token (the code its authorize page would hand back, for any client id and
// secret) and GET /api/v3/athlete?access_token=, in the JSON StravaService reads, from its own athlete
// and bikes; a wrong code gets Strava's 400 answer and a wrong token its 401. The app's https URLs stay
// as written: start() routes https://www.strava.com/ to this server through a URLStreamHandlerFactory
// installed once per JVM (other https hosts keep the JDK's handler), and stop() ends the routing.
package pelrelin.bikerepair.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler

class StravaServer {

    /** A bike of the athlete's gear; Strava gives its distance in metres. */
    data class Bike(val id: String, val name: String, val distanceMetres: Double)

    /** The code the authorize page hands back in the redirect, and the token it is exchanged for. */
    val code = "stand-in-code"
    val token = "stand-in-token"
    /** "meters" or "feet", as in the athlete's Strava settings. */
    var measurementPreference = "meters"
    val bikes = mutableListOf<Bike>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/oauth/token") { exchangeToken(it) }
        server.createContext("/api/v3/athlete") { athlete(it) }
    }

    fun start(): StravaServer {
        server.start()
        routeStravaHere(server.address.port)
        return this
    }

    fun stop() {
        System.clearProperty(PORT_PROPERTY)
        server.stop(0)
    }

    /** The token response carries the summary athlete, without bikes, as Strava's does. */
    private fun exchangeToken(exchange: HttpExchange) {
        val form = params(exchange.requestBody.use { String(it.readBytes()) })
        if (exchange.requestMethod != "POST" || form["code"] != code) {
            answer(exchange, 400, error("Bad Request", "AuthorizationCode", "code"))
        } else {
            answer(exchange, 200, JSONObject().put("token_type", "Bearer").put("access_token", token)
                    .put("athlete", summaryAthlete()))
        }
    }

    private fun athlete(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery ?: "")
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if ((query["access_token"] ?: bearer) != token) {
            answer(exchange, 401, error("Authorization Error", "Athlete", "access_token"))
        } else {
            val gear = JSONArray()
            bikes.forEach {
                gear.put(JSONObject().put("id", it.id).put("primary", false).put("name", it.name)
                        .put("resource_state", 2).put("distance", it.distanceMetres))
            }
            answer(exchange, 200, summaryAthlete().put("resource_state", 3)
                    .put("measurement_preference", measurementPreference).put("bikes", gear).put("shoes", JSONArray()))
        }
    }

    private fun summaryAthlete() = JSONObject().put("id", 1234567).put("resource_state", 2)
            .put("firstname", "Stand").put("lastname", "In")

    private fun error(message: String, resource: String, field: String) = JSONObject().put("message", message)
            .put("errors", JSONArray().put(JSONObject().put("resource", resource).put("field", field).put("code", "invalid")))

    private fun params(text: String) = text.split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private fun answer(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /**
         * The port of the running stand-in. Robolectric may load this class once per sandbox, so the
         * port and the installed flag live in system properties, which every copy reads.
         */
        private const val PORT_PROPERTY = "pelrelin.bikerepair.host.stravaPort"
        private const val INSTALLED_PROPERTY = "pelrelin.bikerepair.host.httpsRouted"

        private fun routeStravaHere(port: Int) {
            if (System.getProperty(INSTALLED_PROPERTY) == null) {
                // Made before the factory is set, this URL keeps the JDK's https handler, which
                // URL(context, spec) hands on for the other hosts.
                val jdkHttps = URL("https://localhost/")
                URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Handler(jdkHttps) else null }
                System.setProperty(INSTALLED_PROPERTY, "true")
            }
            System.setProperty(PORT_PROPERTY, port.toString())
        }
    }

    private class Handler(private val jdkHttps: URL) : URLStreamHandler() {
        override fun getDefaultPort() = 443

        override fun openConnection(u: URL): URLConnection {
            val port = System.getProperty(PORT_PROPERTY)
            return if (port != null && u.host == "www.strava.com") {
                URL("http", "127.0.0.1", port.toInt(), u.file).openConnection(Proxy.NO_PROXY)
            } else {
                URL(jdkHttps, u.toExternalForm()).openConnection()
            }
        }
    }
}
