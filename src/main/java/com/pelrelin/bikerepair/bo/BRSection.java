/*
 * Section record that groups subjects, with a localized name, an English name, an icon path and a
 * problem flag.
 */
package com.pelrelin.bikerepair.bo;

import java.util.ArrayList;

public class BRSection {
    private String id;
    private String name;
    private String nameEn;
    private String iconPath;
    private boolean isProblem;
    private ArrayList<BRSubject> subjectList;

    /**
     * The subject list starts empty rather than null; setSubjectList replaces it.
     */
    public BRSection() {
        this.subjectList = new ArrayList<>();
    }

    /**
     * Falls back to the English name only when the localized name is an empty string, so name ""
     * and nameEn "Brakes" give "Brakes".
     */
    public String getName() {
        return this.name.isEmpty() ? this.nameEn : this.name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public ArrayList<BRSubject> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<BRSubject> subjectList) {
        this.subjectList = subjectList;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String icon) {
        this.iconPath = icon;
    }

    public void setIsProblem(boolean isProblem) {
        this.isProblem = isProblem;
    }

    public boolean isProblem() {
        return this.isProblem;
    }
}
