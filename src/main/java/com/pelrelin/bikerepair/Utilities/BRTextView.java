/*
 * Extends TextView so that layouts can set a font and a preset look through two custom XML
 * attributes. The other constructors pass null attributes and style 0 into the three-argument one.
 * It applies the typefaceAsset font first and the brTextViewStyle preset second, so a preset that
 * names its own font replaces the typefaceAsset one. A static helper adds an alpha prefix to a hex
 * color string.
 */
package com.pelrelin.bikerepair.Utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;

public class BRTextView extends TextView {

	public BRTextView(final Context context) {
	    this(context, null);
	}
	
	public BRTextView(final Context context, final AttributeSet attrs) {
	    this(context, attrs, 0);
	}
	    
	public BRTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
        // With null attrs, as from the one-argument constructor, both attributes read as null and
        // no styling is applied.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BRTextView);
        if (styledAttrs != null) {
        	String typefaceAssetPath = styledAttrs.getString(R.styleable.BRTextView_typefaceAsset);
        	if (typefaceAssetPath != null) {
        		AppUtil.setCustomFontTo(this, typefaceAssetPath);
        	}
        	
        	//re-route the user to a series of styles
        	final String style = styledAttrs.getString(R.styleable.BRTextView_brTextViewStyle);
        	// Preset names match without regard to case. An empty or unknown name leaves the view
        	// as the base TextView and the typefaceAsset font made it. Sizes are in scaled pixels,
        	// so they follow the user's font-size setting.
        	if (style != null && !style.isEmpty()) {
        		if (style.equalsIgnoreCase("BUTTON")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Bold.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    this.setBackgroundColor(Color.DKGRAY);
                    this.setTextColor(Color.WHITE);
        		}else if (style.equalsIgnoreCase("REGULAR_TEXT")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Light.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        	    	this.setBackgroundColor(Color.TRANSPARENT);
                    this.setTextColor(Color.BLACK);
        		}else if (style.equalsIgnoreCase("REGULAR_TEXT_SMALL")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Light.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        	    	this.setBackgroundColor(Color.TRANSPARENT);
                    this.setTextColor(Color.BLACK);
        		}else if (style.equalsIgnoreCase("REGULAR_TEXT_XSMALL")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Light.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        	    	this.setBackgroundColor(Color.TRANSPARENT);
                    this.setTextColor(Color.BLACK);
        		}else if (style.equalsIgnoreCase("HEADER_TEXT")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Semibold.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        		}else if (style.equalsIgnoreCase("HEADER_TEXT_MEDIUM")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Semibold.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        		}else if (style.equalsIgnoreCase("TITLE_TEXT")) {
            		AppUtil.setCustomFontTo(this, "fonts/OpenSans-Light.ttf");
            		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                    this.setBackgroundColor(Color.TRANSPARENT);
            	}else if (style.equalsIgnoreCase("TILE_TEXT")) {
            		AppUtil.setCustomFontTo(this, "fonts/OpenSans-Semibold.ttf");
            		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // isInEditMode is true when a layout editor draws the view. The BRColor
                    // getters resolve resources through App.getContext(), so they run only at run
                    // time.
                    if(!this.isInEditMode()){
                        this.setBackgroundColor(BRColor.getMyBikeGridCellNameBackgroundColor());
            		    this.setTextColor(BRColor.getDarkGreyTextColor());
                    }
            	}else if (style.equalsIgnoreCase("SMALL_MENU_ITEM")) {
        	    	AppUtil.setCustomFontTo(this, "fonts/OpenSans-Regular.ttf");
        	    	this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            	}else if (style.equalsIgnoreCase("BOLD")) {
            		AppUtil.setCustomFontTo(this, "fonts/OpenSans-Bold.ttf");
            	}
            }
            styledAttrs.recycle();
        }
	}
	
    public static String addAlpha(String origColor, double alp) {
    	// For example, "#FF0000" with alp 0.5 gives round(127.5) = 128, hex "80", and the result
    	// "#80FF0000". With alp 0.02 the value is 5, which is padded to "05". The prefix stays two
    	// digits only for alp in 0..1.
    	long alpl = Math.round(0xFF * alp);
    	String alpHex = Long.toHexString(alpl);
    	// In case the hex representation of alpha has just one character
    	// we append a 0 in front of it.
    	alpHex = alpHex.length() == 1 ? "0" + alpHex : alpHex;
    	// String.replace swaps every "#", so a string without one comes back unchanged.
    	return origColor.replace("#", "#" + alpHex);
	}

	
}
