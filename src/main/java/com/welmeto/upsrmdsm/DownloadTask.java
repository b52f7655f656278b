package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Fetches the mapped customer's logo as soon as it is constructed: the image is saved in the app's
 * files folder, its path is stored in preference "LocalImgUrl" and it is shown in the logo view.
 * The mapping panel is closed and the progress dialog dismissed whether or not this succeeds.
 */
public class DownloadTask {

	private final Activity activity;
	private final SlidingUpPanelLayout panel;
	private final ImageView logoView;
	private final SharedPreferences.Editor editor;
	private final ProgressDialog progress;

	/** The drag view stays as it is; the panel state alone closes it. */
	public DownloadTask(Activity activity, SlidingUpPanelLayout panel, ImageView logoView, LinearLayout dragView,
			String url, SharedPreferences.Editor editor, ProgressDialog progress) {
		this.activity = activity;
		this.panel = panel;
		this.logoView = logoView;
		this.editor = editor;
		this.progress = progress;
		new LogoDownload().execute(url);
	}

	private class LogoDownload extends AsyncTask<String, Void, File> {

		/** Returns the saved logo file, or null when the download failed. */
		@Override
		protected File doInBackground(String... params) {
			File logoFile = new File(activity.getFilesDir(), "customer_logo");
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				if (connection instanceof HttpsURLConnection) {
					try {
						SSLContext sc = SSLContext.getInstance("TLS");
						sc.init(null, null, new SecureRandom());
						((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				connection.setReadTimeout(15000);
				connection.setConnectTimeout(15000);
				connection.setRequestMethod("GET");
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(logoFile);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
					in.close();
				}
				return logoFile;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(File logoFile) {
			Bitmap logo = logoFile == null ? null : BitmapFactory.decodeFile(logoFile.getAbsolutePath());
			if (logo != null) {
				editor.putString("LocalImgUrl", logoFile.getAbsolutePath());
				editor.commit();
				logoView.setImageBitmap(logo);
			}
			panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			progress.dismiss();
		}
	}
}
