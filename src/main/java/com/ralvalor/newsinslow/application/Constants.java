package com.ralvalor.newsinslow.application;

/**
 * Build-wide switches read by DynConstants, NisApplication and NisActivity. Server paths are
 * joined by plain concatenation, so APP_FOLDER keeps its trailing slash.
 */
public class Constants
{
	// CAUTION: SET THIS BELOW TO false WHEN BUILDING FOR PRODUCTION
	public static final boolean DEBUG 				  	 = false;
	
	// The directory on the server for the app.
	static final String APP_FOLDER                  = "app/";
	
	// Period of grace in the trial after which trial notifications start.
	public static final int GRACE                       = 14;

	// Overrides for the servers. Null means no override.
	static final String      SERVER_OVERRIDE            = null;
	static final String      CM_OVERRIDE                = null;
	static final String      AUDIO_OVERRIDE             = null;

	// Whether to use the staging servers.
	static final boolean     USE_STAGING_SERVERS        = true;

	// Amount of time in seconds when content manager exits and signals end of cm.
	// This is so that on pause, the content manager waits for this time to see if
	// the app has resumed.
	static final int         SECONDS_TO_EXIT_CM         = 60;
}
