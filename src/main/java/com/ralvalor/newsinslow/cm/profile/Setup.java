/*
 * Tracks whether the user has finished setup. After init, a repeating task calls update, which
 * sends one request for agreements and one for the profile. Each reply callback sets its loaded
 * flag, stores the value, and broadcasts EVENT_INIT once both flags are set. The replies can
 * arrive in either order, so both callbacks try to broadcast. isComplete needs both replies, a
 * stored profile, the RECORD_AUDIO permission and a done agreement for every type relevant to
 * cm.version. destroy cancels the task.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.Task;

import java.lang.reflect.Type;
import java.util.HashMap;

public class Setup
{
	public static final String EVENT_INIT = "cm-setup-sync";
	private static final String TAG = Setup.class.getCanonicalName();
	private static final int UPDATE_INTERVAL = 900000;
	private final Cm cm;
	private final NisApplication app;
	/**
	 * initialised is never reset, so calling init after destroy does not schedule the task again.
	 */
	private boolean initialised = false;
	private boolean agreementsLoaded = false;
	private boolean profileLoaded = false;
	/**
	 * This holds the handle from Task.add, which destroy passes to Task.remove.
	 */
	private int keyTaskUpdate = 0;
	private HashMap<AgreementType, Agreement> agreements = null;
	private Profile profile = null;
	private final ServerCallbackGson onAgreementsLoaded = new ServerCallbackGson()
	{
		@Override public void run()
		{
			agreementsLoaded = true;
			HashMap<AgreementType, Agreement> newValue;
			Type type = new TypeToken<HashMap<AgreementType, Agreement>>()
			{
			}.getType();
			newValue = (HashMap<AgreementType, Agreement>) getGson(type, "agreements");
			if (newValue == null)
			{
				// Still loaded; when this reply comes after the profile, only it can broadcast.
				sendUpdate();
				return;
			}

			// The JSON carries each agreement's type only as its map key, so the key is copied
			// into the Agreement. setAgreement and the DOB age check read that field.
			for (AgreementType key : newValue.keySet())
				newValue.get(key).type = key;

			setAgreements(newValue);
			sendUpdate();
		}
	};
	private final ServerCallbackGson onProfileLoaded = new ServerCallbackGson()
	{
		@Override public void run()
		{
			profileLoaded = true;
			// If the reply yields a null profile, hasProfile stays false and isComplete stays
			// false, even though the profile counts as loaded.
			final Profile newValue = getGson(Profile.class, "profile");
			setProfile(newValue);
			sendUpdate();
		}
	};
	private final Runnable taskUpdate = new Runnable()
	{
		@Override public void run()
		{
			update();
		}
	};

	public Setup(Cm cm)
	{
		this.cm = cm;
		app = cm.getApplication();
	}

	public void init()
	{
		if (initialised)
			return;
		initialised = true;

		keyTaskUpdate = Task.add(taskUpdate, UPDATE_INTERVAL, -1, true);
	}

	public void destroy()
	{
		Task.remove(keyTaskUpdate);
		keyTaskUpdate = 0;
	}

	public void update()
	{
		// The two requests are independent, and nothing here waits for the first before sending
		// the second.
		Server.addTask(cm.createRequest("agreement"), onAgreementsLoaded);
		Server.addTask(cm.createRequest("profile"), onProfileLoaded);
	}

	private boolean isProfileLoaded()
	{
		return profileLoaded;
	}

	public boolean isComplete()
	{
		return isLoaded() && profile != null && haveAllPermissions() && allAgreementsDone();
	}

	public boolean isLoaded()
	{
		return isProfileLoaded() && areAgreementsLoaded();
	}

	/**
	 * An agreements map that has not arrived yet, or a type missing from it, counts as not done.
	 */
	boolean agreementNotDone(AgreementType type)
	{
		return agreements == null || agreements.get(type) == null || agreements.get(type).notDone();
	}

	/**
	 * This needs the agreements map from a reply. Before one has arrived, agreements is null.
	 */
	void setAgreement(Agreement agreement)
	{
		agreements.put(agreement.type, agreement);
	}

	void setProfile(Profile profile)
	{
		this.profile = profile;
	}

	boolean haveAllPermissions()
	{
		return ContextCompat.checkSelfPermission(app, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * A new Agreement is not stored; it only reaches the map through setAgreement.
	 */
	Agreement getOrCreateAgreement(AgreementType type)
	{
		if (agreements == null || agreements.get(type) == null)
			return new Agreement(type);
		else
			return agreements.get(type);
	}

	boolean hasProfile()
	{
		return profile != null;
	}

	/**
	 * This returns a copy, so a caller's edits only take effect once they are passed back through
	 * setProfile.
	 */
	Profile getProfile()
	{
		if (hasProfile())
			return profile.cloneProfile();
		else
			return new Profile();
	}

	private boolean areAgreementsLoaded()
	{
		return agreementsLoaded;
	}

	private void setAgreements(HashMap<AgreementType, Agreement> newValue)
	{
		agreements = newValue;
	}

	/**
	 * Nothing is sent until both replies have arrived. After that, every later reply sends the
	 * broadcast again.
	 */
	private void sendUpdate()
	{
		if (isLoaded())
			LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(EVENT_INIT));
	}

	private boolean allAgreementsDone()
	{
		// No agreements received from the server yet
		if (agreements == null)
			return false;

		// Irrelevant types are skipped. For example, when cm.version is not Intermediate, a
		// missing RULES_ROLE_PLAY entry does not block completion.
		for (AgreementType type : AgreementType.values())
			if (!type.irrelevant(cm.version))
			{
				Agreement agreement = agreements.get(type);
				if (agreement == null || agreement.notDone())
					return false;
			}

		return true;
	}
}
