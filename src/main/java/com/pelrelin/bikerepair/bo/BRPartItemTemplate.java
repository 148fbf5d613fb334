/*
 * Plain template record for a part item; getNameLocalized picks the French name, then the Spanish
 * name, and otherwise the English one.
 */
package com.pelrelin.bikerepair.bo;

import com.pelrelin.bikerepair.Utilities.App;

public class BRPartItemTemplate {
    public String id;
    public int sortOrder;
    public String name_en;
    public String name_fr;
    public String name_es;
    public String sample;

    public String getNameLocalized() {
        return App.isFrenchLocal() ? name_fr : (App.isSpanishLocal() ? name_es : name_en);
    }
}
