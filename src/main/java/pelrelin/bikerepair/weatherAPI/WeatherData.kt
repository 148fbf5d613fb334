/*
 * Holds one weather reading and formats it for display in the temperature and wind units fixed at
 * construction. The fields start as zero values and are filled by one of two loaders: current
 * weather uses the JSON root, and a forecast uses one entry of its "list" array. Both loaders go
 * through loadCommomInfoFromJsonObject, which replaces a field only when its JSON section is
 * present. The description methods then convert the stored values, which are treated as Kelvin,
 * metres per second and millimetres, into unit-suffixed strings.
 */
package pelrelin.bikerepair.weatherAPI

import pelrelin.bikerepair.Commom.BRSettings
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * The units are read-only, so each instance formats in one unit pair for its whole life; a
 * different unit pair needs a new instance.
 */
class WeatherData constructor(val tempUnit: TemperatureUnit, val distanceUnit: DistanceUnits) {

    var name : String = ""

    /**
     * Stays NaN after a load whose JSON has no "dt", because optDouble returns NaN for a missing
     * key.
     */
    var dt: Double = 0.0

    var main: WTMain = WTMain(0.0, 0.0, 0.0, 0.0, 0.0)

    var sys: WTSys = WTSys("", 0.0, 0.0)

    var snow: WTSnow = WTSnow(0.0)

    var wind: WTWind = WTWind(0.0, 0.0)

    var coord: WTCoord = WTCoord(0.0, 0.0)

    var weathers: MutableList<WTWeather> = mutableListOf<WTWeather>()

    var clouds: WTClouds = WTClouds(0.0)

    var rain: WTRain = WTRain(0.0)

    fun weatherDescription() : String  {
        // Only the first condition is shown; an empty list, as before any load, gives the fallback
        // text.
        return if(weathers.size>0) weathers.get(0)?.weatherDescription ?: "no weather found" else "no weather found"
    }

    fun temperatureDescription() : String  {
        // Example: main.temp 293.15 with Celcius gives 20.0, formatted as "20°C". Kelvin adds no
        // suffix, so it prints "293".
        return "%.0f".format(this.convertTemperature(main.temp)) + tempUnitDescription()
    }

    fun temperatureMaxDescription() : String  {
        return "%.0f".format(this.convertTemperature(main.tempMax)) + tempUnitDescription()
    }

    fun windSpeedDescription() : String  {
        return "%.0f".format(this.convertWindSpeed(wind.speed)) + windSpeedUnitDescription() + " " + windInGeographicalDirection()
    }

    private fun windInGeographicalDirection() : String {
        // Sectors are about 45 degrees wide around each point; for example, deg 200 gives "S". A
        // missing "deg" is stored as NaN, which fails every comparison and returns "".
        if(wind.deg>=339 || wind.deg<=22){
            return "N"
        } else if (wind.deg>22 && wind.deg<=68){
            return "NE"
        } else if (wind.deg>68 && wind.deg<=113){
            return "E"
        } else if (wind.deg>113 && wind.deg<=158){
            return "SE"
        } else if (wind.deg>158 && wind.deg<=203){
            return "S"
        } else if (wind.deg>203 && wind.deg<=248){
            return "SW"
        } else if (wind.deg>248 && wind.deg<=293){
            return "W"
        } else if (wind.deg>293 && wind.deg<=338){
            return "NW"
        }

        return ""
    }

    private fun tempUnitDescription() : String {
        return when(this.tempUnit) {
            TemperatureUnit.Kelvin -> ""
            TemperatureUnit.Celcius -> "°C"
            TemperatureUnit.Farenheit -> "°F"
        }
    }

    private fun windSpeedUnitDescription() : String {
        return when(this.distanceUnit) {
            DistanceUnits.MPS -> "mps"
            DistanceUnits.MPH -> "mph"
            DistanceUnits.KPH -> "km/h"
        }
    }

    private fun convertTemperature(temp: Double) : Double {
        return when(this.tempUnit) {
            TemperatureUnit.Kelvin -> temp
            TemperatureUnit.Celcius -> temp - 273.15
            // Example: 300 K becomes 26.85 °C, then 26.85 × 1.8 + 32 = 80.33, which displays as
            // "80°F".
            TemperatureUnit.Farenheit -> ( (temp - 273.15) * 1.8 ) + 32.0
        }
    }

    private fun convertWindSpeed(speed: Double) : Double {
        return when(this.distanceUnit) {
            DistanceUnits.MPS -> speed
            // Example: 10 m/s gives 22.369, shown as "22 mph", or 36.0 with KPH, shown as "36
            // km/h".
            DistanceUnits.MPH -> speed * 2.2369
            DistanceUnits.KPH -> speed * 3.6
        }
    }

    fun loadForecastFromJsonObject(weatherJson: JSONObject) {
        val dayForecastsJsonArray: JSONArray = weatherJson.getJSONArray("list");
        var forecastEntryJson: JSONObject
        val forecastCount = dayForecastsJsonArray.length()
        //look for best fit depending on forecast availability
        if(forecastCount>=3) forecastEntryJson = dayForecastsJsonArray.get(2) as JSONObject
        else if (forecastCount>=2)forecastEntryJson = dayForecastsJsonArray.get(1) as JSONObject
        else if(forecastCount>=1)forecastEntryJson = dayForecastsJsonArray.get(0) as JSONObject
        else return

        loadCommomInfoFromJsonObject(forecastEntryJson)

        // In this layout the coordinates come from the "city" object, not the chosen entry, so
        // they are read after the common fields.
        val cityJsonObject = weatherJson.optJSONObject("city")
        if(cityJsonObject != null){
            val coordJson = cityJsonObject.optJSONObject("coord")
            if(coordJson != null){
                this.coord = WTCoord(coordJson.getDouble("lon"), coordJson.getDouble("lat"))
            }
        }
    }

    fun sunset() : String {
        // sys.sunset is in seconds and Date needs milliseconds. A NaN sunset converts to 0, which
        // is the epoch.
        val unixMillis: Long = this.sys.sunset.toLong() * 1000
        val date = Date(unixMillis)
        // A Celsius preference picks 24-hour time and otherwise 12-hour with AM/PM, both in the
        // device's default time zone.
        val sdf = SimpleDateFormat(if(BRSettings.shared.preferCelcius) "HH:mm" else "h:mm a")
        return sdf.format(date)
    }

    fun loadCurrentWeatherFromJsonObject(weatherJson: JSONObject) {
        loadCommomInfoFromJsonObject(weatherJson)

        val coordJson = weatherJson.optJSONObject("coord")
        if(coordJson != null){
            this.coord = WTCoord(coordJson.getDouble("lon"), coordJson.getDouble("lat"))
        }
    }

    private fun loadCommomInfoFromJsonObject(weatherJson: JSONObject) {
        val weatherJsonArray = weatherJson.optJSONArray("weather")
        val mainJson =  weatherJson.optJSONObject("main")
        val windJson =  weatherJson.optJSONObject("wind")
        val cloudsJson =  weatherJson.optJSONObject("clouds")
        val sysJson =  weatherJson.optJSONObject("sys")
        val dt =  weatherJson.optDouble("dt")
        val rainJson = weatherJson.optJSONObject("rain")
        val snowJson = weatherJson.optJSONObject("snow")

        // The list is cleared so repeated loads do not pile up conditions. Other fields keep their
        // earlier values when their section is missing.
        weathers.clear()
        if(weatherJsonArray != null) {
            // getDouble and getString throw JSONException on a missing key, which stops the load
            // part-way and leaves earlier fields already updated.
            for (i in 0..weatherJsonArray.length() - 1) {
                val weatherObjectJson = weatherJsonArray.get(i) as JSONObject

                val wtId = weatherObjectJson.getDouble("id")
                val wtMain = weatherObjectJson.getString("main")
                val wtIcon = weatherObjectJson.getString("icon")
                val wtDescription = weatherObjectJson.getString("description")
                val weather = WTWeather(wtId, wtMain, wtIcon, wtDescription)
                weathers.add(weather)
            }
        }

        if(mainJson != null){
            val wtHumidity = mainJson.getDouble("humidity")
            val wtMax = mainJson.getDouble("temp_max")
            val wtMin = mainJson.getDouble("temp_min")
            val wtTemp = mainJson.getDouble("temp")
            val wtPressure = mainJson.getDouble("pressure")

            this.main = WTMain(wtHumidity, wtMax, wtMin, wtTemp, wtPressure)
        }

        if(windJson != null){
            // Direction is optional here, but speed must be present.
            val wtDegree = windJson.optDouble("deg")
            val wtSpeed = windJson.getDouble("speed")
            this.wind = WTWind(wtSpeed, wtDegree)
        }

        if(cloudsJson != null){
            val wtAll = cloudsJson.getDouble("all")
            this.clouds = WTClouds(wtAll)
        }

        if(sysJson != null){
            val wtCountry = sysJson.optString("country") ?: ""
            val wtSunrise = sysJson.optDouble("sunrise")
            val wtSunset = sysJson.optDouble("sunset")
            this.sys = WTSys(wtCountry, wtSunrise, wtSunset)
        }

        if(rainJson != null){
            val wtRainVolume = rainJson.optDouble("3h")
            this.rain = WTRain(wtRainVolume)
        }

        if(snowJson != null){
            val wtSnowVolume = snowJson.optDouble("3h")
            this.snow = WTSnow(wtSnowVolume)
        }

        this.dt = dt
    }

    //rain volume in 3 hours
    public fun rainFallVolumeOver3HoursAsTextWithUnits(): String{
        val millimeterValue = rain.threeHour
        // Only KPH selects metric output; both MPS and MPH print inches. Example: 0.5 mm gives "<1
        // mm" and 3.0 mm gives "3 mm". Zero gives "0 mm", because the "<1" branch needs a positive
        // value.
        if(distanceUnit == DistanceUnits.KPH){
            if(millimeterValue <1 && millimeterValue>0) return "<1 mm"
            else return "%.0f".format(millimeterValue) +" mm"
        }
        else {
            //approximately one inch to 25.4 millimeters
            val inchValue : Double =  millimeterValue * 0.03937
            // Example: 12.7 mm is 0.5 in, so "<1 in"; 30 mm is 1.18 in, so "1.2 in".
            if(inchValue <1 && inchValue>0) return "<1 in"
            else return "%.1f".format(inchValue) +" in"
        }
    }

    //snow volume in 3 hours
    public fun snowFallVolumeOver3HoursAsTextWithUnits(): String{
        if(distanceUnit == DistanceUnits.KPH){
            // Millimetres divided by 10 give centimetres, so 24 mm shows as "2 cm". Unlike rain,
            // there is no "<1" case, so 3 mm shows "0 cm".
            val cmValue = snow.threeHour / 10
            return "%.0f".format(cmValue) +" cm"
        } else {
            //approximately one inch to 25.4 millimeters
            val inchValue : Double =  snow.threeHour * 0.03937
            // Example: 50 mm × 0.03937 = 1.97, shown as "2.0 in". Very small amounts print "0.0
            // in".
            return "%.1f".format(inchValue) +" in"
        }
    }
}
