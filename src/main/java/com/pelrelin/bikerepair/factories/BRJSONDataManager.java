/*
 * Keeps the app's data JSON document in memory as a lazily created singleton and handles reads and
 * writes of its Bikes array. sharedInstance builds the manager and calls initJSONData, which
 * prepares directories through BRFileFactory, parses the working data file and records the outcome
 * in state. Every instance accessor checks for STATE_VALID and otherwise does nothing or returns
 * null. Callers replace the array with updateBikesJSONArray and then persist it with
 * writeDataJSONToFile.
 */
package com.pelrelin.bikerepair.factories;

import android.net.Uri;
import android.util.Log;

import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BRJSONDataManager {
        /**
         * 0 until initJSONData runs, then one of the STATE_ constants.
         */
        public int state;
        public static final int STATE_VALID = 1;
        public static final int STATE_INVALID_DIRECTORY_FAILED = -1;
        public static final int STATE_INVALID_JSON_READ_FAILED = -2;
        public static final String BIKES_ARRAY_ELEMENT = "Bikes";

        private static  BRJSONDataManager _sharedInstance;
        /**
         * Parsed data file, read only while state is STATE_VALID.
         */
        private JSONObject _dataJSONObject;


    /**
     * The first call creates and loads the instance; later calls return that same instance without
     * retrying the load, even if its state is invalid.
     */
    public static BRJSONDataManager sharedInstance() {

        if (_sharedInstance == null) {

            _sharedInstance = new BRJSONDataManager();
            _sharedInstance.initJSONData();
        }

        return _sharedInstance;
    }

    public BRJSONDataManager() {
        state = 0;
    }

    public Boolean isStateValid() {
        return state == BRJSONDataManager.STATE_VALID;
    }

    /**
     * Returns the loaded document's Bikes array, or null when state is not valid or the key is
     * absent or not an array.
     */
    public JSONArray getBikesJSONArray() {

        JSONArray array = null;

        if (state == BRJSONDataManager.STATE_VALID) {

            try {
                 array = _dataJSONObject.getJSONArray(BRJSONDataManager.BIKES_ARRAY_ELEMENT);

            } catch (JSONException e) {
                AppUtil.FlurryLogException("getBikesJSONArray", e.getMessage());
                Log.e("BIKE_REPAIR", e.getMessage());
            }
        }
        return  array;
    }

    /**
     * Same lookup on any given object; returns null when Bikes is missing or not an array.
     */
    public static JSONArray getBikesJSONArrayFromJSONObject(JSONObject bikesJSON) {

        JSONArray jsonArray = null;

        try {
            jsonArray = bikesJSON.getJSONArray(BRJSONDataManager.BIKES_ARRAY_ELEMENT);
        } catch (JSONException e) {
            AppUtil.FlurryLogException("getBikesJSONArrayFromJSONObject", e.getMessage());
            Log.e("BIKE_REPAIR", e.getMessage());
            return null;
        }

        return  jsonArray;

    }
    /**
     * Serializes the document with two-space indentation; null when state is invalid or
     * serialization throws.
     */
    public String getJSONDataAsString() {

        String dataString = null;

        if (state == BRJSONDataManager.STATE_VALID) {

            try {
                dataString =   _dataJSONObject.toString(2);
            } catch (Exception e) {
                AppUtil.FlurryLogException("getJSONDataAsString", e.getMessage());
            }

        }
        return dataString;
    }
    /**
     * Replaces the Bikes entry in memory only; the file changes after writeDataJSONToFile.
     */
    public void updateBikesJSONArray(JSONArray bikeJSONArray) {

        if (state == BRJSONDataManager.STATE_VALID) {

            try {

                _dataJSONObject.put(BRJSONDataManager.BIKES_ARRAY_ELEMENT, bikeJSONArray);

            } catch (Exception e) {
                AppUtil.FlurryLogException("updateBikesJSONArray", e.getMessage());
                System.err.println("Error: " + e);
            }
        }
    }
    /**
     * Overwrites the data file with the indented document; failures are reported and swallowed, so
     * the caller gets no result.
     */
    public void writeDataJSONToFile() {

        if (state == BRJSONDataManager.STATE_VALID) {
            try {

                String content =  _dataJSONObject.toString(2);
                FileWriter fw = new FileWriter(BRFileFactory.getDataJSONFilePath());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

            } catch (Exception e) {
                AppUtil.FlurryLogException("writeDataJSONToFile", e.getMessage());
                System.err.println("Error: " + e);
            }

        }
    }

        /**
         * State is set valid first and then lowered: -1 when the directories or seed file cannot
         * be prepared, -2 when reading or parsing the data file throws.
         */
        protected void initJSONData(){
            state = STATE_VALID;

            if(!BRFileFactory.initDataAndDirectoriesIfNecessary()) {
                state = STATE_INVALID_DIRECTORY_FAILED;
                return;
            }

            _dataJSONObject = null;

            try {
                final File jsonFile =  BRFileFactory.getJSONDataFile();
                final FileInputStream inputStream = new FileInputStream(jsonFile.getPath());

                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8.
                int sizeOfJSONFile = inputStream.available();
                byte[] bytes = new byte[sizeOfJSONFile];
                inputStream.read(bytes);
                inputStream.close();
                String jsonString = new String(bytes, "UTF-8");

                _dataJSONObject = new JSONObject(jsonString);

            } catch (Exception e) {
                AppUtil.FlurryLogException("initJSONData", e.getMessage());
                state = STATE_INVALID_JSON_READ_FAILED;
            }

    }
    /**
     * Reads and parses the JSON object file at path; returns null on any read or parse error.
     */
    public static JSONObject getJSONObjectFromFile(String path){

        JSONObject jsonObject;

        try {

            final FileInputStream inputStream = new FileInputStream(path);

            int sizeOfJSONFile = inputStream.available();
            byte[] bytes = new byte[sizeOfJSONFile];
            inputStream.read(bytes);
            inputStream.close();

            String jsonString = new String(bytes, "UTF-8");
            jsonObject = new JSONObject(jsonString);

        } catch (Exception e) {
            AppUtil.FlurryLogException("getJSONObjectFromFile", e.getMessage());
            return  null;
        }
        return  jsonObject;
    }

    /**
     * Parses the bundled part templates asset into a new object on each call; returns null on
     * failure.
     */
    public static JSONObject getPartTemplateJSONObject(){

        JSONObject jsonObject;

        try {

            InputStream inputStream = App.getContext().getAssets().open(BRFileFactory.getPartTemplatesJSONAssetsPath());

            int sizeOfJSONFile = inputStream.available();
            byte[] bytes = new byte[sizeOfJSONFile];
            inputStream.read(bytes);
            inputStream.close();

            String jsonString = new String(bytes, "UTF-8");

            jsonObject = new JSONObject(jsonString);

        } catch (Exception e) {
            AppUtil.FlurryLogException("getPartTemplateJSONObject", e.getMessage());
            return  null;
        }
        return  jsonObject;
    }

    /**
     * Reads the text at the URI, takes its Bikes array and passes it to
     * BRDataFactory.importBikeFromJSONArray with the prefix "import_". Returns true only when that
     * call succeeds, and false for a missing array or any exception.
     */
    public static boolean importDataFromURI(Uri dataURI) {

        try {

            // Read file
            String fileContent = AppUtil.readTextFromUri(dataURI);

            // Decode read file
            JSONObject importedFileAsJSON = new JSONObject(fileContent);
            JSONArray jsonBikes =  BRJSONDataManager.getBikesJSONArrayFromJSONObject(importedFileAsJSON);

            if (jsonBikes != null) {

                if(BRDataFactory.importBikeFromJSONArray(jsonBikes,"import_")) {
                    return  true;
                }
            }

        } catch (Exception e) {
            AppUtil.FlurryLogException("importDataFromURI", e.getMessage());
        }
        return  false;
    }
}
