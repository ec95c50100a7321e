/*
 * Keeps the user's credentials in private shared preferences and holds the server's answer to the
 * last accepted login, which every level, group and subscription query reads. The constructor
 * loads the stored credentials, and the setters change only memory until save writes them.
 * tryLogin trims the credentials, posts them to the login endpoint and reports the outcome through
 * the listener. logout wipes both the stored values and the held answer, so the queries return
 * false or -1 while no answer is held.
 */
package com.ralvalor.newsinslow.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.ralvalor.newsinslow.interfaces.OnUserLoginListener;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

//! the object managing user-related tasks (login, logout, data about user etc.)
public class User
{
	private static class Login
	{
		/**
		 * The JSON key user fills this flag; together with advanced and reason it decides whether
		 * a login counts as accepted.
		 */
		@SerializedName("user") Boolean intermediate;
		Boolean advanced;
		Integer reason;
		String message;
		String language;
		ArrayList<String> groups;
        /**
         * Maps a level name to its subscription periods, searched by countExpiredDays.
         */
        HashMap<String, Subscription[]> subscriptions;

        private static class Subscription
        {
            /**
             * Period bounds are in seconds since the epoch, matching the Date time divided by 1000
             * in checkDate.
             */
            long begin;
            long end;

            /**
             * Accepts dates from just over a week before begin to just under a day after end, with
             * both bounds exclusive. With end at 1,000,000, a date at second 1,086,399 passes and
             * one at 1,086,400 fails.
             */
            boolean checkDate(Date date)
            {
                final long sec1day = 60 * 60 * 24;
                final long sec1week = sec1day * 7;

                long d = date.getTime() / 1000L;
                return (d > (begin - sec1week)) && (d < (end + sec1day));
            }
        }
	};

	private final SharedPreferences sp;
	/**
	 * Null until a login is accepted, and cleared again on rejection or logout; isLoggedIn tests
	 * only this field.
	 */
	private Login login;

	// CONSTANTS
	private static final String SHARED_PREF = "credentials";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "password";

    public static final String SILVER = "silver";
    public static final String GE = "ge";
    public static final String MAIN = "main";
    public static final String ADVANCED = "advanced";
    public static final String ADVANCED_PLUS = "advanced+";
    public static final String AUDIO = "audio";

	private String username, password;
	User(Context context)
	{
		sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		username = sp.getString(PREF_USERNAME, "");
		password = sp.getString(PREF_PASSWORD, "");
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * apply does the disk write in the background, so this returns before the values are stored.
	 */
	public void save()
	{
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREF_USERNAME, getUsername());
		editor.putString(PREF_PASSWORD, getPassword());
		editor.apply();
	}

	public void tryLogin(Context context, final OnUserLoginListener listener)
	{
		final NisApplication application = (NisApplication) context.getApplicationContext();
		// The trimmed values are kept in the fields, so a later save stores them trimmed.
		username = username.trim();
		password = password.trim();
		// Empty credentials skip the request, and the listener gets only onUserFinished, with no
		// success or error call.
		if (username.length() == 0 || password.length() == 0)
		{
			listener.onUserFinished();
			return;
		}

		final HttpTaskDesc desc = new HttpTaskDesc(application.constants.getApp("login"));
		desc.addParameter("username", username);
		desc.addParameter("password", password);
		Server.addTask(desc, new ServerCallbackGson()
		{
			@Override
			public void run()
			{
				if (response == null || getGson(Login.class) == null)
					listener.onUserConnectionError();
				else
				{
					login = getGson(Login.class);
					// A login is rejected only when neither flag is set and reason is nonzero, so
					// a zero reason lets it through even without a level.
					if (!login.intermediate &&
							!(login.advanced != null && login.advanced) &&
							login.reason != 0)
					{
						listener.onUserError(login.reason, login.message);
						login = null;
					}
					else
					{
						if (login.language != null)
						{
							Languages.setLanguage(login.language);
						}
						listener.onUserLoggedIn();
					}
				}

				// Runs after every branch of the callback, so the listener gets one finished call
				// after any success, rejection or connection failure.
				listener.onUserFinished();
			}
		});
	}

	public void logout()
	{
		final SharedPreferences.Editor editor = sp.edit();
		editor.remove(PREF_USERNAME);
		editor.remove(PREF_PASSWORD);
		editor.apply();

		// Clearing login makes every level and group query report false or -1 from now on.
		username = "";
		password = "";
		login = null;
	}

	public boolean isIntermediate() { return isLoggedIn() && login.intermediate; }
	public boolean isAdvanced() { return isLoggedIn() && (login.advanced != null && login.advanced); }
	public boolean isLoggedIn() { return login != null; }
	public boolean isCmServiceAccount() { return hasGroup("cm-service"); }
	public boolean isCmNativeSpeaker() { return hasGroup("native-speaker"); }

	/**
	 * True only when some period for the level covers the current moment, including its grace
	 * margins.
	 */
	public boolean hasLevel(String level) { return countExpiredDays(level, new Date()) == 0; }
    public int countExpiredDays(String level, Date date) { return countExpiredDays(level, date, true); }
    /**
     * Returns -1 when not logged in or the level has no entry, and 0 when any period covers date.
     * Otherwise it returns the fewest whole days since a period ended, measured from the current
     * time rather than from date. For example, periods that ended 10 and 3 days ago give 3, and an
     * end still in the future gives a negative count. With expire false and no match, the initial
     * -666000 is returned unchanged.
     */
    public int countExpiredDays(String level, Date date, boolean expire)
    {
        if (!isLoggedIn() || login.subscriptions.get(level) == null)
            return -1;

        long now = new Date().getTime() / 1000L;
        Login.Subscription[] subscriptions = login.subscriptions.get(level);
        int latest = -666000;
        for (Login.Subscription item : subscriptions)
        {
            if (item.checkDate(date))
                return 0;
            else if (expire)
            {
                long dif = (now - item.end) / (60 * 60 * 24);
                // -666000 marks that no period has been measured yet, so the first dif is always
                // taken.
                if (latest == -666000 || dif < latest)
                    latest = (int) dif;
            }
        }
        return latest;
    }

	private boolean hasGroup(String group)
	{
		return isLoggedIn() && login.groups.contains(group);
	}
}
