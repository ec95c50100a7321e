/*
 * Streams a remote file to disk on a background AsyncTask and reports progress and completion to
 * an Episode. start queues the inner Task on the shared thread pool. The Task copies the body in
 * 1024-byte chunks to a sibling .tmp file and calls onProgress with a percentage, and
 * onPostExecute maps its result to onCached. stop sets a flag checked between chunks and cancels
 * the task. setDelegate must be called before start because both the start path and the Task use
 * the delegate.
 */
package com.ralvalor.newsinslow.tasks;

import android.os.AsyncTask;

import com.ralvalor.newsinslow.Episode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.RejectedExecutionException;

/**
 * Downloads link into file through a temporary ".tmp" file and reports progress and the
 * result to the delegate.
 */
public class DownloadFile {
	private final static String TAG = DownloadFile.class.getName();

	private final File file;
	private final String link;
	private Episode delegate;
	private final int id;
	private boolean stop = false;
	private final DownloadFile.Task download = new DownloadFile.Task(this);

	public DownloadFile(int id, String link, File file) {
		this.id = id;
		this.link = link;
		this.file = file;
	}

	public void setDelegate(Episode delegate) {
		this.delegate = delegate;
	}

	public void start() {
		try {
			download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (RejectedExecutionException e) {
			delegate.onCached(id, false);
		}
	}

	public void stop() {
		stop = true;
		download.cancel(true);
	}

	private static class Task extends AsyncTask<Void, Integer, Integer> {
		private final DownloadFile download;

		Task(DownloadFile download) {
			this.download = download;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			long total = 0;
			int count;
			int length;

			try {
				URL url = new URL(download.link);
				URLConnection connection = url.openConnection();
				// This connection is used only to learn the length; the bytes come from a second
				// request opened by url.openStream.
				connection.connect();
				length = connection.getContentLength();


				InputStream input = new BufferedInputStream(url.openStream());
				File resultFile = download.file;
				File fileTemp = new File(download.file.getAbsolutePath()+".tmp");
				OutputStream output = new FileOutputStream(fileTemp);

				byte data[] = new byte[1024];
				while ((count = input.read(data)) != -1) {
					// Breaking here leaves the partial .tmp file in place and skips the rename
					// below.
					if(download.stop) break;

					total += count;
					// For example 512000 of 1024000 bytes gives 50; a value of 0 is not reported, nor
					// the negative one that a missing length gives.
					int progress = (int)(((double)total / (double)length) * 100);
					if (progress > 0) {
						download.delegate.onProgress(download.id, progress);
					}
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				if(!download.stop) {
					// An earlier copy is replaced only once the new one is complete.
					if (resultFile.exists()) {
						resultFile.delete();
					}
					fileTemp.renameTo(resultFile);
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result == 0) {
				download.delegate.onCached(download.id, false);
			} else if (result == -1) {
				download.delegate.onCached(download.id, false);
			} else {
				download.delegate.onCached(download.id, true);
			}
		}
	}
}
