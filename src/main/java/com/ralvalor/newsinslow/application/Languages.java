package com.ralvalor.newsinslow.application;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

// This class contains the languages that can be used for the tooltips.
public class Languages
{
	// Maps language names to the codes used by Wikipedia for the tooltips.
	static final LinkedHashMap<String, String> languages = new LinkedHashMap<>();

	// The current language.
	private static String language = null;

	public static String getLanguage() { return language; }
	public static void setLanguage(String l) { language = l; }

	// Returns whether languages are currently available: they will be when NSE and not when NIS.
	public static boolean hasLanguages() { return languages.size() > 0; }

	// Returns the names of the languages with "No" first.
	public static String[] getLanguageNames() {
		// Holds one extra slot for "No". With the four NSE languages the array has 5 entries, in
		// insertion order.
		String[] results = new String[ languages.size() + 1 ];
		int n = 0;
		results[n++] = "No";
		for ( Iterator<String> iter = Languages.languages.keySet().iterator(); iter.hasNext(); )
			results[n++] = iter.next();
		return results;
	}

	// Returns the language code corresponding to the given language name.
	public static String getLanguageCode( String language ) {
		// Returns null for "No" or for any name that is not in the map.
		return languages.get(language);
	}

	// Returns the index of the current language in the list returned by getLanguageNames
	// taking into account that the first element must be "No".
	public static int getPosition() {
		// Counts from 1 because slot 0 is "No". Codes are compared, not names, so with language
		// "es" (third entry) the result is 3. A null or unknown language gives 0.
		int n = 0;
		for ( String lang : languages.keySet() )
		{
			n++;
			if ( languages.get(lang).equals(language) )
				return n;
		}
		return 0;
	}

	// Returns a collection of the language codes. For example "ru" for Russian.
	public static Collection<String> getCodes() {
		return languages.values();
	}
}
