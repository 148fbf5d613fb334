/*
 * Loads outfits, clothing types and temperature ratings from bundled JSON assets into shared
 * in-memory collections, and answers lookups over them. loadInitialData runs three loaders in a
 * fixed order: ratings, then clothes types, then outfits. The order matters because each outfit
 * resolves its rating id and clothes-type ids through the two dictionaries the earlier steps fill;
 * an id not yet loaded is left null or skipped. reset swaps every collection for an empty one and
 * reloads on a background thread, so readers may see empty or partial data until that run
 * finishes.
 */
package pelrelin.bikerepair.Commom

import android.content.Context
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import org.json.JSONArray
import org.json.JSONObject

object BRClothesFactory {

    /**
     * Each loadOutfitsData call appends to this list, and only reset clears it, so loading twice
     * without reset duplicates every outfit.
     */
    var outfits = mutableListOf<Outfit>()
    /**
     * Keyed by the top-level keys of clothes_type.json; a later load with the same key overwrites
     * the earlier entry.
     */
    private var _clotheTypeDictionary = mutableMapOf<String, ClothesType>()
    var temperatureRatings = mutableListOf<TemperatureRating>()
    /**
     * Keyed by temperatureRatingId; with duplicate ids the map keeps the last entry while
     * temperatureRatings holds all of them.
     */
    private var _temperatureDictionary = mutableMapOf<Int, TemperatureRating>()

    //region OUTFIT
    data class Outfit(var outfitId: Int = 0,
                      var ratingDescription: String? = null,
                      var clothesType: MutableList<ClothesType> = mutableListOf(),
                      var temperatureRating: TemperatureRating? = null)


    internal fun loadOutfitsData(context: Context) {
        // Populate Cloth Type before loading Outfit data

        val dataStr = context.assets.open("datafiles/outfits.json").bufferedReader().use {
            it.readText()
        }

        val ratingData = JSONArray(dataStr)

        //****************
        // OUTFITS
        //****************
        for (i in 0 until ratingData.length()) {

            val jsonObject = ratingData.getJSONObject(i)

            val outfit = Outfit()
            // The id is the outfit's position in the JSON array, so it changes if entries in the
            // file are reordered.
            outfit.outfitId = i

            // temperature_rating
            val temperatureRating = getTemperatureRating(jsonObject.getInt("temperature_rating"))
            // An unknown rating id leaves the rating and description null, and getOutfitsByRating
            // then never returns this outfit for a real id.
            if (temperatureRating != null) {
                outfit.temperatureRating = temperatureRating
                // The description is fixed from the unit preference at load time; a later change
                // to preferCelcius does not update it.
                outfit.ratingDescription = getRatingTitle(temperatureRating)
            }

            // clothesType
            val clothesTypesArray = jsonObject.getJSONArray("clothes_types")
            for (j in 0 until clothesTypesArray.length()) {
                // Ids missing from the clothes-type dictionary are dropped, so an outfit may end
                // up with fewer types than its JSON lists.
                val clothesType = getClotheType(clothesTypesArray.getString(j))

                clothesType?.let {
                    outfit.clothesType.add(it)
                }
            }
            outfits.add(outfit)
        }
    }
    //endregion


    //region CLOTHES TYPE
    data class ClothesType(var clothesTypeId: String? = null,
                           var name: String? = null,
                           var iconName: String? = null,
                           var sortOrder: Int = 0)
    //endregion


    //region TEMPERATURE_RANGE
    data class TemperatureRating(var temperatureRatingId: Int = 0,
                                 var lowerBoundKelvin: Double = 0.0,
                                 var upperBoundKelvin: Double = 0.0,

                                 var textCelcius: String? = null,
                                 var textFahrenheit: String? = null,

                                 var textCelciusShort: String? = null,
                                 var textFahrenheitShort: String? = null
    )

    /**
     * Picks one of four texts from the unit preference and the short flag, and turns a null text
     * into an empty string; for example, preferCelcius with isShortTitle true returns
     * textCelciusShort.
     */
    fun getRatingTitle(rating: TemperatureRating, isShortTitle: Boolean = false): String {
        var ratingTitle = ""

        if (BRSettings.shared.preferCelcius) {
            if (isShortTitle)
                ratingTitle = rating.textCelciusShort ?: ""
            else
                ratingTitle = rating.textCelcius ?: ""

        } else {
            if (isShortTitle)
                ratingTitle = rating.textFahrenheitShort ?: ""
            else
                ratingTitle = rating.textFahrenheit ?: ""
        }

        return ratingTitle
    }

    //endregion

    //*********** LOAD DATA ************//



    internal fun loadClothesType(context: Context) {

        val dataStr = context.assets.open("datafiles/clothes_type.json").bufferedReader().use {
            it.readText()
        }

        val clothesTypeDic = JSONObject(dataStr)

        clothesTypeDic.keys().forEach {

            val jsonObject = clothesTypeDic.getJSONObject(it)

            val clotheType = ClothesType()
            clotheType.clothesTypeId = it
            // Json file
            clotheType.iconName = jsonObject.getString("icon")
            clotheType.sortOrder = jsonObject.getInt("sortOrder")

            // French is checked before Spanish, and English is the fallback; getString throws
            // JSONException if the chosen name key is absent.
            if (BikeRepairApp.isFrenchLocal())
                clotheType.name = jsonObject.getString("name_fr")
            else
                if (BikeRepairApp.isSpanishLocal())
                    clotheType.name = jsonObject.getString("name_es")
                else
                    clotheType.name = jsonObject.getString("name_en")

            // Add to dictionary
            _clotheTypeDictionary[it] = clotheType

        }
    }

    internal fun loadTemperatureRatings(context: Context) {

        // Only the list is replaced here; _temperatureDictionary keeps entries from earlier loads
        // until reset.
        temperatureRatings = mutableListOf()

        val dataStr = context.assets.open("datafiles/temperature_rating.json").bufferedReader().use {
            it.readText()
        }

        val ratingData = JSONArray(dataStr)

        for (i in 0 until ratingData.length()) {

            val jsonObject = ratingData.getJSONObject(i)
            var rating = TemperatureRating()

            rating.temperatureRatingId = jsonObject.getInt("temperature_rating")

            rating.textCelcius = jsonObject.getString("text_celcius")
            rating.textCelciusShort = jsonObject.getString("text_celcius_short")

            rating.textFahrenheit = jsonObject.getString("text_farenheit")
            rating.textFahrenheitShort = jsonObject.getString("text_farenheit_short")

            // Lower bound
            if (jsonObject.optDouble("lower_bound_kelvin", -9999.9) != -9999.9) {

                // The -9999.9 default only detects an absent or non-numeric key. An absent bound
                // stays 0.0, which getTemperatureRatingForKelvin treats as a real bound; only an
                // explicit negative value in the file leaves that side open.
                rating.lowerBoundKelvin = jsonObject.getDouble("lower_bound_kelvin")
            }

            // Upper bound
            if (jsonObject.optDouble("upper_bound_kelvin", -9999.9) != -9999.9)
                rating.upperBoundKelvin = jsonObject.getDouble("upper_bound_kelvin")

            // Upper bound

            if (jsonObject.optDouble("upper_bound_kelvin", -9999.9) != -9999.9)
                rating.upperBoundKelvin = jsonObject.getDouble("upper_bound_kelvin")

            // Add to dictionary
            _temperatureDictionary[rating.temperatureRatingId] = rating
            temperatureRatings.add(rating)
        }

        //Sorted temperatures

        val sortedTemperatures = temperatureRatings.sortedBy {
            it.temperatureRatingId
        }.sortedBy {
            it.temperatureRatingId
        }

        // The result is in ascending rating id order, which is the order
        // getTemperatureRatingForKelvin scans, so the lowest id wins where ranges overlap.
        temperatureRatings = sortedTemperatures.toMutableList()
    }


    fun loadInitialData(context: Context, inAsync: Boolean = false) {

        if (inAsync == true) {

            // A single thread runs the three loaders one after another, keeping their required
            // order; launch returns at once, before any data exists.
            val threadPoolCxt = newFixedThreadPoolContext(1, "loadInitialDataAsync")
            launch (threadPoolCxt){
                loadTemperatureRatings(context)
                loadClothesType(context)
                loadOutfitsData(context)
            }

        }
        else {

            loadTemperatureRatings(context)
            loadClothesType(context)
            loadOutfitsData(context)
        }
    }

    fun reset(context: Context) {

        // New collections are assigned rather than cleared, so callers still holding the old lists
        // keep the old data.
        outfits = mutableListOf()

        _clotheTypeDictionary = mutableMapOf()

        temperatureRatings = mutableListOf()

        _temperatureDictionary = mutableMapOf()

        loadInitialData(context, true)
    }

    //region GET DATA


    fun getClotheType(id: String): ClothesType? {
        return _clotheTypeDictionary[id]
    }

    fun getTemperatureRating(ratingId: Int): TemperatureRating? {
        return _temperatureDictionary[ratingId]
    }

    fun getOutfitsByRating(ratingId: Int): List<Outfit> {
        val outfits = mutableListOf<Outfit>()

        for (outfit in this.outfits) {
            // An outfit without a rating is given -999, so it matches only a request for -999.
            val rating = outfit.temperatureRating?.temperatureRatingId ?: -999
            if (rating == ratingId) {
                outfits.add(outfit)
            }
        }

        return outfits
    }

    /**
     * Returns the first rating, in list order, whose inclusive range holds the value; for example,
     * 290.0 matches 280–290 before a later 290–300. A negative lower bound opens the range below:
     * lower -1 with upper 273.15 matches 250. Returns null if nothing matches, including before
     * any ratings have loaded.
     */
    fun getTemperatureRatingForKelvin(degreeKelvin: Double): TemperatureRating? {

        for (rating in temperatureRatings) {
            // Degree between two bound
            if (rating.lowerBoundKelvin >= 0.0 && rating.upperBoundKelvin >= 0.0) {
                if (degreeKelvin >= rating.lowerBoundKelvin &&
                    degreeKelvin <= rating.upperBoundKelvin) {
                    return rating
                }
            }
            else if (rating.lowerBoundKelvin < 0.0 && degreeKelvin <= rating.upperBoundKelvin) {
                return rating
            }
            else if (rating.upperBoundKelvin < 0.0 && degreeKelvin >= rating.lowerBoundKelvin) {
                return rating
            }
        }

        // Not found
        return null
    }

    //endregion
}
