/*
 * Reads and writes boolean and string values in one private SharedPreferences file through the
 * application context. Keys are the SETTING_ constants or any other name. Writes use commit, which
 * saves to storage before it returns.
 */
package com.pelrelin.bikerepair.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class BRSettings {	
	private static final String SETTINGS = "BikeRepairSettings";
	
	//settings
	public static final String SETTING_ACCEPTED_DISCLAIMER = "hasAcceptedDisclaimer";
	public static final String SETTING_USER_LEARNED_DRAWER  = "navigation_drawer_learned";
	public static final String SETTING_LANGUAGE = "user_pref_language";
	public static final String SETTING_IS_CELCIUS = "isCelcius";	
	
	public static Boolean getBooleanSetting(String settingName) {
		SharedPreferences settings = App.getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		// A key that was never saved reads as false.
		return settings.getBoolean(settingName, false);
	}
	
	public static void saveBooleanSettings(String settingName, Boolean booleanValue) {
	    SharedPreferences settings = App.getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor settingsEditor = settings.edit();
	
	    settingsEditor.putBoolean(settingName, booleanValue);
	    settingsEditor.commit();
	}
	
	public static String getStringSetting(String settingName) {
		// A key that was never saved reads as an empty string.
		return App.getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(settingName, "");
	}
	
	/**
	 * The getters and both save methods share one file. A key saved as a string and then read with
	 * getBooleanSetting throws ClassCastException.
	 */
	public static void saveStringSettings(String settingName, String value) {
	    SharedPreferences settings = App.getContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	    SharedPreferences.Editor settingsEditor = settings.edit();
	
	    settingsEditor.putString(settingName, value);
	    settingsEditor.commit();
	}
}
