/*
 * Downloads the file at the URL from the start intent to AppConfig.DEFAULT_DOWNLOAD_PATH and shows
 * its progress in one notification with a custom layout. onStartCommand fills the RemoteViews
 * first, and then startDownload posts the notification and starts a FileDownloader task. The
 * task's listener edits the shared RemoteViews, Notification and NotificationManager fields and
 * posts the notification again under id 0. A finished file is kept only if its signatures match
 * the installed app's, and then the package installer is opened.
 */
package com.master.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.master.app.AppConfig;
import com.master.app.R;
import com.master.common.AppManager;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service {

    private Notification mNotification = null;
    private NotificationManager mNotificationManager = null;
    /**
     * Created on the first setRemoteViews call and then changed in place. startDownload builds the
     * notification from it, so it must be non-null first, which is why onStartCommand calls
     * setRemoteViews before startDownload.
     */
    private RemoteViews mRemoteViews = null;
    private PendingIntent mPendingIntent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed passes no intent, and then nothing starts.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            setRemoteViews(0, AppManager.getString(R.string.update_tip_download));
            startDownload(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 设置通知
     */
    private void setRemoteViews(int progress, String msg) {
        // The title is set only once, and later calls only update the bar and the message. The
        // bar's maximum is 100, so progress is a percentage.
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_upload_notification);
            mRemoteViews.setTextViewText(R.id.tv_notification_title, AppManager.getString(R.string.update_tip_title));
        }
        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
        mRemoteViews.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
        mRemoteViews.setTextViewText(R.id.tv_notification_progress, msg);
    }

    /***
     * 开始下载
     * */
    private void startDownload(String url) {
        com.master.common.notification.Notification.showToastMsg(R.string.update_tip_title);
        mNotification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(AppManager.getString(R.string.update_tip_title))
                .setOngoing(false)
                .setContent(mRemoteViews)
                .build();
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
        // on the entry dismisses it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mNotification);

        BaseDownloadTask downloadTask = createDownloadTask(url);
        downloadTask.start();
    }

    private BaseDownloadTask createDownloadTask(String url) {
        String tag = DownloadService.class.getSimpleName();
        String path = AppConfig.DEFAULT_DOWNLOAD_PATH;
        // Deletes any file left from an earlier download, so the new task writes a fresh file at
        // the same path.
        File oldFile = new File(path);
        oldFile.delete();
        return FileDownloader.getImpl()
                .create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(tag)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Multiplying as a long avoids int overflow: 30,000,000 bytes times 100 is
                        // 3,000,000,000, which is past Integer.MAX_VALUE. With 7,500,000 of
                        // 30,000,000 bytes the result is 25.
                        int progress = (int) (soFarBytes * 100L / totalBytes);
                        // Values from 0 to 99 show the bar. A value of 100 or a negative one hides
                        // the bar and shows the failure text until completed() overwrites it.
                        if (progress >= 0 && progress < 100) {
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.VISIBLE);
                            setRemoteViews(progress, AppManager.getString(R.string.update_tip_download));
                        } else {
                            mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                            mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppManager.getString(R.string.update_tip_failure));
                        }
                        mNotificationManager.notify(0, mNotification);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppManager.getString(R.string.update_tip_failure));
                        mNotificationManager.notify(0, mNotification);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        mRemoteViews.setViewVisibility(R.id.pb_notification_progress, View.GONE);
                        mRemoteViews.setTextViewText(R.id.tv_notification_title, AppManager.getString(R.string.app_name));
                        mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppManager.getString(R.string.update_tip_complete));
                        File file = new File(AppConfig.DEFAULT_DOWNLOAD_PATH);
                        // A file whose signatures differ from the installed app's is deleted and
                        // reported as a failure. If no file exists, the message stays at
                        // "complete" and no installer is opened.
                        if (file.exists() && !hasSameSignature(file)) {
                            file.delete();
                            mRemoteViews.setTextViewText(R.id.tv_notification_progress, AppManager.getString(R.string.update_tip_failure));
                        } else if (file.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                            // Needed because the activity is started from a Service context, which
                            // has no task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The same intent goes into the notification, so tapping it opens the
                            // installer again if the first one was closed.
                            mPendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            mNotification.contentIntent = mPendingIntent;
                        }
                        mNotificationManager.notify(0, mNotification);
                    }
                });
    }

    /**
     * Returns true only when both packages have signatures and the two arrays are equal element by
     * element, in the same order. An archive that can't be parsed, an archive without signatures,
     * missing installed signatures or an unknown package name all return false.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
