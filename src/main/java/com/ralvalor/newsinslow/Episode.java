/*
 * Represents one numbered episode: its date, a small Info record persisted as JSON in internal
 * storage, the episode metadata (EpisodeJson) cached in a second JSON file, and the downloaded MP3
 * and PDF files in external storage. update() and upgrade() post requests through Server, and
 * onEpisodeLoaded merges each response into the cached metadata. cache() and _cache() queue one
 * DownloadFile per file; those downloads report back through onProgress and onCached, which drive
 * a notification and an optional ProgressBar. Every state change is announced with a local
 * broadcast carrying the episode number. init() must run before removeCache or a completed
 * download, since both write to info.
 */
package com.ralvalor.newsinslow;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralvalor.newsinslow.activities.EpisodeActivity;
import com.ralvalor.newsinslow.application.Languages;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.DownloadFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Episode {
	private static final String TAG = "com.ralvalor.newsinslow.Episode";

	final NisApplication application;
	private final Episodes episodes;

	public int number;
	Date date;
	public boolean unread = false;
	/**
	 * Null until init(); isInit() tests this. loadInfo replaces it with whatever Gson reads, so
	 * the null check there guards the read result.
	 */
	public	Info info;

	/**
	 * Set by _cache; cleared when onCached sees every file finished, or by stopCache.
	 * onEpisodeLoaded reads it to resume caching once metadata arrives.
	 */
	public boolean caching;
	/**
	 * Holds one entry per segment MP3, then one per PDF; each entry's id is its index in progress.
	 */
	private ArrayList<DownloadFile> queue;

	/**
	 * Per-file percent, where 100 means done and -1 means failed. It stays null until the first
	 * _cache, so earlier download callbacks are ignored.
	 */
	private int[] progress;
	/**
	 * Last total percent pushed to the notification; it only ever rises during one caching run.
	 */
	int currentProgress = 0;
	private ProgressBar progressBar;

	/**
	 * A single AsyncTask instance can execute only once, so update() starts it only while it is
	 * still PENDING; after that it never runs again for this Episode.
	 */
	private final Task checkNewerMp3 = new Task(this);

	private NotificationCompat.Builder builder;
	private NotificationManager notifyManager;

	public Episode(Episodes episodes, int number, String date) {
		this.episodes = episodes;
		application = episodes.application;

		setNumber(number);
		setDate(date);
	}

	private void setNumber(int number) {
		this.number = number;
	}

	void setUnread(boolean unread) { this.unread = unread; }

	/**
	 * Parses "yyyyMMdd" (e.g. "20200115" gives 15 Jan 2020) and returns true only when the date
	 * actually changed. Unparsable text keeps the old date and returns false.
	 */
	boolean setDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		try {
			Date parsed = sdf.parse(date);
			if(!parsed.equals(this.date)) {
				this.date = parsed;
				return true;
			} else
				return false;
		} catch(ParseException ex) {
			return false;
		}
	}

	boolean isInit() {
		return info != null;
	}

	void setProgress(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Listeners on the episodes' update action get the episode number under "num" so they can
	 * refresh this episode.
	 */
	private void updateEpisode() {
		Intent intent = new Intent(episodes.getEpisodeEventUpdate());
		intent.putExtra("num", number);
		LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
	}

	/**
	 * Same broadcast plus a "re-cache" flag; it is sent when flashcards appear or a remote MP3
	 * size no longer matches.
	 */
	private void showRecache() {
		Intent intent = new Intent(episodes.getEpisodeEventUpdate());
		intent.putExtra("num", number);
		intent.putExtra("re-cache", true);
		LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
	}

	/**
	 * Starts from a default Info, which stays in place if no saved file exists or the read fails.
	 */
	void init() {
		info = new Info();
		caching = false;

		loadInfo();
	}

	/**
	 * For number 42 this gives "_info-42.v2.ser"; callers prepend constants.PROGRAMME.
	 */
	String getCachePath() {
		return "_info-" + this.number + ".v2.ser";
	}

	/**
	 * In Normal mode the expiry flag is recomputed and written straight back, so the file always
	 * reflects the latest check. An I/O or parse error returns early and leaves info unchanged.
	 */
	void loadInfo() {
		String fileName = application.constants.PROGRAMME + getCachePath();
		File internalDir = application.getFilesDir();
		File path = new File(internalDir, fileName);
		if(!path.exists())
			return;

		Gson gson = Utilities.getGsonBuilder().create();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			info = gson.fromJson(reader, Info.class);
		} catch(IOException | JsonParseException ignored) { return; }

		if(info != null) {
			if (application.getMode() == NisApplication.Mode.Normal) {
				info.expired = hasCacheExpired();
				saveInfo();
			}
		}
	}

	/**
	 * Unlike the info file, this name starts with getPrefix() and not PROGRAMME. A missing or
	 * unreadable file yields null.
	 */
	private EpisodeJson loadData() {
		String fileName = getPrefix() + "episode_" + this.number + ".v2.cache";
		File internalDir = application.getFilesDir();
		File path = new File(internalDir, fileName);
		if(!path.exists())
			return null;

		Gson gson = Utilities.getGsonBuilder().create();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			return gson.fromJson(reader, EpisodeJson.class);
		} catch (IOException | JsonParseException ignored) {
			return null;
		}
	}

	/**
	 * Until the episode is fully cached, callers see only the first raw segment (whatever its
	 * language tag), acting as a preview. A cached copy is returned whole.
	 */
	public EpisodeJson loadDataPublic() {
		EpisodeJson json = loadData();
		if((json == null) || isCached() || (json.segments.length <= 0))
			return json;

		EpisodeJson.Segment first = json.segments[0];

		EpisodeJson.Segment[] segments_ = new EpisodeJson.Segment[1];
		json.segments = segments_;

		json.segments[0] = first;

		return json;
	}

	/**
	 * Overwrites the info file; write errors are dropped silently.
	 */
	public void saveInfo() {
		String fileName = application.constants.PROGRAMME + getCachePath();
		File internalDir =  application.getFilesDir();
		File path = new File(internalDir, fileName);

		Gson gson = Utilities.getGsonBuilder().create();
		try {
			FileOutputStream fos = new FileOutputStream(path);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			gson.toJson(info, writer);
			writer.close();
		} catch (IOException ignored) {}
	}

	/**
	 * Null or empty metadata is refused, so a bad response never wipes the cache. The update
	 * broadcast goes out even if the write itself failed.
	 */
	private void saveData(EpisodeJson json) {
		if ((json == null) || (json.segments == null) || (json.segments.length == 0))
			return;

		String fileName = getPrefix() + "episode_" + this.number + ".v2.cache";
		File internalDir = application.getFilesDir();
		File path = new File(internalDir, fileName);

		Gson gson = Utilities.getGsonBuilder().create();
		try {
			FileOutputStream fos = new FileOutputStream(path);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			gson.toJson(json, writer);
			writer.close();
		} catch (IOException ignored) {}

		updateEpisode();
	}

	/**
	 * True only when every segment MP3 for the current language exists and, if flashcards are
	 * enabled, the PDF for every language code (or the single PDF) exists. Missing metadata counts
	 * as not cached.
	 */
	public boolean isCached() {
		EpisodeJson json = loadData();
		if(json == null)
			return false;

		for(EpisodeJson.Segment segment : json.getSegments()) {
			if(!localMp3(segment.getSegment()).exists())
				return false;
		}

		String pdfUrl = webPdf();
		if(pdfUrl != null && json.flashcard) {
			if (Languages.hasLanguages()) {
				for(String lang : Languages.getCodes()) {
					if (!localPdf(lang).exists()) return false;
				}
			} else {
				return localPdf().exists();
			}
		}

		return true;
	}

	/**
	 * Sends the episode and upgrade level without credentials. onFail runs with no network or no
	 * response; otherwise the response is merged and onDone runs, even if the parsed body was
	 * null.
	 */
	void upgrade(String upgradeLevel, Runnable onDone, Runnable onFail) {
		if(!Utilities.hasNetwork(application)) {
			onFail.run();
			return;
		}

		HttpTaskDesc desc = new HttpTaskDesc(application.constants.getApp(getUpdateUrl()));
		desc.addParameter("episode", String.valueOf(number));
		desc.addParameter("upgrade_level", upgradeLevel);
		Server.addTask(desc, new ServerCallbackGson() {
			@Override
			public void run() {
				if(response == null)
					onFail.run();
				else {
					onEpisodeLoaded(getGson(EpisodeJson.class));
					onDone.run();
				}
			}
		});
	}

	/**
	 * Offline mode or no network does nothing. Other non-Normal modes fetch only when no metadata
	 * is cached, while Normal mode always refetches with the user's credentials. A fully cached
	 * episode also gets its background MP3 size check.
	 */
	public void update() {
		if(!Utilities.hasNetwork(application))
			return;

		if(application.getMode() == NisApplication.Mode.Offline)
			return;

		EpisodeJson json = loadData();

		if((application.getMode() != NisApplication.Mode.Normal) && (json != null))
			return;

		ServerCallbackGson callback = new ServerCallbackGson() {
			private final String TAG = "EpisodeCallback";

			@Override
			public void run() {
				if(response != null)
					onEpisodeLoaded(getGson(EpisodeJson.class));
			}
		};

		HttpTaskDesc desc = new HttpTaskDesc(application.constants.getApp(getUpdateUrl()));
		if(application.getMode() == NisApplication.Mode.Normal) {
			desc.addParameter("username", application.user.getUsername());
			desc.addParameter("password", application.user.getPassword());
		}

		desc.addParameter("episode", "" + number);
		Server.addTask(desc, callback);

		if(isCached()) {
			if(checkNewerMp3.getStatus() == AsyncTask.Status.PENDING)
				checkNewerMp3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * With no cache, or with a different segment count, the response replaces the cache wholesale
	 * and any pending caching restarts. Otherwise fields are merged by index, and the file is
	 * rewritten only if something changed.
	 */
	private void onEpisodeLoaded(EpisodeJson json) {
		EpisodeJson cached = loadData();
		if((json == null) || (json.segments == null))
			return;

		if((cached == null) || (cached.segments.length != json.segments.length)) {
			saveData(json);
			if(caching)
				_cache();
			return;
		}

		boolean flashcardChange = cached.flashcard != json.flashcard;
		boolean flashcardAdded = flashcardChange && json.flashcard;

		boolean changed = flashcardChange;
		cached.flashcard = json.flashcard;
		for(int i=0; i<cached.segments.length; i++) {
			// A title change counts only when the new title is non-null.
			if((cached.segments[i].title == null) || (!cached.segments[i].title.equals(json.segments[i].title))) {
				cached.segments[i].title = json.segments[i].title;
				changed = changed || cached.segments[i].title != null;
			}
			if(cached.segments[i].ft != json.segments[i].ft) {
				cached.segments[i].ft = json.segments[i].ft;
				changed = true;
			}
			// Full text is never overwritten by cut-off text. If the cached copy is cut off and
			// the response is full, it is taken and counts as a change. If the cached copy is full
			// and the response is cut off, the segment is skipped.
			if(cached.segments[i].cutoff || !json.segments[i].cutoff) {
				if(cached.segments[i].cutoff && !json.segments[i].cutoff) {
					changed = true;
				}
				if((cached.segments[i].story == null) || (!cached.segments[i].story.equals(json.segments[i].story))){
					cached.segments[i].story = json.segments[i].story;
					changed = changed || cached.segments[i].story != null;
				}
				if((cached.segments[i].transcript == null) || (!cached.segments[i].transcript.equals(json.segments[i].transcript))){
					cached.segments[i].transcript = json.segments[i].transcript;
					changed = changed || cached.segments[i].transcript != null;
				}

				cached.segments[i].cutoff = json.segments[i].cutoff;
			}
		}

		if(changed) {
			saveData(cached);
			// Newly enabled flashcards mean the PDFs are missing, so the user is offered a
			// re-cache.
			if(flashcardAdded)
				showRecache();
		}
	}

	/**
	 * Maps "intro" to "news0" and "news-N" to "news(N+1)", e.g. "news-2" becomes "news3". A
	 * non-numeric suffix throws NumberFormatException. For episode 42 and segment "news3" the
	 * result is PROGRAMME + prefix + "42_news3.mp3" under external storage.
	 */
	File localMp3(String segment) {
		if(segment.equals("intro"))
			segment = "news0";
		if(segment.startsWith("news-"))
			segment = "news" + (Integer.valueOf(segment.substring(5)) + 1);
		String path = application.constants.PROGRAMME + getPrefix() + number + "_" + segment + ".mp3";
		File externalDir = Utilities.getStorage(application);
		return new File(externalDir, path);
	}

	@SuppressWarnings("WeakerAccess")
	public File localPdf() {
		return localPdf(Languages.getLanguage());
	}

	/**
	 * A null language adds no suffix; for episode 42 and "es" the name is PROGRAMME + prefix +
	 * "42-es.pdf".
	 */
	private File localPdf(String lang) {
		String path = application.constants.PROGRAMME + getPrefix() + number + (lang != null ? "-" + lang : "") + ".pdf";
		File externalDir = Utilities.getStorage(application);
		return new File(externalDir, path);
	}

	/**
	 * Uses the same segment mapping as localMp3, but the remote name separates number and segment
	 * with "-". The date is formatted and lowercased, e.g. 15 Jan 2020 gives "2020/jan1520".
	 */
	public String webMp3(String segment) {
		if(segment.startsWith("news-"))
			segment = "news" + (Integer.valueOf(segment.substring(5)) + 1);
		if(segment.equals("intro"))
			segment = "news0";
		SimpleDateFormat sdf = new SimpleDateFormat("y/MMMddyy", Locale.US);
		return application.constants.AUDIO + sdf.format(date).toLowerCase(Locale.US) + "/" +
				application.constants.PROGRAMME + number + "-" + segment + ".mp3";
	}

	public String webPdf() {
		return webPdf(Languages.getPosition() - 1);
	}

	/**
	 * Position -1 omits switch_lang; _cache passes 0, 1, … in the order of Languages.getCodes().
	 */
	private String webPdf(int position) {
		if(position != -1)
			return application.constants.SERVER + "download/" + number + "/free-flashcards/?switch_lang=" + position;
		else
			return application.constants.SERVER + "download/" + number + "/free-flashcards/";
	}

	/**
	 * Persisted per episode; expired is reset to false after a successful cache or a removal.
	 */
	public static class Info {
		public int transcript = 0;
		public int time = 0;
		public boolean expired = false;
	}

	/**
	 * Raw segment names may carry a two-letter language tag before '#', e.g. "es#news-1".
	 */
	public static class EpisodeJson {
		private Segment[] segments;

		public  boolean flashcard = false;

		public ArrayList<Segment> getSegments() {
			return getSegments(Languages.getLanguage());
		}

		/**
		 * A null language keeps only untagged segments; a given language keeps only segments
		 * tagged with it and drops untagged ones. With "es", "es#intro" is kept while "fr#intro"
		 * and "intro" are dropped. Names shorter than three characters throw.
		 */
		private ArrayList<Segment> getSegments(String language) {
			ArrayList<Segment> segments1 = new ArrayList<>();

			for(Segment segment : segments) {
				if(language == null && segment.segment.charAt(2) != '#') {
					segments1.add(segment);
					continue;
				}

				if(segment.segment.charAt(2) == '#')
					if(segment.segment.substring(0, 2).equals(language))
						segments1.add(segment);
			}

			return segments1;
		}

		public static class Segment {
			private String segment;

			public String story;
			public String transcript;
			public String title;
			public boolean cutoff = false;
			public boolean ft = false;

			/**
			 * Strips the language tag: "es#news-1" gives "news-1".
			 */
			public String getSegment() {
				return segment.charAt(2) == '#' ? segment.substring(3) : segment;
			}
		}
	}

	/**
	 * Compares each local MP3 with the remote Content-Length and returns 1 when any differs by
	 * more than 1024 bytes. For example, remote 5,000,000 against local 4,990,000 differs by
	 * 10,000, giving 1. Remote sizes of 1024 or less (including unknown, -1) are ignored. A
	 * missing local file, missing metadata or any exception gives 0.
	 */
	private static class Task extends AsyncTask<Void, Void, Integer> {
		private final Episode episode;

		Task(Episode episode) {
			this.episode = episode;
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			EpisodeJson json = episode.loadData();
			if(json == null)
				return 0;

			File file;
			try {
				for (EpisodeJson.Segment segment : json.getSegments()) {
					file = episode.localMp3(segment.getSegment());
					if (!file.exists())
						return 0;

					URL url = new URL(episode.webMp3(segment.getSegment()));
					URLConnection connection = url.openConnection();
					connection.connect();

					int size = connection.getContentLength();
					if(size > 1024) {
						if ((Math.abs((int) file.length() - size)) > 1024) {
							return 1;
						}
					}
				}
			} catch (Exception ignored) {}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer status) {
			// Runs on the main thread and prompts a re-cache when a size mismatch was found.
			if(status != 0) {
				episode.showRecache();
				episode.updateEpisode();
			}
		}
	}

	String getUpdateUrl() {
		return "v2/episode";
	}

	String getPrefix() {
		return "";
	}

	/**
	 * In this class expiry is never reported, so loadInfo stores expired=false in Normal mode.
	 */
	boolean hasCacheExpired() {
		return hasCacheExpired("audio");
	}

	boolean hasCacheExpired(String linkType) {
		return false;
	}

	public boolean cacheWillExpire() {
		return cacheWillExpire("audio");
	}

	boolean cacheWillExpire(String linkType) {
		return false;
	}

	boolean withinSubscription() {
		return withinSubscription("audio");
	}

	/**
	 * In this class every episode is within subscription, so cache() goes straight to _cache().
	 */
	boolean withinSubscription(String linkType) {
		return true;
	}

	/**
	 * Outside the subscription range it asks first through a dialog, which needs a context able to
	 * show one.
	 */
	public void cache(Context context) {
		if(!withinSubscription()) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle("Cache may expire");
			dialog.setMessage("This episode is outside of your subscription date range(s). " +
					"You can cache it and then access it offline only during your active subscription");
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cache",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_cache();
						}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
			});
			dialog.show();
		} else {
			_cache();
		}
	}

	/**
	 * Works only in Normal mode with a network. Without metadata it sets caching and calls
	 * update(); the response then reaches onEpisodeLoaded, which calls _cache again.
	 */
	private void _cache() {
		if(application.getMode() != NisApplication.Mode.Normal)
			return;

		if(!Utilities.hasNetwork(application))
			return;

		EpisodeJson json = loadData();
		caching = true;
		if(json == null || json.getSegments().size() <= 0) {
			update();
			return;
		}

		Toast.makeText(application, "Starting Download", Toast.LENGTH_SHORT).show();

		queue = new ArrayList<>();

		int ix = 0;
		for(int i=0; i<json.getSegments().size(); i++) {
			String segment = json.getSegments().get(i).getSegment();
			// Download ids follow queue order. With 3 segments and 2 language codes, the MP3s get
			// ids 0 to 2, the PDFs get 3 and 4, and progress has length 5.
			DownloadFile file = new DownloadFile(i, webMp3(segment), localMp3(segment));
			file.setDelegate(this);
			queue.add(file);
			ix++;
		}

		String pdfUrl = webPdf();
		if(pdfUrl != null && json.flashcard) {
			if(Languages.hasLanguages()) {
				int i = 0;
				for(String lang : Languages.getCodes()) {
					DownloadFile file = new DownloadFile(ix, webPdf(i), localPdf(lang));
					file.setDelegate(this);
					queue.add(file);
					ix++; i++;
				}
			} else {
				DownloadFile file = new DownloadFile(ix, webPdf(), localPdf());
				file.setDelegate(this);
				queue.add(file);
				ix++;
			}
		}

		progress = new int[ix];
		currentProgress = 0;
		for(int i=0; i<ix; i++)
			progress[i] = 0;

		notifyManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);

		builder = new NotificationCompat.Builder(application, "notification_channel");
		builder.setContentTitle("Episode #" + number)
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.notification);

		// Tapping the notification opens EpisodeActivity for this number. NEW_TASK is required
		// because the intent starts from the application context.
		Intent intent1 = getEpisodeActivity();
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.putExtra("number", number);
		PendingIntent contentIntent = PendingIntent.getActivity(application, 0, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);

		// Started only now, since onProgress and onCached need progress, builder and notifyManager.
		for(DownloadFile file : queue)
			file.start();

		updateEpisode();
	}

	/**
	 * Stops and discards all downloads, cancels the notification (whose id is the episode number)
	 * and deletes whatever files were already written.
	 */
	void stopCache() {
		if(queue != null) {
			for (DownloadFile file : queue)
				file.stop();
			queue.clear();
		}

		NotificationManager notificationManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationManager != null)
			notificationManager.cancel(number);

		caching = false;
		updateEpisode();
		removeCache();
	}

	Intent getEpisodeActivity() {
		return new Intent(application, EpisodeActivity.class);
	}

	/**
	 * The total is the integer average over all files; failed entries count as -1. With 100, 50
	 * and 0 the total is 50. The notification is updated only when the total is a multiple of 5
	 * and higher than before. The ProgressBar is changed through a main-looper Handler because
	 * this may be called off the main thread.
	 */
	public void onProgress(int id, int percent) {
		if(progress == null)
			return;

		progress[id] = percent;

		int total = 0;
		for (int progres : progress) total += progres;

		total /= progress.length;

		if((total % 5) == 0) {
			if(total <=  currentProgress)
				return;

			currentProgress = total;

			builder.setProgress(100, total, false);

			if(progressBar != null) {
				Handler handler = new Handler(application.getMainLooper());
				final int p = total;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(progressBar != null) {
							progressBar.setVisibility(View.VISIBLE);
							progressBar.setProgress(p);
						}
					}
				});
			}

			Notification notification = builder.build();
			notifyManager.notify(number, notification);
		}
	}

	/**
	 * Returns until every entry is 100 or -1, so only the last completion finishes the run. Then
	 * caching ends, the bar hides and the notification is cancelled. Success clears info.expired
	 * and saves; any failure shows a toast instead.
	 */
	public void onCached(int id, boolean success) {
		if(progress == null)
			return;

		progress[id] = success ? 100 : -1;

		boolean failed = false;
		for (int progres : progress) {
			if (progres != 100 && progres != -1)
				return;

			if (progres == -1)
				failed = true;
		}

		caching = false;
		if(progressBar != null) {
			Handler handler = new Handler(application.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
					updateEpisode();
				}
			});
		} else
			updateEpisode();
		notifyManager.cancel(number);

		if (!failed) {
			info.expired = false;
			saveInfo();
		} else
			Toast.makeText(application, "Caching failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the MP3s of the current language's segments and the PDFs for every language code. It
	 * broadcasts only when every deletion succeeded. Without metadata it returns before touching
	 * info.
	 */
	public void removeCache() {
		EpisodeJson json = loadData();
		if(json == null || json.getSegments().size() <= 0)
			return;

		boolean result = true;

		info.expired = false;
		saveInfo();

		for (EpisodeJson.Segment segment_ : json.getSegments()) {
			String segment = segment_.getSegment();
			if (localMp3(segment).exists()) {
				if (!localMp3(segment).delete())
					result = false;
			}
		}

		if (Languages.hasLanguages()) {
			for (String lang : Languages.getCodes()) {
				if (localPdf(lang).exists() && !localPdf(lang).delete())
					result = false;
			}
		} else if (localPdf().exists()) {
			if (!localPdf().delete())
				result = false;
		}

		if(result)
			updateEpisode();
	}
}
