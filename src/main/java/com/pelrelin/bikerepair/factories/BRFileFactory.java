/*
 * Builds the app's file paths under the external files directory and manages the files there: the
 * JSON data file, per-bike JPEG images and language folders. Directory paths are computed once
 * when the class loads. initDataAndDirectoriesIfNecessary creates the DATA and bike image folders
 * and seeds the data file from the bundled asset when it is missing. Other code then reads and
 * writes that file through getDataJSONFilePath.
 */
package com.pelrelin.bikerepair.factories;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BRFileFactory {

    /**
     * Relative names passed to getExternalFilesDir; the image folder sits inside DATA.
     */
    private static final  String BIKE_IMAGES_DIRECTORY_NAME = "DATA/BIKE_IMAGES";
    private static final  String FR_DIRECTORY_NAME = "FR";
    private static final  String ES_DIRECTORY_NAME = "ES";
    private static final  String DATA_DIRECTORY_NAME = "DATA";

    public static final  String DATA_FILE_NAME_NO_EXT = "BikeRepairData";
    public static final  String DATA_FILE_NAME_EXT = "json";
    /**
     * Resolves to "BikeRepairData.json", the name used both for the asset and for the working
     * copy.
     */
    public static final  String DATA_FILE_NAME = DATA_FILE_NAME_NO_EXT + "." + DATA_FILE_NAME_EXT;

    /**
     * Computed at class load; if the lookup throws, the path is "", so for example the data file
     * path becomes "/BikeRepairData.json".
     */
    public static final String FR_DIRECTORY_PATH = getDirectoryPath(FR_DIRECTORY_NAME);
    public static final String ES_DIRECTORY_PATH = getDirectoryPath(ES_DIRECTORY_NAME);
    public static final String DATA_DIRECTORY_PATH = getDirectoryPath(DATA_DIRECTORY_NAME);
    public static final String BIKE_IMAGES_DIRECTORY_PATH  = getDirectoryPath(BIKE_IMAGES_DIRECTORY_NAME);
    /**
     * Backup file name placed inside the DATA directory.
     */
    public static final String DATA_BACKUP_EMAIL_FILENAME = DATA_DIRECTORY_PATH + "/BikeRepairDataBackup.br";

    /**
     * Returns the path of the named app-specific external directory; any exception, including a
     * null directory, yields "".
     */
    private static String getDirectoryPath(String folderName) {

        try {
           return App.getContext().getExternalFilesDir(folderName).getPath();
        } catch (Exception e) {
        }

        return  "";
    }

    public static String getDataJSONFilePath() {
        return  DATA_DIRECTORY_PATH + "/" + DATA_FILE_NAME;
    }
    /**
     * These paths are relative to the app's assets root, the form expected by getAssets().open.
     */
    public static String getProblemsJSONAssetsPath() {
        return  "DATA_files/Problems.json";
    }
    public static String getGuidesJSONAssetsPath() {
        return  "DATA_files/Guides.json";
    }
    public static String getPartTemplatesJSONAssetsPath() {
        return  "DATA_files/PartTemplates.json";
    }
    public static String getDataJSONAssetsPath() {
        return  "DATA_files/" + DATA_FILE_NAME;
    }

    /**
     * Example: itemId "42" gives BIKE_IMAGES_DIRECTORY_PATH + "/42.jpg".
     */
    public static String getImagePath(String itemId) {
        return  BIKE_IMAGES_DIRECTORY_PATH + "/" + itemId + ".jpg";
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to pathName, replacing any existing file, then
     * broadcasts a media scan request for it; returns false after logging if any step throws.
     */
    public static boolean saveDataImage(Bitmap image,String pathName) {
        try {
            final  FileOutputStream fileOutputStream = new FileOutputStream(pathName);

            image.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
            fileOutputStream.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(pathName)));
            App.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            AppUtil.FlurryLogException("saveDataImage", e.getMessage());
            Log.e("BIKE_REPAIR", e.getMessage());
            return  false;
        }

        return  true;
    }

    /**
     * Returns null both when no file exists at path and when opening fails; decodeStream itself
     * returns null for data it cannot decode.
     */
    public static Bitmap getDataImage(String path) {

        File f = new File(path);

        if(!f.exists()) {
              return null;
        }

        try (FileInputStream fileStream= new FileInputStream(path)) {
            return BitmapFactory.decodeStream(fileStream);
        } catch (Exception e) {
            AppUtil.FlurryLogException("getDataImage", e.getMessage());
            e.printStackTrace();
            return  null;
        }

    }

    /**
     * Creates the DATA and image folders if they are absent, and copies the bundled data JSON to
     * the working path only when no working file exists, so existing data is not overwritten.
     * Returns false at the first step that fails.
     */
    public static boolean initDataAndDirectoriesIfNecessary(){

        // See if Data Directory Exists
        final File dir = new File(DATA_DIRECTORY_PATH);

        if(!dir.exists()) {
            if(!dir.mkdirs()) {

                AppUtil.FlurryLogException("initDataAndDirectoriesIfNecessary", "Failed to create " + DATA_DIRECTORY_PATH);
                Log.e("BIKE_REPAIR", "Failed creating data path: " + DATA_DIRECTORY_PATH);
                return false;
            }
        }

        final File dirImages = new File(BIKE_IMAGES_DIRECTORY_PATH);

        if (!dirImages.exists() && !dirImages.mkdirs()) {

            AppUtil.FlurryLogException("initDataAndDirectoriesIfNecessary", "Failed to create " + BIKE_IMAGES_DIRECTORY_PATH);
            Log.e("BIKE_REPAIR", "Failed creating image path: " + BIKE_IMAGES_DIRECTORY_PATH);
            return false;
        }

        File jsonFile = BRFileFactory.getJSONDataFile();
        boolean fileExist = jsonFile.exists();

        if(!fileExist) {
            try {

                final InputStream inputStream = App.getContext().getAssets().open(getDataJSONAssetsPath());
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                File toFile  = getJSONDataFile();
                copyAssetFile(br, toFile);

            } catch (Exception e) {
                AppUtil.FlurryLogException("initDataAndDirectoriesIfNecessary", e.getMessage());
                Log.e("BIKE_REPAIR", "Failed coping data json path: " + getDataJSONAssetsPath());
                return false;
            }
        }

        return true;
    }

    /**
     * Copies character by character from the asset reader to toFile, overwriting it. Both streams
     * are closed in finally whether or not the copy succeeds, and IO errors propagate to the
     * caller.
     */
    private static void copyAssetFile(BufferedReader br, File toFile) throws IOException {
        BufferedWriter bw = null;

        try{
             bw =new BufferedWriter(new FileWriter(toFile));

            int in;
            while ((in = br.read()) != -1)
            {
                bw.write(in);
            }
        } catch (IOException e)
        {
            throw e;
        }
        finally {
            if (bw != null) {bw.close();}

            br.close();
        }
    }

    public static File getJSONDataFile() {
       return  new File(getDataJSONFilePath());
    }

    /**
     * A null path counts as success; otherwise returns the result of File.delete, which is false
     * when nothing was deleted.
     */
    public static boolean deleteFile(String path) {

        if(path !=null)
        {
            File deleteFile = new File(path);
            return  deleteFile.delete();

        }else   {

            return  true;
        }

    }

    /**
     * Picks the ES folder for a Spanish locale and the FR folder otherwise, and creates it if
     * needed; returns null on success or an error message on failure.
     */
    public static String createLanguageDirectoryWhenNeeded() {

        String directoryName = FR_DIRECTORY_PATH;

        if(App.isSpanishLocal()) {
            directoryName = ES_DIRECTORY_PATH;
        }

        try {
            final File dir = new File(directoryName);

            if(!dir.exists()) {
                if(!dir.mkdirs()) {

                    return  "Could not create directory from mkdirs: " + directoryName;
                }
            }

        } catch (Exception e) {
            return e.getMessage();
        }

        return  null;
    }
}
