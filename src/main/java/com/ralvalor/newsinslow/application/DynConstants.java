package com.ralvalor.newsinslow.application;

import android.content.Context;
import android.content.res.Resources;

import com.ralvalor.newsinslow.R;

// Constants that depend on this application (NIS or NSE).
public class DynConstants
{
	// Values that have to be obtained from resources.
	public final String PROGRAMME;
	public final String FACEBOOK;
	public final String EMAIL;
	public final String OTHER_APP;
	public final boolean ADVANCED;
	public final String ADVANCED_SHORT;
	public final String SERVER;
	public final String AUDIO;
	private final String CM_SERVER;
	public final String ADV_AUDIO;
	public final String LANGUAGE;

	// This is true when we are playing content that is managed by the content manager.
	public final boolean CM;

	/**
	 * Reads every value once from resources. All fields are final, so other resources need a new
	 * instance. CM is false here, so startCm and stopCmTimed return at once.
	 */
	DynConstants(Context context)
	{
		Resources r = context.getResources();

		PROGRAMME = r.getString(R.string.programme);
		FACEBOOK = r.getString(R.string.facebook);
		EMAIL = r.getString(R.string.email);
		OTHER_APP = r.getString(R.string.other_app);
		ADVANCED = r.getBoolean(R.bool.advanced);
		ADVANCED_SHORT = r.getString(R.string.advancedShort);
		SERVER = getServer(r,R.string.productionServer, R.string.debugServer,Constants.SERVER_OVERRIDE);
		AUDIO = getServer(r,R.string.productionAudio,R.string.debugAudio, Constants.AUDIO_OVERRIDE);
		CM_SERVER = getServer(r,R.string.productionCm,R.string.debugCm, Constants.CM_OVERRIDE);
		ADV_AUDIO = r.getString(R.string.productionAdvAudio);
		LANGUAGE = context.getString(R.string.language);

		// Managed content is disabled.
		CM = false;
	}

	// Always returns the production server.
	private String getServer(Resources r, int productionServerId, int debugServerId,
	                         @SuppressWarnings("UnusedParameters") String override)
	{
		return r.getString(productionServerId);
	}

	// Returns the full path of the given inner course.
	public String getApp( String course ) {
		return SERVER + Constants.APP_FOLDER + course;
	}

	// Returns the full path of the given path on the app server.
	public String getIntServer( String path ) {
		return SERVER + path;
	}

	// Returns the full path of the given path in the advanced folder for this language.
	public String getAdvServer( String path ) {
		// toLowerCase() uses the default locale. With LANGUAGE "Spanish", getAdvServer("a.mp3")
		// gives SERVER + "advanced-spanish/a.mp3".
		return SERVER + "advanced-" + LANGUAGE.toLowerCase() + "/" + path;
	}

	// Returns the full path of the given path on the content manager.
	public String getCm( String path ) { return CM_SERVER + path; }
}
