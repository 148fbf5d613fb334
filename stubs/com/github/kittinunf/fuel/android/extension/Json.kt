// Stand-in for Fuel 1.x's Android JSON extension (com.github.kittinunf.fuel.android.extension).
package com.github.kittinunf.fuel.android.extension

import com.github.kittinunf.fuel.FuelError
import com.github.kittinunf.fuel.Request
import com.github.kittinunf.fuel.Response
import com.github.kittinunf.result.Result
import org.json.JSONException
import org.json.JSONObject

class Json(val content: String) {
    fun obj(): JSONObject = JSONObject(content)
}

fun Request.responseJson(): Triple<Request, Response, Result<Json, FuelError>> {
    val (response, error) = send()
    if (error != null) {
        return Triple(this, response, Result.Failure(error))
    }
    val content = String(response.data)
    try {
        // A body that is not a JSON object fails here, even a JSON array. Fuel's Json wraps any
        // body text as it is.
        JSONObject(content)
    } catch (e: JSONException) {
        return Triple(this, response, Result.Failure(FuelError(e.toString(), e)))
    }
    return Triple(this, response, Result.Success(Json(content)))
}
