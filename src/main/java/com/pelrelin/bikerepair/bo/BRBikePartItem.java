/*
 * Holds one named and described line of a bike part, plus name and description hint texts that are
 * never written to JSON. The constructor reads the default hints from app string resources through
 * App's context and assigns a random UUID. Reading from JSON restores the name, description, sort
 * order and item template id. When BRDataFactory knows that template, the description hint is
 * replaced with the template's sample text. Copies and JSON output carry the data fields, and
 * parentPart is set by the owning part.
 */
package com.pelrelin.bikerepair.bo;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.factories.BRDataFactory;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// Business Object Class
// static methods for creating items from JSON elements

public class BRBikePartItem {
    /**
     * Set by BRBikePart.addItem; getCopy leaves it null.
     */
    public BRBikePart parentPart;

    private String _id;
    private String _partItemTemplateId;
    private String _name;
    private String _nameHint;
    private String _description;
    private String _descriptionHint;
    private int _sortOrder;

    // JSON Element Names
    private static final String ID_JSON_ELEMENT = "id";
    private static final String PART_ITEM_TEMPLATE_ID_JSON_ELEMENT = "partItemTemplateId";
    private static final String NAME_JSON_ELEMENT = "name";
    private static final String DESCRIPTION_JSON_ELEMENT = "description";
    private static final String SORT_ORDER_JSON_ELEMENT = "sortOrder";

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Needs App's context to be ready, since both hints come from string resources.
     */
    public BRBikePartItem() {
        set_nameHint(App.getContext().getString(R.string.tapHereChangeItemName));
        set_descriptionHint(App.getContext().getString(R.string.tapHereChangeItemDescription));
        set_id(UUID.randomUUID().toString());
    }

    public String get_nameHint() {
        return _nameHint;
    }

    public String get_descriptionHint() {
        return _descriptionHint;
    }

    public void set_descriptionHint(String _descriptionHint) {
        this._descriptionHint = _descriptionHint;
    }

    public void set_nameHint(String _nameHint) {
        this._nameHint = _nameHint;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_description() {
        return _description;
    }

    public void set_description(String _description) {
        this._description = _description;
    }

    public int get_sortOrder() {
        return _sortOrder;
    }

    public void set_sortOrder(int _sortOrder) {
        this._sortOrder = _sortOrder;
    }

    public String get_partItemTemplateId() {
        return _partItemTemplateId;
    }

    public void set_partItemTemplateId(String _partItemTemplateId) {
        this._partItemTemplateId = _partItemTemplateId;
    }

    /**
     * Copies every field except id and parentPart; the copy keeps the random id from its own
     * constructor.
     */
    public BRBikePartItem getCopy() {
        BRBikePartItem newItem = new BRBikePartItem();
        newItem.set_name(this.get_name());
        newItem.set_nameHint(this.get_nameHint());
        newItem.set_description(this.get_description());
        newItem.set_descriptionHint(this.get_descriptionHint());
        newItem.set_sortOrder(this.get_sortOrder());
        newItem.set_partItemTemplateId(get_partItemTemplateId());
        return newItem;
    }

    /////////////////  JSON methods ////////////////

    static BRBikePartItem newBikePartItemFromJSON(JSONObject jsonObject, boolean includeId) {
        // Fields are read in order. If sortOrder is missing, getInt throws after the name and
        // description are set, and the template id and hint stay as the constructor made them.
        BRBikePartItem newItem = new BRBikePartItem();

        try {

            if (includeId)
                newItem.set_id(jsonObject.getString(ID_JSON_ELEMENT));

            newItem.set_name(jsonObject.optString(NAME_JSON_ELEMENT));
            newItem.set_description(jsonObject.optString(DESCRIPTION_JSON_ELEMENT));
            newItem.set_sortOrder(jsonObject.getInt(SORT_ORDER_JSON_ELEMENT));
            newItem.set_partItemTemplateId(jsonObject.optString(PART_ITEM_TEMPLATE_ID_JSON_ELEMENT));

            // optString gives an empty string for a missing key, so the empty check stops the
            // template lookup in that case.
            if (newItem.get_partItemTemplateId() != null && !newItem.get_partItemTemplateId().isEmpty()) {
                BRPartItemTemplate itemTemplate = BRDataFactory.getPartItemTemplatesMap().get(newItem.get_partItemTemplateId());
                if (itemTemplate != null) {
                    newItem.set_descriptionHint(itemTemplate.sample);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newItem;
    }

    /**
     * Hints are not written, so a reload rebuilds them from resources or the template. If any put
     * throws, it returns null.
     */
    public JSONObject getJSONObject() {
        JSONObject newJSONPartItem = new JSONObject();

        try {
            newJSONPartItem.put(ID_JSON_ELEMENT, get_id());
            newJSONPartItem.put(NAME_JSON_ELEMENT, get_name());
            newJSONPartItem.put(DESCRIPTION_JSON_ELEMENT, get_description());
            newJSONPartItem.put(SORT_ORDER_JSON_ELEMENT, get_sortOrder());
            newJSONPartItem.put(PART_ITEM_TEMPLATE_ID_JSON_ELEMENT, get_partItemTemplateId());
        } catch (JSONException e) {
            e.printStackTrace();
            newJSONPartItem = null;
        }

        return newJSONPartItem;
    }
}
