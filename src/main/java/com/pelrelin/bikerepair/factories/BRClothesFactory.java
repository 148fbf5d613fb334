/*
 * Loads clothing recommendation data from three bundled plist raw resources and caches it in
 * static fields. Clothes types go into a map keyed by their plist key. Temperature ratings go into
 * both an ordered list and a map keyed by the rating id as a string. Outfits go into a list whose
 * entries resolve their clothes-type ids through getClotheType. Each cache is filled on first
 * access, and resetData clears all four so the next access re-reads the resources and picks
 * clothes names again from the current locale.
 */
package com.pelrelin.bikerepair.factories;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BRClothesFactory {

    /**
     * One entry of the temperature rating resource: display texts in both units plus optional
     * Kelvin bounds, which stay 0.0 when the resource omits them.
     */
    public static class TemperatureRating {
        public String TextFahrenheitShort;
        public String TextCelciusShort;
        public String TextCelcius;
        public String TextFahrenheit;

        /**
         * Key that Outfit.TemperatureRating refers to; the rating map stores it as a decimal
         * string.
         */
        public int TemperatureRatingId;

        public double lowerBoundKelvin;

        public double upperBoundKelvin;
    }

    /**
     * Ratings in resource order, filled together with _temperatureDictionary by
     * loadTemperatureRatings.
     */
    private  static ArrayList<TemperatureRating> _temperatureRatingList;
    /**
     * The same rating objects keyed by Integer.toString of their id, for example id 2 under "2".
     */
    private  static HashMap<String, TemperatureRating> _temperatureDictionary;

    public static class Outfit {
        public String RatingDescription;
        /**
         * Resolved clothes types in resource order; ids with no matching type are left out.
         */
        public List<ClothesType> ClothesType;

        /**
         * Position of the outfit in the outfits resource array, starting at 0.
         */
        public int OutfitId;

        public int TemperatureRating;

        /**
         * Resolves the stored rating id through the shared rating cache on each call, loading that
         * cache if needed; returns null when no rating has that id.
         */
        public TemperatureRating getTemperatureRating() {
            return BRClothesFactory.getTemperatureRating(TemperatureRating);

        }
    }
    public static class ClothesType {

        public String IconName;

        public String Name;

        public int SortOrder;

        /**
         * Key of the entry in the clothes type resource; outfits reference types by this string.
         */
        public String ClothesTypeId;
    }

    /**
     * Clothes types keyed by ClothesTypeId; null until the first getClotheType call or after
     * resetData.
     */
    private static HashMap<String, ClothesType> _clotheTypeDictionary;
    /**
     * Parsed outfits; null until the first getOutfits call or after resetData.
     */
    private static ArrayList<Outfit> _outfitList;

    /**
     * Drops every cache so each getter rebuilds its data from the raw resources on its next use.
     */
    public static void resetData() {
        _outfitList  = null;
        _clotheTypeDictionary  = null;
        _temperatureRatingList = null;
        _temperatureDictionary = null;
    }

    /**
     * Returns the cached type for typeId, or on the first call builds the whole map from the raw
     * resource and then looks the id up; gives null for an unknown id or when parsing throws.
     */
    public static ClothesType getClotheType(String typeId) {

        if(_clotheTypeDictionary != null) {
            return _clotheTypeDictionary.get(typeId);

        }else {
            _clotheTypeDictionary = new HashMap<>();

            try (InputStream clothesTypeInputStream = App.getContext().getResources().openRawResource(R.raw.clothes_type)) {

                NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(clothesTypeInputStream);

                // The root dictionary's keys are type ids, and each value holds icon, sortOrder
                // and per-language names.
                for (String typeKey : rootDict.allKeys()) {
                    NSDictionary aClotheTypeDic = (NSDictionary) rootDict.objectForKey(typeKey);
                    ClothesType newClothes= new ClothesType();

                    newClothes.ClothesTypeId =  typeKey;

                    newClothes.IconName = aClotheTypeDic.objectForKey("icon").toString();

                    NSNumber sortOrder =(NSNumber) aClotheTypeDic.objectForKey("sortOrder");
                    newClothes.SortOrder = sortOrder.intValue();

                    // French is checked first, so it wins if both locale checks are true; any
                    // other locale falls back to the English name.
                    if(App.isFrenchLocal() ){
                        newClothes.Name =  aClotheTypeDic.objectForKey("name_fr").toString();
                    }else if(App.isSpanishLocal() ){
                        newClothes.Name =  aClotheTypeDic.objectForKey("name_es").toString();
                    }else{
                        newClothes.Name =  aClotheTypeDic.objectForKey("name_en").toString();
                    }

                    _clotheTypeDictionary.put(typeKey,newClothes);

                }

            } catch (Exception e) {
                AppUtil.FlurryLogException("getClotheTypes", e.getMessage());
                return null;
            }

            return _clotheTypeDictionary.get(typeId);

        }
    }

    /**
     * Loads both rating caches on first use, then returns the shared list object.
     */
    public static ArrayList<TemperatureRating> getTemperatureRatings() {
        if(_temperatureRatingList == null) {
            loadTemperatureRatings();
        }
         return _temperatureRatingList;
    }

    public static TemperatureRating getTemperatureRating(int ratingId) {
        if(_temperatureDictionary == null) {
            loadTemperatureRatings();
        }

        // Ids are stored as decimal strings, so rating 3 is looked up under "3"; an unknown id
        // gives null.
        return _temperatureDictionary.get(Integer.toString(ratingId));
    }
    /**
     * Rebuilds both rating caches from the temperature rating resource, a plist array of
     * dictionaries read in order; exceptions are reported and printed, not rethrown.
     */
    private static void loadTemperatureRatings() {

        _temperatureRatingList = new ArrayList<>();
        _temperatureDictionary = new HashMap<>();

        try (InputStream inputStream = App.getContext().getResources().openRawResource(R.raw.temperature_rating)) {

            NSArray ratingList = (NSArray) PropertyListParser.parse(inputStream);

            for (int i = 0; i < ratingList.count();i++) {

                NSDictionary aTempRating = (NSDictionary) ratingList.objectAtIndex(i);

                TemperatureRating newRating = new TemperatureRating();
                newRating.TemperatureRatingId = ((NSNumber)aTempRating.objectForKey("temperature_rating")).intValue();
                newRating.TextCelcius = aTempRating.objectForKey("text_celcius").toString();
                newRating.TextCelciusShort = aTempRating.objectForKey("text_celcius_short").toString();
                newRating.TextFahrenheit = aTempRating.objectForKey("text_farenheit").toString();
                newRating.TextFahrenheitShort = aTempRating.objectForKey("text_farenheit_short").toString();

                // Bounds are optional; a missing key leaves the field at its default of 0.0.
                if(aTempRating.objectForKey("lower_bound_kelvin") != null) {
                    newRating.lowerBoundKelvin = ((NSNumber) aTempRating.objectForKey("lower_bound_kelvin")).doubleValue();
                }

                if(aTempRating.objectForKey("upper_bound_kelvin") != null) {
                    newRating.upperBoundKelvin = ((NSNumber) aTempRating.objectForKey("upper_bound_kelvin")).doubleValue();
                }

                // The list and the map receive the same object, so both views stay in step.
                _temperatureDictionary.put(Integer.toString(newRating.TemperatureRatingId),newRating);
                _temperatureRatingList.add(newRating);

            }

        } catch (Exception e) {
            AppUtil.FlurryLogException("loadTemperatureRatings", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Filters the outfits by exact rating id and returns a new list on each call. For example,
     * outfits rated 1, 2 and 2 with ratingId 2 give the last two, in resource order.
     */
    public static ArrayList<Outfit> getOutfitsByRating(int ratingId) {

        ArrayList<Outfit> list = getOutfits();
        ArrayList<Outfit> listToReturn = new ArrayList<>();

        for (Outfit aOutfit : list ) {

            if(aOutfit.TemperatureRating == ratingId) {
                listToReturn.add(aOutfit);
            }
        }
        return listToReturn;
    }

    /**
     * On the first call, parses the outfits resource into a list; each outfit resolves its type
     * ids through getClotheType, which may trigger that cache's own load. Later calls return the
     * same list object, and a parse exception makes this call return null.
     */
    public static ArrayList<Outfit> getOutfits() {
    if(_outfitList != null) {
        return _outfitList;
    } else {

        _outfitList = new ArrayList<>();

        try {

            InputStream inputStream = App.getContext().getResources().openRawResource(R.raw.outfits);

            NSArray itemList = (NSArray) PropertyListParser.parse(inputStream);

            for (int i = 0; i < itemList.count(); i++) {

                NSDictionary aOutfit = (NSDictionary) itemList.objectAtIndex(i);

                Outfit newOutfit = new Outfit();

                // The id comes from the array index, so reordering the resource changes the ids.
                newOutfit.OutfitId = i;
                newOutfit.TemperatureRating =((NSNumber)aOutfit.objectForKey("temperature_rating")).intValue();

                NSArray clotheTypes = (NSArray) aOutfit.objectForKey("clothes_types");
                newOutfit.ClothesType = new ArrayList<>();

                for (int j = 0; j < clotheTypes.count();j++) {
                    String typeID =  clotheTypes.objectAtIndex(j).toString();
                    ClothesType theType = getClotheType(typeID);

                    // Ids missing from the clothes type map give null and are skipped, so an
                    // outfit can hold fewer types than the resource lists.
                    if(theType != null) {
                        newOutfit.ClothesType.add(theType);
                    }
                }
                _outfitList.add(newOutfit);

            }
        } catch (Exception e) {
            AppUtil.FlurryLogException("getOutfits", e.getMessage());
            return null;
        }
        return _outfitList;
    }

}
}
