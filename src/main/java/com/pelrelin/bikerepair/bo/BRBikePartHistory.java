/*
 * Holds one dated service entry for a bike part: title, comment, mileage and an optional photo
 * stored in an image file whose path comes from the entry's id. The photo is loaded from that file
 * when first requested and then kept in memory. JSON output writes the date as a locale-formatted
 * string and can embed the photo as an encoded string. JSON input parses that date back and, when
 * a photo is embedded, saves it to the id-based file.
 */
package com.pelrelin.bikerepair.bo;

import android.graphics.Bitmap;

import com.pelrelin.bikerepair.Utilities.BRBitmapUtil;
import com.pelrelin.bikerepair.factories.BRFileFactory;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// Business Object Class
// static methods for creating items from JSON elements

public class BRBikePartHistory {

    public BRBikePart parentPart;

    /**
     * True for entries made by the constructor; the JSON reader sets it to false.
     */
    private boolean _isNew;
    private String _id;
    private String _title;
    private String _comment;
    private Bitmap _image;
    private Date _date;
    private int _mileage;

    // JSON Element Names
    private static final String ID_JSON_ELEMENT = "id";
    private static final String TITLE_JSON_ELEMENT = "title";
    private static final String COMMENT_JSON_ELEMENT = "comment";
    private static final String ODOMETER_JSON_ELEMENT = "odometer";
    private static final String DATE_JSON_ELEMENT = "date";
    private static final String PHOTO_JSON_ELEMENT = "photo";

    public BRBikePartHistory() {
        set_id(UUID.randomUUID().toString());
        set_isNew(true);
    }

    public boolean isNew() {
        return _isNew;
    }

    public void set_isNew(boolean _isNew) {
        this._isNew = _isNew;
    }

    /**
     * The path depends only on the id, so changing the id after a photo is saved points to a
     * different file.
     */
    public String getImagePath() {
        return BRFileFactory.getImagePath(this.get_id());
    }

    /**
     * Loads from the id-based file on the first call and caches the result; while the load yields
     * null, each later call tries again.
     */
    public Bitmap get_image() {
        if (_image == null) {
            _image = BRFileFactory.getDataImage(getImagePath());
        }

        return _image;
    }

    public void set_image(Bitmap _image) {
        this._image = _image;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_comment() {
        return _comment;
    }

    public void set_comment(String _comment) {
        this._comment = _comment;
    }

    public String get_dateAsString() {
        // Uses the device's default-locale date format, which is also how the JSON date is parsed
        // back first.
        return _date == null ? "" : DateFormat.getDateInstance().format(_date);
    }


    public Date get_date() {
        return _date;
    }

    public void set_date(Date _date) {
        this._date = _date;
    }

    public int get_mileage() {
        return _mileage;
    }

    public void set_mileage(int _mileage) {
        this._mileage = _mileage;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    ////////////////  JSON methods ////////////////

    static BRBikePartHistory newBikePartHistoryFromJSON(JSONObject jsonObject, boolean includeId) {
        // With includeId false the entry keeps its new random id, so any embedded photo is saved
        // under a new path rather than the source entry's path.
        BRBikePartHistory newHistory = new BRBikePartHistory();

        try {

            if (includeId)
                newHistory.set_id(jsonObject.getString(ID_JSON_ELEMENT));

            newHistory.set_title(jsonObject.optString(TITLE_JSON_ELEMENT));
            newHistory.set_comment(jsonObject.optString(COMMENT_JSON_ELEMENT));
            newHistory.set_mileage(jsonObject.optInt(ODOMETER_JSON_ELEMENT));
            // This is set before the date and photo steps, so a loaded entry counts as not new
            // even if those steps throw.
            newHistory.set_isNew(false);

            String dateStringFromJson = jsonObject.optString(DATE_JSON_ELEMENT);
            Date date = DateFormat.getDateInstance().parse(dateStringFromJson, new ParsePosition(0));
            // A date saved before the device language changed is read with the first locale
            // whose format reads it strictly. A missing or unparseable date throws. The catch then
            // leaves the date null and skips the photo, so the entry cannot be sorted by date.
            for (Locale locale : DateFormat.getAvailableLocales()) {
                if (date != null) break;
                DateFormat format = DateFormat.getDateInstance(DateFormat.DEFAULT, locale);
                format.setLenient(false);
                date = format.parse(dateStringFromJson, new ParsePosition(0));
            }
            newHistory.set_date(date != null ? date : DateFormat.getDateInstance().parse(dateStringFromJson));

            // The id is settled before this point, which matters because the photo's file path is
            // built from it. The decoded image is kept in memory only when saving the file
            // succeeds.
            String photoAsString = jsonObject.optString(PHOTO_JSON_ELEMENT);
            if (photoAsString != null) {
                Bitmap thePhoto = BRBitmapUtil.decodeBitmapFromString(photoAsString);
                if (thePhoto != null) {
                    if (BRFileFactory.saveDataImage(thePhoto, newHistory.getImagePath())) {
                        newHistory.set_image(thePhoto);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newHistory;
    }

    /**
     * This default form leaves out the photo.
     */
    public JSONObject getJSONObject() {
        return getJSONObject(false);
    }

    /**
     * The photo is embedded only when includePhoto is true and an image exists, and checking for
     * it may load it from disk. If any put throws, it returns null.
     */
    public JSONObject getJSONObject(boolean includePhoto) {

        JSONObject newJSONPartHistory = new JSONObject();

        try {
            newJSONPartHistory.put(ID_JSON_ELEMENT, get_id());
            newJSONPartHistory.put(TITLE_JSON_ELEMENT, get_title());
            newJSONPartHistory.put(COMMENT_JSON_ELEMENT, get_comment());
            newJSONPartHistory.put(ODOMETER_JSON_ELEMENT, get_mileage());
            newJSONPartHistory.put(DATE_JSON_ELEMENT, get_dateAsString());

            if (includePhoto && get_image() != null) {
                newJSONPartHistory.put(PHOTO_JSON_ELEMENT, BRBitmapUtil.encodeBitmapToString(get_image()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            newJSONPartHistory = null;
        }

        return newJSONPartHistory;
    }
}
