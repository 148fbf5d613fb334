/*
 * One step of a repair guide: an image base name, extra text in the device language and in
 * English, and a flag for a light info icon.
 */
package com.pelrelin.bikerepair.bo;

import com.pelrelin.bikerepair.Utilities.App;

public class BRStep {
    private String _additionalInfo;
    private String _additionalInfoEn;
    private String _imageName;
    private boolean _infoIconLight;

    /**
     * Adds a language suffix and .jpg: base name "wheel" gives "wheel_fr.jpg" under French,
     * "wheel_es.jpg" under Spanish and "wheel_en.jpg" otherwise.
     */
    public String GetImageNameLocalized() {
        if (App.isFrenchLocal())
            return getImageName() + "_fr.jpg";
        else if (App.isSpanishLocal())
            return getImageName() + "_es.jpg";
        else
            return getImageName() + "_en.jpg";
    }

    /**
     * Prefers the localized text when it is non-empty and otherwise returns the English text. If
     * both are null it returns an empty string, but if the localized text is empty and the English
     * text is null it returns null.
     */
    public String getAdditionalInfo() {
        if (_additionalInfo == null && _additionalInfoEn == null){
            return "";
        } else if (_additionalInfo != null && !_additionalInfo.isEmpty()){ //non-English language value
            return _additionalInfo;
        } else {
            return _additionalInfoEn; //English language
        }
    }

    public void setAdditionalInfoEn(String additionalInfoEn) {
        this._additionalInfoEn = additionalInfoEn;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this._additionalInfo = additionalInfo;
    }

    public boolean getInfoIconLight() {
        return _infoIconLight;
    }

    public void setInfoIconLight(boolean infoIcon) {
        this._infoIconLight = infoIcon;
    }

    public String getImageName() {
        return _imageName;
    }

    public void setImageName(String imageName) {
        this._imageName = imageName;
    }
}
