/*
 * Template record for a bike part, with names in three languages, the icon name used for part
 * icons, a section id and a list of item templates created on first access. getNameLocalized falls
 * back to English when the locale is neither French nor Spanish.
 */
package com.pelrelin.bikerepair.bo;

import com.pelrelin.bikerepair.Utilities.App;

import java.util.ArrayList;

public class BRPartTemplate {
    public String id;
    public int sortOrder;
    public String name_en;
    public String name_fr;
    public String name_es;
    public String iconName;
    public String sectionId;
    private ArrayList<BRPartItemTemplate> _items;

    public String getNameLocalized() {
        return App.isFrenchLocal() ? name_fr : (App.isSpanishLocal() ? name_es : name_en);
    }

    public ArrayList<BRPartItemTemplate> get_items() {
        if (_items == null) {
            _items = new ArrayList<BRPartItemTemplate>();
        }
        return _items;
    }

    public void addItem(BRPartItemTemplate item) {
        this.get_items().add(item);
    }
}
