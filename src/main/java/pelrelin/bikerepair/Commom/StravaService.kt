/*
 * Runs a Strava OAuth sign-in and keeps the connected athlete's token, unit preference and bikes
 * in process-wide state. authorizeURL builds the sign-in link and remembers a random state value.
 * handleURI checks the redirect against that value, exchanges the code for a token on a background
 * thread and then calls the given callback on the UI thread. loadDataFromResponse copies a token
 * or athlete JSON reply into the shared fields, fetchBikes loads the athlete with an existing
 * token, and disconnect clears the token, the saved setting and the list.
 */
package pelrelin.bikerepair.Commom

import android.net.Uri
import com.crashlytics.android.Crashlytics
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import org.json.JSONObject
import java.net.URL
import java.security.SecureRandom

object StravaService {
    private var _clientSecret = "YOUR_CLIENT_SECRET"
    private var _clientId = 0
    private var _callBackDomain = "bikerepairapp.strava.auth"
    /**
     * Set by authorizeURL and cleared only when a redirect's state matches it, so each value is
     * accepted at most once.
     */
    private var _state: String? = null
    private val _random = SecureRandom()
    var accessToken: String? = null
    var bikes = mutableListOf<StravaBike>()
    var connected = false
    var isMeasurementPreferenceMeters = false
    val BROADCAST_TAG = "com.bikerepair.stravaUpdated"
    val INITIAL_SETUP_COMLPETED_TAG = "com.bikerepair.intialstravaSetupCmpleted"

    fun authorizeURL(): String {
        val url = StringBuilder("https://www.strava.com/oauth/authorize?client_id=")
        url.append(_clientId)
        url.append("&response_type=code&redirect_uri=")
        url.append("bikerepairapp://")
        url.append(_callBackDomain)
        // The 16 random bytes become 32 lowercase hex characters, two per byte, which are sent as
        // the state parameter and kept in _state for handleURI.
        val stateBytes = ByteArray(16)
        _random.nextBytes(stateBytes)
        val state = stateBytes.joinToString("") { "%02x".format(it) }
        _state = state
        url.append("&scope=write&state=")
        url.append(state)
        url.append("&approval_prompt=force")
        return url.toString()
    }

    fun handleURI(uri: Uri, refreshCompleted: (()->Unit)): Boolean {
        // Returns false without touching any state when the URI lacks the callback domain.
        if (!uri.toString().contains(_callBackDomain)) {
            return false
        }

        val expectedState = _state
        // A mismatch returns false and leaves _state in place, so a later redirect carrying the
        // right value can still succeed.
        if (expectedState == null || uri.getQueryParameter("state") != expectedState) {
            return false
        }
        // Cleared before the error check, so replaying this same URI fails even if Strava reported
        // an error.
        _state = null

        val code = uri.getQueryParameter("code")
        val error = uri.getQueryParameter("error")

        // An error parameter sets connected to false and returns false, and refreshCompleted is
        // not called in that case.
        if (error != null && error != "") {
            Crashlytics.logException(Throwable("Strava handleURI: Error back from Strava web site: $error"))

            connected = false
            return false
        }

        // The token exchange and bike fetch use blocking network calls, so they run on a single
        // background thread, not the UI thread, closed once the job is done.
        val authContext = newFixedThreadPoolContext(1, "bgStravaAuth")

        launch (authContext){
                var root: JSONObject? = null
                if (code == null || code == "") {
                    connected = false
                } else {
                    // Sends the client id, client secret and code as POST parameters, and only the
                    // Result part of the response is kept.
                    val (_, _, result) = "https://www.strava.com/oauth/token".httpPost(
                            listOf("client_id" to _clientId,
                                    "client_secret" to _clientSecret,
                                    "code" to code)).responseJson()
                    when (result) {
                        is Result.Failure -> {
                            Crashlytics.log("ERROR Connecting to Strava https://www.strava.com/oauth/token: ${result.error.localizedMessage}")
                            Crashlytics.logException(result.error)
                        }

                        is Result.Success -> {
                            root = result.value.obj()
                        }
                    }

                    if (root != null) {
                        // A false return means the reply held no bikes array, so the token it may
                        // have stored is used to fetch the athlete directly; this blocking call is
                        // fine because it runs on the background thread.
                        if (!loadDataFromResponse(root)) {
                            if (accessToken != null) {
                                connected = true
                                fetchBikes(accessToken!!)
                            } else {
                                disconnect()
                            }
                        } else {
                            connected = true
                        }
                    } else {
                        connected = false
                    }
                }

                // Runs after every branch above that ends normally, including a missing code or a
                // failed request, but not if parsing throws.
                launch (UI) { refreshCompleted() }
            }.invokeOnCompletion { authContext.close() }

        // True means only that the redirect was accepted and the job started, before the exchange
        // finishes.
        return true
    }

    fun disconnect() {
        // Only acts while connected; otherwise the token, the saved setting and the bikes are left
        // unchanged.
        if (connected){
            connected = false

            accessToken = null
            BRSettings.shared.stravaToken = null
            bikes = mutableListOf<StravaBike>()
        }
    }

    /**
     * Blocking network read, so it must run off the UI thread. The token is stored first, and
     * connected becomes true only if the athlete reply has a bikes array. Any exception, such as a
     * network or JSON failure, is swallowed and leaves connected unchanged.
     */
    fun fetchBikes(token: String) {
        accessToken = token

        try {
            val jsonString = URL("https://www.strava.com/api/v3/athlete?access_token=$token").readText()

            var success = loadDataFromResponse(JSONObject(jsonString))

            if(success) {
                connected = true
            } else {
                disconnect()
            }
        }
        catch (ex: Exception) {
        }
    }

    /**
     * Returns true only when a bikes array is present, while the token and unit preference are
     * updated either way. Bikes are appended to the existing list without clearing it first. A
     * bike missing id, name or distance throws a JSONException to the caller.
     */
    fun loadDataFromResponse(jsonData: JSONObject): Boolean {
            var root = jsonData

            val access_token = root.optString("access_token")

            if (!access_token.isNullOrEmpty()){
                accessToken = access_token
            }

            // When a nested athlete object is present, the remaining fields are read from it;
            // otherwise they are read from the top level, as with the athlete reply that
            // fetchBikes passes in.
            val athleteJson = root.optJSONObject("athlete")

            if (athleteJson != null){
                root = athleteJson
            }

            val measurement_preference = root.optString("measurement_preference")
            if (measurement_preference == null) {
                // fall back to the unit preference from BRSettings
                isMeasurementPreferenceMeters = BRSettings.shared.preferKPH
            } else {
                isMeasurementPreferenceMeters = measurement_preference == "meters" // anything other than "meters" is treated as imperial
            }


            val bikesJSON = root.optJSONArray("bikes")

            if (bikesJSON != null){
                val bikesArray = root.getJSONArray("bikes")

                for (i in 0 until bikesArray.length()) {
                    val bikeJson  = bikesArray.getJSONObject(i)

                    // Integer division truncates, so a distance of 12345 becomes 12. For imperial
                    // units, 12 × 0.621371 = 7.46, which is then truncated to 7.
                    val bike  = StravaBike(bikeJson.getString("id"),
                                           bikeJson.getString("name"),
                                           bikeJson.getInt("distance") / 1000)

                    if (!isMeasurementPreferenceMeters){
                        bike.distance = (bike.distance * 0.621371).toInt()
                    }

                    bikes.add(bike)
                }
            } else {
                return false
            }

        return true
    }
}
