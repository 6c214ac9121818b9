/*
 * showDownloadDialog builds a non-cancelable progress dialog and starts a thread that runs
 * download. download streams the url into apkFile and posts progress, finish or failure messages
 * to mHandler. The handler runs on the thread that created this object: it updates the bar, or on
 * finish dismisses the dialog and starts a view intent for the package file, or on failure
 * dismisses the dialog with a network toast. The dialog, bar and file are set before the thread
 * starts, so the thread and the handler only read them.
 */
package com.android.zmkm.wifib.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.widget.ToastWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app behind a progress dialog and hands it to the installer.
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to mHandler; for DOWNLOAD_PROGRESS, arg1 carries
	 * the percent.
	 */
	private static final int DOWNLOAD_PROGRESS = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILURE = 3;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private File apkFile;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				progressBar.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				downloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package MIME type makes the system offer the installer for the downloaded
				// file.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// NEW_TASK lets the intent start from any Context given to the constructor, not
				// only from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			case DOWNLOAD_FAILURE:
				downloadDialog.dismiss();
				ToastWidget.newToast(mContext.getResources().getString(R.string.net_error), mContext);
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Shows the progress dialog and downloads the url's file into the app's folder on external
	 * storage in the background.
	 */
	public void showDownloadDialog(final String url) {
		downloadDialog = new Dialog(mContext, R.style.Dialog);
		downloadDialog.setContentView(R.layout.progress);
		// The dialog cannot be cancelled, so only the finish or failure message closes it.
		downloadDialog.setCancelable(false);
		progressBar = (ProgressBar)downloadDialog.findViewById(R.id.progress);
		downloadDialog.show();
		// The file is named after the url's last path segment; for example, a url ending in
		// /app.apk saves as app.apk in the external storage folder named by
		// Constants.IMAGE_FILE_TEMP_LOCATION.
		apkFile = new File(Environment.getExternalStorageDirectory() + Constants.IMAGE_FILE_TEMP_LOCATION,
				Uri.parse(url).getLastPathSegment());
		// The network read runs off the main thread, and its results return only through mHandler.
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length; then no progress messages
			// are sent and the bar stays where it is until the finish message.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			// Creates any missing parent folders before the file is opened for writing.
			apkFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[4096];
			int count = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// count * 100L is computed in long so large files do not overflow int before
					// the division; for example, 2000000 of 4000000 bytes gives 50.
					mHandler.obtainMessage(DOWNLOAD_PROGRESS, (int)(count * 100L / length), 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, whether from connecting, reading or writing, reaches the handler as
			// a failure.
			mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
		}
	}
}
