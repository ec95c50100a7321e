/*
 * Maps user emails to avatar picture numbers fetched from the server and builds the picture
 * addresses from them. The constructor registers a repeating task that GETs the avatar list. When
 * the response parses as a name-to-number map, it replaces the whole table, and destroy
 * unregisters the task. Keys and lookups both pass through clearUtf, so matching ignores accents,
 * case and outer spaces, and unknown emails fall back to picture 0.
 */
package com.ralvalor.newsinslow.cm;

import com.google.gson.reflect.TypeToken;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.Task;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class Avatar
{
	private final Cm cm;
	private final HashMap<String, Integer> avatarIndices = new HashMap<>();
	private int keyUpdate;

	Avatar(Cm cm)
	{
		this.cm = cm;
		// The handle returned by Task.add is kept so that destroy can remove the same task.
		keyUpdate = Task.add(new Runnable()
		{
			@Override
			public void run()
			{
				final NisApplication application = cm.getApplication();
				final HttpTaskDesc desc = new HttpTaskDesc(application.constants.SERVER + "ajax/avatars");
				desc.setMethod("GET");
				Server.addTask(desc, new ServerCallbackGson()
				{
					@Override
					public void run()
					{
						HashMap<String, Integer> map = (HashMap<String, Integer>) getGson(new TypeToken<HashMap<String, Integer>>(){}.getType());
						if (map != null) setAvatars(map);
					}
				});
			}
		}, 7200 * 1000, -1, true);
	}

	void destroy()
	{
		Task.remove(keyUpdate);
		keyUpdate = 0;
	}

	public String getUrl()
	{
		return getUrl(0, "big");
	}

	public String getUrl(String email)
	{
		Integer index = avatarIndices.get(clearUtf(email));
		if (index != null) return getUrl(index, "big");
		else return getUrl(0, "big");
	}

	public String getSmallUrl(String email)
	{
		Integer index = avatarIndices.get(clearUtf(email));
		if (index != null) return getUrl(index, "small");
		else return getUrl(0, "small");
	}

	private String getUrl(int index, String folder)
	{
		NisApplication application = cm.getApplication();
		// Index 3 in folder small gives shared/src/images/cm/avatars/small/avatar3-small.png.
		String path = String.format(Locale.US, "shared/src/images/cm/avatars/%s/avatar%d-%s.png", folder, index, folder);
		return root(application.constants.SERVER) + path;
	}

	private void setAvatars(HashMap<String, Integer> map)
	{
		// Clearing first means names dropped from the server's list lose their picture instead of
		// keeping an old one.
		avatarIndices.clear();
		for (String key : map.keySet())
			avatarIndices.put(clearUtf(key), map.get(key));
	}

	private static String clearUtf(String name)
	{
		if (name == null)
			return "";
		return StringUtils.stripAccents(name).trim().toLowerCase();
	}

	private static String root(String url)
	{
		// Drops a /latino/ path segment, so avatars come from the root of the server address.
		return url.replace("/latino/", "/");
	}
}
