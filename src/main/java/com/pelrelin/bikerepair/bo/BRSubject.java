/*
 * A help subject within a section: its names, icon path, detail items, main and alternate step
 * lists, related tips and an optional link to a part template. It can serve as a section header
 * row and holds both a section object and a section id string. All four lists start empty rather
 * than null, and each setter replaces a whole list.
 */
package com.pelrelin.bikerepair.bo;

import java.util.ArrayList;

public class BRSubject {
    private String id;
    private String name;
    private String nameEn;
    private String iconPath;
    /**
     * The section object and sectionID are set separately, and nothing here keeps them in
     * agreement.
     */
    private BRSection section;
    private String sectionID;
    private boolean isSectionHeader;
    private boolean isProblem;
    private ArrayList<BRDetailItem> detailItems;
    private ArrayList<BRStep> steps;
    private ArrayList<BRStep> alternateSteps;
    private ArrayList<String> relatedTips;

    private String partTemplateId;

    public BRSubject() {
        this.detailItems = new ArrayList<>();
        this.steps = new ArrayList<>();
        this.alternateSteps = new ArrayList<>();
        this.relatedTips = new ArrayList<>();
    }

    public ArrayList<String> getRelatedTips() {
        return this.relatedTips;
    }

    public void setRelatedTips(ArrayList<String> relatedTips) {
        this.relatedTips = relatedTips;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the English name only when the localized name is an empty string.
     */
    public String getName() {
        if (this.name.isEmpty()) {
            return this.nameEn;
        } else {
            return name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public ArrayList<BRDetailItem> getDetailItems() {
        return detailItems;
    }

    public void setDetailItems(ArrayList<BRDetailItem> detailItems) {
        this.detailItems = detailItems;
    }

    /**
     * Turns a null icon path into an empty string, so callers get a string either way.
     */
    public String getIconPath() {
        return (this.iconPath == null) ? "" : this.iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public boolean getIsSectionHeader() {
        return this.isSectionHeader;
    }

    public void setIsSectionHeader(boolean isSectionHeaderValue) {
        this.isSectionHeader = isSectionHeaderValue;
    }

    public void setIsProblem(boolean isProblem) {
        this.isProblem = isProblem;
    }

    public boolean isProblem() {
        return this.isProblem;
    }

    public ArrayList<BRStep> getAlternateSteps() {
        return alternateSteps;
    }

    public void setAlternateSteps(ArrayList<BRStep> alternateSteps) {
        this.alternateSteps = alternateSteps;
    }

    public ArrayList<BRStep> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<BRStep> steps) {
        this.steps = steps;
    }

    public String getPartTemplateId() {
        return partTemplateId;
    }

    public void setPartTemplateId(String partTemplateId) {
        this.partTemplateId = partTemplateId;
    }

    public BRSection getSection() {
        return this.section;
    }

    public void setSection(BRSection section) {
        this.section = section;
    }

    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    /**
     * True when the section id contains NO_SECTION anywhere, so "X_NO_SECTION" matches as well.
     */
    public boolean hasNoSection() {
        return this.sectionID.contains("NO_SECTION");
    }
}
