/*
 * Runs one connection to the cm service for the application. It creates the offers, schedule,
 * setup and avatar helpers. It then chains a token request, a token check and a socket start, with
 * each step waiting on the previous server callback. Once the socket reports ready, onPusherInit
 * starts the helpers. Each state change updates the offers and broadcasts EVENT_UPDATE locally,
 * and callbacks check that this instance is still the application's current one, so a replaced
 * instance stops reacting.
 */
package com.ralvalor.newsinslow.cm;

import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.perform.TwilioService;
import com.ralvalor.newsinslow.cm.profile.Setup;
import com.ralvalor.newsinslow.cm.schedule.Schedule;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cm
{
	// definitions start
	static class JsonToken
	{
		/**
		 * Holds the token as the token request returns it; it becomes the active token only after
		 * checkAuth accepts it.
		 */
		String token;
		transient String source;

		JsonToken(String token)
		{
			this.token = token;
		}
	}

	public enum Version
	{
		/**
		 * Each version names the app path its token is requested from.
		 */
		Intermediate("token/main"),
		Advanced("token/advanced");

		final String url;

		Version(String url)
		{
			this.url = url;
		}
	}

	public static final String EVENT_UPDATE = "cm-update-event";

	/** enum of flow states to provide a better feedback */
	public enum State
	{
		/**
		 * desc is the readable text returned by getDesc.
		 */
		RequestingToken("Requesting Token..."),
		CheckingAuth("Authenticating..."),
		ConnectingPusher("Connecting..."),
		Connected("Online"),
		Disconnected("Disconnected"),
		Error("Unable to connect");

		final String desc;

		State(String desc)
		{
			this.desc = desc;
		}

		public String getDesc()
		{
			return desc;
		}
	}
	// definitions end

	// members
	public final Version version;
	private final NisApplication application;
	private int offerTimeout;

	private String token;
	private String source;

	/**
	 * Null until the first setState, and updated on each state change before the broadcast.
	 */
	public State connectionState = null;

	// other instances / services
	Offers offers;
	Schedule schedule;
	Setup setup;
	PusherSocket pusher;
	Avatar avatar;

	private TwilioService twilio = null;

	private static final String TAG = "com.ralvalor.newsinslow.cm.Cm";

	Cm(NisApplication application)
	{
		this.application = application;
		version = application.cmVersion;
	}

	/**
	 * offers must exist before requestToken runs, because its first setState writes to offers.
	 */
	void initialise()
	{
		offers = new Offers(this);
		schedule = new Schedule(this);
		setup = new Setup(this);
		avatar = new Avatar(this);
		requestToken();
	}

	/**
	 * Each helper is stopped and then cleared, so a second call finds nothing left to stop.
	 */
	void destroy()
	{
		if (offers != null)
		{
			offers.destroy();
			offers = null;
		}
		if (schedule != null)
		{
			schedule.destroy();
			schedule = null;
		}
		if (setup != null)
		{
			setup.destroy();
			setup = null;
		}
		if (pusher != null)
		{
			pusher.stop();
			pusher = null;
		}
		if (avatar != null)
		{
			avatar.destroy();
			avatar = null;
		}
		destroyTwilio();
	}

	/**
	 * Created on first use and kept until destroyTwilio or destroy.
	 */
	public TwilioService getTwilio()
	{
		if (twilio == null) {
			twilio = new TwilioService(this);
		}
		return twilio;
	}

	public void destroyTwilio()
	{
		if (twilio != null) {
			twilio.destroy();
			twilio = null;
		}
	}

	public NisApplication getApplication()
	{
		return application;
	}

	public int getOfferCount()
	{
		return offers == null ? 0 : offers.getOfferCount();
	}

	/**
	 * Carries the token accepted by checkAuth, which is still null before authentication has
	 * finished.
	 */
	public HttpTaskDesc createRequest(String type)
	{
		HttpTaskDesc desc = new HttpTaskDesc(application.constants.getCm(type));
		desc.setToken(token);
		return desc;
	}

	/**
	 * Returns __guest__ when not logged in. Otherwise it reads the name from the token body,
	 * falling back to the stored username when there is no token or no username field.
	 */
	public String getUsername()
	{
		if (!application.user.isLoggedIn()) return "__guest__";

		if (token != null)
		{
			// For a token h.b.s, the first alternative removes h. and the second removes .s,
			// leaving b.
			String encodedBody = token.replaceAll("^.+?\\.|\\..+$", "");		// get the second part of the token, which is the body
			byte[] decodedBytes = Base64.decode(encodedBody, Base64.DEFAULT);
			Pattern regex = Pattern.compile("\"username\":\"(.*?)\"");
			Matcher matcher = regex.matcher(new String(decodedBytes));

			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return application.user.getUsername();
	}

	public Offers getOffers() { return offers; }
	public Offer getActiveOffer() { return offers != null ? offers.getActiveOffer() : null; }
	/**
	 * Returns null while the schedule has no session.
	 */
	public Schedule getSchedule() { return schedule.hasSession() ? schedule: null; }
	public Setup getSetup() { return setup; }
	/**
	 * Both addresses are looked up, but only the one for this version is returned.
	 */
	public String getUrl(String type) {
		String interm = application.constants.getIntServer(type);
		String adv = application.constants.getAdvServer(type);
		if (version == Version.Intermediate) {
			return interm;
		}  else {
			return adv;
		}
	}
	public Avatar getAvatar() { return avatar; }
	public PusherSocket getPusher() { return pusher; }
	String getToken() { return token; }
	String getSource() { return source; }
	int getOfferTimeout() { return offerTimeout; }

	void setOfferTimeout(int offerTimeout)
	{
		this.offerTimeout = offerTimeout;
	}

	/**
	 * Any state other than Connected stamps the time the connection was lost and tells offers the
	 * handshake failed. Connected asks offers to update.
	 */
	void setState(State state)
	{
		if (iAmGoner()) return;
		if (state != State.Connected)
		{
			offers.lostConnection = new Date();
			offers.notifyHandshake(false);
		}
		else
		{
			offers.update(false);
		}
		connectionState = state;
		sendUpdate();
	}

	void onPusherInit()
	{
		if (iAmGoner()) return;
		offers.initialise();
		schedule.init();
		setup.init();
	}

	/**
	 * The message is not used; any error ends in State.Error.
	 */
	void onError(String error)
	{
		if (application.cm != this) return;
		setState(State.Error);
	}

	/**
	 * True once the application holds a different Cm or none at all.
	 */
	private boolean iAmGoner()
	{
		return application.cm != this;
	}

	private void sendUpdate()
	{
		if (iAmGoner()) return;
		LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(EVENT_UPDATE));
	}

	private void requestToken()
	{
		setState(State.RequestingToken);
		HttpTaskDesc request = new HttpTaskDesc(application.constants.getApp(version.url));
		// Credentials are sent only in Normal mode; other modes request the token without them.
		if (application.getMode() == NisApplication.Mode.Normal)
		{
			request.addParameter("username", application.user.getUsername());
			request.addParameter("password", application.user.getPassword());
		}
		Server.addTask(request, new ServerCallbackGson()
		{
			@Override
			public void run()
			{
				if (iAmGoner()) return;
				// A response that does not parse as a token ends in State.Error through onError.
				JsonToken jsonToken = getGson(JsonToken.class);
				if (jsonToken != null)
				{
					checkAuth(jsonToken.token);
					source = jsonToken.source;
				}
				else onError("Invalid Token");
			}
		});
	}

	private void checkAuth(final String userToken)
	{
		setState(State.CheckingAuth);
		HttpTaskDesc request = new HttpTaskDesc(application.constants.getCm("checkAuth"));
		request.setToken(userToken);
		Server.addTask(request, new ServerCallbackGson()
		{
			@Override
			public void run()
			{
				if (iAmGoner()) return;
				String key = getGson(String.class, "pusherKey");
				if (key != null)
				{
					// The token is adopted only here, after the server has returned a socket key
					// for it.
					token = userToken;
					startPusher(key);
				}
				else onError("Could not authenticate the token");
			}
		});
	}

	/**
	 * This is the last step of the connect chain: the key from checkAuth configures the new socket
	 * before init starts it.
	 */
	private void startPusher(String key)
	{
		setState(State.ConnectingPusher);
		pusher = new PusherSocket(this, key);
		pusher.init();
	}
}
