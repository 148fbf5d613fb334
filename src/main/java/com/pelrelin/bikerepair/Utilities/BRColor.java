package com.pelrelin.bikerepair.Utilities;

import android.graphics.Color;

import com.pelrelin.bikerepair.R;

/**
 * Static color helpers; every resource lookup goes through App.getContext(), so these must not run
 * before that context is available.
 */
public class BRColor {
	/**
	 * Alpha on the 0..255 scale used by getHeaderColorForColor; 25 is roughly 10% opacity. Being
	 * public and mutable, changing it affects every header drawn afterwards.
	 */
	public static int headerAlpha = 25;
	
	public static int getSelectedItemColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.selected_item_color);
		return activitycolor;
	}
	
	public static int getAboutColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_about);
		return activitycolor;
	}
	
	public static int getAboutColorDark(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_about_dark);
		return activitycolor;
	}
		
	public static int getGuideColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_guide);
		return activitycolor;
	}
	
	public static int getGuideColorDark(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_guide_dark);
		return activitycolor;
	}
	
	public static int getTipsColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_tips);
		return activitycolor;
	}
		
	public static int getProblemColorDark(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_tips_dark);
		return activitycolor;
	}
	
	public static int getMyBikeColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_mybikes);
		return activitycolor;
	}
	
	public static int getMyBikeDarkColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_mybikes_dark);
		return activitycolor;
	}
	
	public static int getMyBikeLightColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_mybikes_light_background);
		return activitycolor;
	}
	
	public static int getPriceSearchColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_price);
		return activitycolor;
	}
	
	public static int getPriceSearchDarkColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_price_dark);
		return activitycolor;
	}
	
	public static int getPriceSearchLightColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_price_light_background);
		return activitycolor;
	}
	
	public static int getClothesSuggestionColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_clothes);
		return activitycolor;
	}
	
	public static int getClothesSuggestionDarkColor(){
		final int activitycolor = App.getContext().getResources().getColor(R.color.br_color_clothes_dark);
		return activitycolor;
	}
	
	public static int getMyBikeGridCellNameBackgroundColor(){
		// 0.93 becomes alpha Math.round(255 * 0.93) = 237, a nearly opaque version of the light
		// bike color.
		final int activitycolor = BRColor.getTranslucentColor((float) 0.93, getMyBikeLightColor());
		return activitycolor;
	}
	
	public static int getDarkGreyTextColor(){
		final int textColor = App.getContext().getResources().getColor(R.color.br_dark_grey_font_color);
		return textColor;
	}

	public static int getLogoColor(){
		final int logoColor = App.getContext().getResources().getColor(R.color.br_logo_color);
		return logoColor;
	}
	
	public static int getLogoColorDark(){
		final int logoColor = App.getContext().getResources().getColor(R.color.br_logo_color_dark);
		return logoColor;
	}
	
	public static int getRedDelete(){
		final int deleteColor = App.getContext().getResources().getColor(R.color.br_red);
		return deleteColor;
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as one
	 * missing the leading "#".
	 */
	public static int getColorFromHEX(String hexColor) {
      return Color.parseColor(hexColor);
    }
	
	/**
	 * Keeps the RGB of theColor and discards its own alpha, replacing it with headerAlpha.
	 */
	public static int getHeaderColorForColor(int theColor) {
		int alpha  = headerAlpha; // translucent 
	       
	    int red    = Color.red(theColor);
	    int green  = Color.green(theColor);
	    int blue   = Color.blue(theColor);
	        
	    return Color.argb(alpha, red, green, blue);
	}
	
	/**
	 * alphaFactor is expected in 0..1; for example 0.5 gives alpha 128. The RGB channels of
	 * theColor are kept and its original alpha is dropped.
	 */
	public static int getTranslucentColor(float alphaFactor, int theColor) {
		int alpha  = Math.round(255 * alphaFactor); // e.g. 80% of 255
	       
	    int red    = Color.red(theColor);
	    int green  = Color.green(theColor);
	    int blue   = Color.blue(theColor);
	        
	    return Color.argb(alpha, red, green, blue);
	}

}
