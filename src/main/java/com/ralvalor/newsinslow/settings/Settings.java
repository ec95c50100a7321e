/*
 * Keeps six app settings as public fields that mirror one private SharedPreferences file named
 * "settings". Construction reads every stored value and writes them straight back, so keys missing
 * on first run are stored with their load defaults. Callers change the fields and then call save
 * to persist them.
 */
package com.ralvalor.newsinslow.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	private static final String SHARED_PREF = "settings";
	private static final String PREF_NOTIFICATION = "notification";
	private static final String PREF_EXTERNAL = "external";
	private static final String PREF_REMOVABLE = "external-removable";
	private static final String PREF_CM = "cmVersion";
	private static final String PREF_TEXT_SIZE = "text-size";
	private static final String PREF_TOOLTIP_LANG = "tooltip-language";
	
	public boolean notification = false;
	public boolean external = false;
	public boolean removable = false;
	public boolean cm = false;
	public float textSize = 1;
	public String tooltipLanguage = null;

	public Settings(Context context) {
		load(context);
		save(context);
	}

	/**
	 * Defaults for absent keys differ from the field initialisers: notification, external and cm
	 * become true, removable false, text size 1 and tooltip language null.
	 */
	private void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		notification = prefs.getBoolean(PREF_NOTIFICATION, true);
		external = prefs.getBoolean(PREF_EXTERNAL, true);
		removable = prefs.getBoolean(PREF_REMOVABLE, false);
		cm = prefs.getBoolean(PREF_CM, true);
		textSize = prefs.getFloat(PREF_TEXT_SIZE, 1);
		tooltipLanguage = prefs.getString(PREF_TOOLTIP_LANG, null);
	}

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit();
		editor.putBoolean(PREF_NOTIFICATION, notification);
		editor.putBoolean(PREF_EXTERNAL, external);
		editor.putBoolean(PREF_REMOVABLE, removable);
		editor.putBoolean(PREF_CM, cm);
		editor.putFloat(PREF_TEXT_SIZE, textSize);
		editor.putString(PREF_TOOLTIP_LANG, tooltipLanguage);
		// apply writes asynchronously, so save returns before the file is updated on disk.
		editor.apply();
	}
}
