/*
 * Plain holder for one entry of a font list: the family name, the typeface once it is loaded, and
 * a selection flag, all set through unchecked setters.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo;

import android.graphics.Typeface;

/**
 * A downloadable font family, its loaded typeface and whether the user picked it.
 */
public class Font {
    private String familyName;
    /**
     * Stays null until setTypeface is called.
     */
    private Typeface typeface;
    private boolean selected;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
