/*
 * Resolves the app's named colors from resources through App.getContext(), and derives translucent
 * variants by setting a new alpha while keeping red, green and blue. Each resource getter reads
 * the resource on every call, so an application context must exist before any of them runs. The
 * derived colors are built from these getters.
 */
package com.pelrelin.bikerepair.Utilities;

import android.graphics.Color;

import com.pelrelin.bikerepair.R;

public class BRColor {
	/**
	 * Header alpha on the 0–255 scale, so 25 is about 10% opacity. It is public and not final, and
	 * any change affects every later call to getHeaderColorForColor.
	 */
	public static int headerAlpha = 25;
	
	public static int getSelectedItemColor(){
		return App.getContext().getResources().getColor(R.color.selected_item_color);
	}
	
	public static int getAboutColor(){
		return App.getContext().getResources().getColor(R.color.br_color_about);
	}
	
	public static int getAboutColorDark(){
		return App.getContext().getResources().getColor(R.color.br_color_about_dark);
	}
		
	public static int getGuideColor(){
		return App.getContext().getResources().getColor(R.color.br_color_guide);
	}
	
	public static int getGuideColorDark(){
		return App.getContext().getResources().getColor(R.color.br_color_guide_dark);
	}
	
	public static int getTipsColor(){
		return App.getContext().getResources().getColor(R.color.br_color_tips);
	}
		
	public static int getProblemColorDark(){
		return App.getContext().getResources().getColor(R.color.br_color_tips_dark);
	}
	
	public static int getMyBikeColor(){
		return App.getContext().getResources().getColor(R.color.br_color_mybikes);
	}
	
	public static int getMyBikeDarkColor(){
		return App.getContext().getResources().getColor(R.color.br_color_mybikes_dark);
	}
	
	public static int getMyBikeLightColor(){
		return App.getContext().getResources().getColor(R.color.br_color_mybikes_light_background);
	}
	
	public static int getPriceSearchColor(){
		return App.getContext().getResources().getColor(R.color.br_color_price);
	}
	
	public static int getPriceSearchDarkColor(){
		return App.getContext().getResources().getColor(R.color.br_color_price_dark);
	}
	
	public static int getPriceSearchLightColor(){
		return App.getContext().getResources().getColor(R.color.br_color_price_light_background);
	}
	
	public static int getClothesSuggestionColor(){
		return App.getContext().getResources().getColor(R.color.br_color_clothes);
	}
	
	public static int getClothesSuggestionDarkColor(){
		return App.getContext().getResources().getColor(R.color.br_color_clothes_dark);
	}
	
	public static int getMyBikeGridCellNameBackgroundColor(){
		// A factor of 0.93 gives alpha round(255 × 0.93) = round(237.15) = 237, applied over the
		// light my-bike background color.
		return BRColor.getTranslucentColor((float) 0.93, getMyBikeLightColor());
	}
	
	public static int getDarkGreyTextColor(){
		return App.getContext().getResources().getColor(R.color.br_dark_grey_font_color);
	}

	public static int getLogoColor(){
		return App.getContext().getResources().getColor(R.color.br_logo_color);
	}
	
	public static int getLogoColorDark(){
		return App.getContext().getResources().getColor(R.color.br_logo_color_dark);
	}
	
	public static int getRedDelete(){
		return App.getContext().getResources().getColor(R.color.br_red);
	}
	
	public static int getColorFromHEX(String hexColor) {
      // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB. It throws
      // IllegalArgumentException for text it cannot parse.
      return Color.parseColor(hexColor);
    }
	
	public static int getHeaderColorForColor(int theColor) {
		// The input color's own alpha is dropped. For example, an opaque color comes back with
		// alpha 25 and the same red, green and blue.
		int alpha  = headerAlpha; // translucent 
	       
	    int red    = Color.red(theColor);
	    int green  = Color.green(theColor);
	    int blue   = Color.blue(theColor);
	        
	    return Color.argb(alpha, red, green, blue);
	}
	
	public static int getTranslucentColor(float alphaFactor, int theColor) {
		// alphaFactor is a fraction of full opacity: 0.5 gives round(127.5) = 128.
		int alpha  = Math.round(255 * alphaFactor); // e.g. 80% of 255
	       
	    int red    = Color.red(theColor);
	    int green  = Color.green(theColor);
	    int blue   = Color.blue(theColor);
	        
	    return Color.argb(alpha, red, green, blue);
	}

}
