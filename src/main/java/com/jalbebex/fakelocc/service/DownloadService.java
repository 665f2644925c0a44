/*
 * Downloads an APK from the "url" extra into a fixed file name with AsyncHttpClient. Progress is
 * reported in one notification (id 1) and through broadcasts to MapLocActivity.UPDATE_RECEIVE. The
 * file goes to public Downloads when external storage is emulated and mounted, otherwise to the
 * app files directory, and any earlier file is deleted first. On success the installer is started
 * right away and the notification is made to open it. On failure the partial file is deleted and
 * the notification sends a broadcast carrying the URL.
 */
package com.jalbebex.fakelocc.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.activity.main.MapLocActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;

public class DownloadService extends Service {

	/**
	 * Reassigned by the success or failure callback to become the notification's tap action.
	 */
	private PendingIntent updatePendingIntent = null;
	private int notificationId = 1;
	/**
	 * Action of the retry broadcast sent when a failed-download notification is tapped.
	 */
	private static final String BROADCAST = "com.jalbebex.fackloc.update";
	AsyncHttpClient client;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A redelivered null intent carries no URL, so the service declines to be restarted.
		if (intent == null) {
			return START_NOT_STICKY;
		}

		client = new AsyncHttpClient();
		/** 创建下载通知 */
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logon)
				.setContentTitle(getString(R.string.app_name)).setAutoCancel(false)
				.setProgress(100, 0, false).setContentText("正在下载： 0%");

		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());

		final File targetFile;
		// Public Downloads is used only when both checks pass; the directory is created if absent.
		if (Environment.isExternalStorageEmulated()
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists() == false)
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
			targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					.getPath() + "/wxdwtmp.apk");
		} else {
			targetFile = new File(FApplication.getContext().getFilesDir().toString() + "/wxdwtmp.apk");
		}
		// Removes a leftover file so the handler writes a fresh copy.
		if (targetFile.exists())
			targetFile.delete();

		final String url = intent.getStringExtra("url");
		// Lets redirect chains that revisit a URL proceed instead of failing.
		client.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
		FileAsyncHttpResponseHandler handler = new FileAsyncHttpResponseHandler(targetFile) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File filePath) {
				if (targetFile.exists())
					targetFile.delete();
				// 下载失败后，点击通知，可以再次下载
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(BROADCAST);
				// The original URL is carried so a receiver of BROADCAST can start the download
				// again.
				broadcastIntent.putExtra("updateUrl", intent.getStringExtra("url"));
				updatePendingIntent = PendingIntent.getBroadcast(DownloadService.this, 0, broadcastIntent, 0);
				builder.setContentText("下载失败，点击重试");
				builder.setProgress(0, 0, false);
				builder.setContentIntent(updatePendingIntent);
				notificationManager.notify(notificationId, builder.build());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File filePath) {
				// Made world-readable so the installer, running in another process, can read it
				// even from the app files directory.
				targetFile.setReadable(true, false);
				Uri uri = Uri.fromFile(targetFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Installation starts immediately; the notification action below only repeats it.
				getApplicationContext().startActivity(installIntent);

				updatePendingIntent = PendingIntent.getActivity(DownloadService.this, 0, installIntent, 0);
				builder.setContentIntent(updatePendingIntent);
				builder.setContentText("完成下载，点击安装");
				builder.setProgress(0, 0, false);
				notificationManager.notify(notificationId, builder.build());
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Float division keeps the fraction; 512000 of 1024000 bytes gives 0.5*100 = 50,
				// whereas int division would give 0.
				int count = (int) ((float) bytesWritten / totalSize * 100);
				// 进度为10的倍数时才发送进度
				if (count % 10 == 0) {
					Intent intent = new Intent();
					intent.setAction(MapLocActivity.UPDATE_RECEIVE);
					intent.putExtra("current", bytesWritten);
					intent.putExtra("all", totalSize);
					sendBroadcast(intent);
					builder.setProgress(100, count, false);
					builder.setContentText("正在下载：" + count + "%");
					notificationManager.notify(notificationId, builder.build());
				}
			}
		};
		client.get(url, handler);

		return super.onStartCommand(intent, flags, startId);
	}
}
