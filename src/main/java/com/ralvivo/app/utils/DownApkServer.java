/*
 * Runs as a started service that downloads one install package with xUtils and hands it to the
 * system installer. onStartCommand reads the url and title, posts an ongoing notification with
 * indeterminate progress, and saves the download under the app's external Download directory,
 * named after the url's last path segment. The callbacks update that same notification id with
 * percent progress, start installation on success and show a toast on error. onFinished then
 * clears the notification and stops the service.
 */
package com.ralvivo.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.ralvivo.app.R;
import com.ralvivo.app.widget.MyToast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本更新下载服务。启动时 extra "download" 为 Bundle{downloadUrl, title}：
 * 下载安装包到本应用的外部文件目录（Download），通知栏显示进度，完成后交给系统安装程序，然后停止服务。
 */
public class DownApkServer extends Service {

    private static final String CHANNEL_ID = "utils_download";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Both are set in onStartCommand and reused by the download callbacks so that every update
     * replaces one notification.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getBundleExtra("download");
        String downloadUrl = bundle.getString("downloadUrl");
        String title = bundle.getString("title");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel. Creating an existing channel id again only
        // updates it.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Progress stays indeterminate until onLoading reports a known total.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, 0, true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        MyToast.show(this, getString(R.string.utils_download_started, title));

        // The file takes the url's last path segment as its name, so a url ending in
        // app-release.apk saves as app-release.apk.
        final File apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(downloadUrl).getLastPathSegment());
        RequestParams params = new RequestParams(downloadUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        // With auto rename and auto resume both off, the file stays at apkFile's path and each
        // download starts from the first byte.
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of 0 or less leaves the bar as it was. Otherwise the percentage is
                // current*100/total, so 3 MB of 12 MB gives 25.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(File result) {
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyToast.show(DownApkServer.this, getString(R.string.utils_download_failed));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // onFinished runs after success, error or cancel, so the notification is cleared and
            // the service stops in every outcome.
            @Override
            public void onFinished() {
                notificationManager.cancel(NOTIFICATION_ID);
                stopSelf();
            }
        });
        // START_NOT_STICKY means the service is not restarted if its process is killed, so an
        // interrupted download is not retried.
        return START_NOT_STICKY;
    }

    /**
     * 7.0 起经 FileProvider（authority 为 包名 + ".fileprovider"）提供 content:// 地址，之前用 file:// 地址
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match a FileProvider declared for this package. The read grant
            // lets the installer open the content Uri.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
