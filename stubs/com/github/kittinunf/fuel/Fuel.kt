// Stand-in for Fuel 1.x (com.github.kittinunf.fuel), which is served only in a version built for a newer
// Kotlin: the form POST that StravaService makes, over HttpURLConnection.
package com.github.kittinunf.fuel

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class FuelError(message: String, cause: Throwable? = null) : Exception(message, cause)

class Response(val statusCode: Int, val data: ByteArray)

class Request(val url: String, val method: String, val parameters: List<Pair<String, Any?>>) {

    fun body(): String = parameters.joinToString("&") { (key, value) ->
        URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value?.toString() ?: "", "UTF-8")
    }

    /** Sends the request; a transport failure or a status of 400 and above is a FuelError. */
    fun send(): Pair<Response, FuelError?> {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body().toByteArray()) }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val response = Response(status, stream?.use { it.readBytes() } ?: ByteArray(0))
            return Pair(response, if (status < 400) null else FuelError("HTTP Exception $status"))
        } catch (e: IOException) {
            return Pair(Response(-1, ByteArray(0)), FuelError(e.toString(), e))
        }
    }
}

fun String.httpPost(parameters: List<Pair<String, Any?>>? = null): Request =
        Request(this, "POST", parameters ?: emptyList())
