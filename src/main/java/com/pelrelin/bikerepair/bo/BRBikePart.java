/*
 * Models one bike part as a list of part items plus a list of dated history entries, and converts
 * that whole tree to and from JSON. Parts, items and histories each get a random UUID in their
 * constructors, and the JSON readers replace it only when includeId is true, so the same data can
 * be loaded as fresh objects. Adding an item or a history through this class sets its parentPart
 * back-link. parentBike lets archiving move the part within the owning bike. The icon is found
 * through the part template in BRDataFactory and cached after its first successful load.
 */
package com.pelrelin.bikerepair.bo;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.factories.BRDataFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Business Object Class
// static methods for creating items from JSON elements

public class BRBikePart {

    /**
     * Not set anywhere in this class; while it is null, set_archived leaves the sort order alone.
     */
    public BRBike parentBike;

    private String _id;
    private String _name;
    private String _partTemplateId;
    private int _sortOrder;
    private boolean _archived;
    private Bitmap _icon;

    /**
     * Both lists start null and are created by their getters on first access, so code that goes
     * through get_items or get_histories gets a list even after set_items(null).
     */
    private ArrayList<BRBikePartItem> _items;
    private ArrayList<BRBikePartHistory> _histories;

    // JSON Element Names
    private static final String ID_JSON_ELEMENT = "id";
    private static final String NAME_JSON_ELEMENT = "name";
    private static final String PART_TEMPLATE_ID_JSON_ELEMENT = "partTemplateId";
    private static final String ITEMS_JSON_ELEMENT = "items";
    private static final String SORT_ORDER_JSON_ELEMENT = "sortOrder";
    private static final String ARCHIVED_JSON_ELEMENT = "archived";
    private static final String HISTORIES_JSON_ELEMENT = "histories";

    /**
     * Each new part gets a new random id, so a copy or a JSON load without ids differs from its
     * source.
     */
    public BRBikePart() {
        set_id(UUID.randomUUID().toString());
    }

    /**
     * Builds a named part that already holds one default item, which addItem links back to this
     * part.
     */
    public static BRBikePart newPart(String title) {
        BRBikePart newPart = new BRBikePart();
        newPart.set_name(title);
        BRBikePartItem newItem = new BRBikePartItem();
        newPart.addItem(newItem);
        return newPart;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Removes by equality and does nothing if the list was never created or the entry is not in
     * it.
     */
    public void deleteHistoryItem(BRBikePartHistory item) {
        if (_histories != null) {
            _histories.remove(item);
        }
    }

    public ArrayList<BRBikePartHistory> get_histories() {
        if (_histories == null) {
            _histories = new ArrayList<BRBikePartHistory>();
        }
        return _histories;
    }

    public ArrayList<BRBikePartItem> get_items() {
        if (_items == null) {
            _items = new ArrayList<BRBikePartItem>();
        }
        return _items;
    }

    /**
     * Linear scan that matches ids case-insensitively; it returns null when nothing matches,
     * including when the list is empty.
     */
    public BRBikePartHistory getHistoryById(String id) {
        for (BRBikePartHistory history : get_histories()) {
            if (history.get_id().equalsIgnoreCase(id)) {
                return history;
            }
        }

        return null;
    }

    /**
     * The new entry is stamped with the current time and appended, with its title, comment and
     * mileage left unset.
     */
    public BRBikePartHistory newHistoryItem() {
        BRBikePartHistory historyItem = new BRBikePartHistory();
        historyItem.parentPart = this;
        historyItem.set_date(new Date(System.currentTimeMillis()));
        addHistory(historyItem);
        return historyItem;
    }

    /**
     * The copy gets a new id, no histories and no parentBike, and each item is copied with a new
     * id of its own. Because parentBike is null on the copy, setting archived there never reorders
     * a bike.
     */
    public BRBikePart getCopy() {
        BRBikePart newPart = new BRBikePart();
        newPart.set_sortOrder(get_sortOrder());
        newPart.set_archived(is_archived());
        newPart.set_name(get_name());
        newPart.set_partTemplateId(get_partTemplateId());
        for (BRBikePartItem aPartItem : get_items()) {
            newPart.addItem(aPartItem.getCopy());
        }
        return newPart;
    }

    public void addHistory(BRBikePartHistory item) {
        item.parentPart = this;
        get_histories().add(item);
    }

    /**
     * The back-link is set before the add; adding the same object twice puts it in the list twice.
     */
    public void addItem(BRBikePartItem item) {
        item.parentPart = this;
        get_items().add(item);
    }

    /**
     * Sorts in place with the newest first, because s2 is compared to s1: an entry at time 200
     * ends up before one at time 100.
     */
    public void sortHistoryItemByDateDesc() {
        Collections.sort(get_histories(), new Comparator<BRBikePartHistory>() {
            @Override
            public int compare(BRBikePartHistory s1, BRBikePartHistory s2) {
                return s2.get_date().compareTo(s1.get_date());
            }
        });
    }

    public void set_items(ArrayList<BRBikePartItem> _items) {
        this._items = _items;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_sortOrder() {
        return _sortOrder;
    }

    public void set_sortOrder(int _sortOrder) {
        this._sortOrder = _sortOrder;
    }

    public boolean is_archived() {
        return _archived;
    }

    /**
     * Archiving moves the part to the end: on a bike holding five parts the sort order becomes 5,
     * and then the bike re-sorts. Unarchiving only clears the flag and keeps the current sort
     * order.
     */
    public void set_archived(boolean _archived) {
        this._archived = _archived;
        if (_archived && parentBike != null) {
            this.set_sortOrder(this.parentBike.get_parts().size());
            this.parentBike.sortParts();
        }
    }

    public String get_partTemplateId() {
        return _partTemplateId;
    }

    public void set_partTemplateId(String _partTemplateId) {
        this._partTemplateId = _partTemplateId;
    }

    /**
     * Returns null when there is no template id. Otherwise it returns the cached bitmap or decodes
     * DataIcons/<icon name>.png from the app assets and caches it. A failed load is logged and
     * returns null, and because nothing is cached the next call tries again.
     */
    public Bitmap get_icon()
    {
        if (_partTemplateId != null) {
            if (_icon != null) {
                return _icon;
            }

            AssetManager am = App.getContext().getAssets();
            try (InputStream iconStream = am.open("DataIcons/" + getIconName() + ".png")) {
                _icon = BitmapFactory.decodeStream(iconStream);
                return _icon;
            } catch (Exception e) {
                Log.d("IMAGE", "Can't load BikePart Template icon: " + getIconName() + ".png");
                return null;
            }
        }

        return null;
    }

    /**
     * Looks up the template id in BRDataFactory's template map and lowercases the template's icon
     * name, so an icon name "Chain" gives "chain".
     */
    private String getIconName() {

        if (_partTemplateId == null || _partTemplateId.isEmpty())
            return null;

        BRPartTemplate partTemplate = BRDataFactory.getPartTemplatesMap().get(_partTemplateId);
        return partTemplate.iconName.toLowerCase();
    }

    ////////////////  JSON methods ////////////////

    static BRBikePart newBikePartFromJSON(JSONObject jsonObject, boolean includeId) {
        // With includeId false the constructor's random id is kept. sortOrder, archived, items and
        // histories are read with getters that throw when the key is missing; the exception is
        // printed and the partly filled part is still returned. archived is set while parentBike
        // is null, so loading never reorders a bike.
        BRBikePart newPart = new BRBikePart();

        try {

            if (includeId)
                newPart.set_id(jsonObject.getString(ID_JSON_ELEMENT));

            newPart.set_name(jsonObject.optString(NAME_JSON_ELEMENT));
            newPart.set_partTemplateId(jsonObject.optString(PART_TEMPLATE_ID_JSON_ELEMENT));
            newPart.set_sortOrder(jsonObject.getInt(SORT_ORDER_JSON_ELEMENT));
            newPart.set_archived(jsonObject.getBoolean(ARCHIVED_JSON_ELEMENT));

            // Each item and history is built by its own class with the same includeId flag and
            // linked back through addItem or addHistory, keeping the JSON order.
            JSONArray jsonItems = jsonObject.getJSONArray(ITEMS_JSON_ELEMENT);
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                BRBikePartItem newItem = BRBikePartItem.newBikePartItemFromJSON(jsonItem, includeId);
                newPart.addItem(newItem);
            }

            JSONArray jsonHistories = jsonObject.getJSONArray(HISTORIES_JSON_ELEMENT);
            for (int i = 0; i < jsonHistories.length(); i++) {
                JSONObject jsonHistory = jsonHistories.getJSONObject(i);
                BRBikePartHistory newhistory = BRBikePartHistory.newBikePartHistoryFromJSON(jsonHistory, includeId);
                newPart.addHistory(newhistory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newPart;
    }

    /**
     * This default form leaves out history photos.
     */
    public JSONObject getJSONObject() {
        return getJSONObject(false);
    }


    /**
     * Writes every field plus the nested items and histories, and passes includePhoto on to each
     * history. If any put throws, it returns null rather than a partial object.
     */
    public JSONObject getJSONObject(boolean includePhoto) {

        JSONObject newJSONPart = new JSONObject();

        try {
            newJSONPart.put(ID_JSON_ELEMENT, get_id());
            newJSONPart.put(NAME_JSON_ELEMENT, get_name());
            newJSONPart.put(PART_TEMPLATE_ID_JSON_ELEMENT, get_partTemplateId());
            newJSONPart.put(SORT_ORDER_JSON_ELEMENT, get_sortOrder());
            newJSONPart.put(ARCHIVED_JSON_ELEMENT, is_archived());

            JSONArray jsonItemsArray = new JSONArray();
            for (BRBikePartItem aPartItem : get_items()) {
                jsonItemsArray.put(aPartItem.getJSONObject());
            }

            newJSONPart.put(ITEMS_JSON_ELEMENT, jsonItemsArray);

            JSONArray jsonHistoriesArray = new JSONArray();
            for (BRBikePartHistory aPartHistory : get_histories()) {
                jsonHistoriesArray.put(aPartHistory.getJSONObject(includePhoto));
            }

            newJSONPart.put(HISTORIES_JSON_ELEMENT, jsonHistoriesArray);

        } catch (JSONException e) {
            e.printStackTrace();
            newJSONPart = null;
        }

        return newJSONPart;
    }
}
