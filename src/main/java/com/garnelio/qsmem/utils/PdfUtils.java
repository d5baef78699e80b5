/*
 * Downloads a PDF into a pdf folder under the app's cache directory and reports the file through
 * OnLoadingListener. tryDownloadingPDF derives the local file name from the URL and hands back an
 * existing file when enable is false. Otherwise it deletes that file and starts downloadFile on a
 * new thread. Download callbacks run on that background thread, while a reused file is reported on
 * the caller's thread. Set the listener before calling, because an existing file is only reused or
 * deleted when a listener is present.
 */
package com.garnelio.qsmem.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.project.util.http.HttpClientUtil;
import com.qsproject.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class PdfUtils {
	private OnLoadingListener listener;

	public void setOnLoadingListener(OnLoadingListener listener) {
		this.listener = listener;
	}

	public void tryDownloadingPDF(final Context context, final String pdfURL, final boolean enable) {
		File folderPath = getFolderPath(context);

		// When no cache directory can be resolved, nothing happens and no callback fires.
		if (folderPath != null) {
			if (!folderPath.exists()) {
				folderPath.mkdirs();
			}

			File localfile = new File(folderPath, getPdfName(pdfURL));

			// With enable true an existing file is deleted and fetched again; with enable false it
			// is returned without a network call.
			if (localfile.exists() && listener != null) {
				if (!enable) {
					listener.onFished(localfile);
					return;
				}

				localfile.delete();
			}

			downloadFile(localfile, pdfURL);
		}
	}

	private void downloadFile(final File file, final String pdfURL) {
		final HttpClientUtil client = new HttpClientUtil(null);

		Thread thread = new Thread() {

			@Override
			public void run() {
				HttpURLConnection urlconnection = null;
				InputStream inputstream = null;
				BufferedReader reader = null;
				OutputStream output = null;
				BufferedWriter writer = null;

				try {
					URL url = new URL(pdfURL);

					if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
						urlconnection = (HttpsURLConnection) url.openConnection();
					} else {
						urlconnection = (HttpURLConnection) url.openConnection();
					}

					urlconnection.setReadTimeout(60000);
					urlconnection.setConnectTimeout(60000);
					urlconnection.setRequestMethod("GET");
					urlconnection.connect();

					// An interrupt noticed after connecting is thrown into the catch below, which
					// deletes any partial file and reports onError.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}

					// client.state decides from the HTTP status whether the body is saved; a
					// rejected status reports onError and leaves the file untouched.
					if (client.state(urlconnection.getResponseCode())) {
						inputstream = urlconnection.getInputStream();
						FileOutputStream fileOutput = new FileOutputStream(file);
						output = fileOutput;
						// The body is copied in 65535-byte chunks until read returns no more data;
						// onFished fires only after the loop has written everything.
						int bufferSize = 1024 * 64 - 1;
						byte[] buffer = new byte[bufferSize];
						int len = 0;

						while ((len = inputstream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, len);
						}

						if (listener != null) {
							listener.onFished(file);
						}
					} else {
						if (listener != null) {
							listener.onError();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

					// Any failure, including a write error partway through, removes the partial
					// file, so a later call with enable false does not return it as a finished
					// download.
					if (file.exists()) {
						file.delete();
					}

					if (listener != null) {
						listener.onError();
					}
				} finally {
					client.saveClose(writer);
					client.saveClose(output);
					client.saveClose(inputstream);
					client.saveClose(reader);
					client.saveClose(urlconnection);
				}
			}
		};

		thread.start();
	}

	private File getFolderPath(Context context) {
		File dir = null;

		if (getDiskCacheDir(context, "pdf") != null) {
			dir = getDiskCacheDir(context, "pdf");
		}

		return dir;
	}

	private File getDiskCacheDir(Context context, String uniqueName) {
		try {
			// Uses the external cache when external storage is mounted or built in, and the
			// internal cache otherwise; if getExternalCacheDir returns null, the resulting
			// exception makes this method return null.
			final String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) ? getExternalCacheDir(context).getPath() : context.getCacheDir().getPath();
			return new File(cachePath + File.separator + uniqueName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public File getExternalCacheDir(Context context) {
		if (Utils.hasFroyo()) {
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/pdf/";
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}

	/**
	 * Check if external storage is built-in or removable.
	 * 
	 * @return True if external storage is removable (like an SD card), false
	 *         otherwise.
	 */
	@SuppressLint("NewApi")
	private boolean isExternalStorageRemovable() {
		if (Utils.hasGingerbread()) {
			return Environment.isExternalStorageRemovable();
		}

		return true;
	}

	private String getPdfName(final String str) {
		String name = str;
		name = name.replace(":", "");
		name = name.replace("//", "");
		name = name.replace(".", "");
		name = name.replace("_", "");
		name = name.replace("/", "");
		return name;
	}

	/**
	 * onFished receives the saved or reused file; onError signals a rejected status or any
	 * exception during the download.
	 */
	public interface OnLoadingListener {
		public void onFished(File file);

		public void onError();
	}
}
