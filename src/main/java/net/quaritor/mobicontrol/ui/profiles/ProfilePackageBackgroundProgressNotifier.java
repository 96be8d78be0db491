/*
 * Keeps a single status-bar notification for profile package downloads and installs, driven by
 * three broadcast actions. Installation started shows indeterminate progress, download progress
 * shows a determinate bar, and finished shows a summary of installed and failed packages. One
 * NotificationCompat.Builder is created on the first broadcast and reused, so its auto-cancel,
 * content intent and large icon persist, and every update is posted under the same id and replaces
 * the previous one. lastProgressUpdateTime rate-limits progress updates and is reset by the other
 * two actions. setPendingIntent must be called before the first broadcast, because the intent is
 * read only when the builder is created.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.ResourceUtils;
import net.quaritor.mobicontrol.notification.NotificationChannels;

public class ProfilePackageBackgroundProgressNotifier extends BroadcastReceiver {
    /**
     * Minimum number of milliseconds between two posted download progress updates.
     */
    private static final long TIME_STEP = 500;
    /**
     * Fixed notification id shared by all three actions, so each notify call replaces the same
     * notification.
     */
    private static final int PROGRESS_ID = -1951535091;

    private NotificationManager notificationManager;
    private long lastProgressUpdateTime;
    private NotificationCompat.Builder builder;
    private PendingIntent pendingIntent;

    private static String getLongPackageStatusString(
            final Context context,
            int messageId,
            int packageCount) {
        // The plural resource turns the count into a phrase chosen for that quantity, which then
        // fills the message's placeholder.
        String packageText = context.getResources().getQuantityString(R.plurals.pvp_package, packageCount, packageCount);
        return context.getString(messageId, packageText);
    }

    private static String getShortPackageStatusString(
            final Context context,
            int messageId,
            int packageCount) {
        // Inserts only the bare count, and is used where the long form has already named packages
        // earlier in the text.
        return context.getString(messageId, String.valueOf(packageCount));
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Built once per receiver instance and reused by later broadcasts, so each handler must
        // reset the fields it changes, as setProgress(0, 0, false) does on completion.
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, NotificationChannels.getDefaultChannelId(context));
            builder.setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(ResourceUtils.loadBitmap(context, R.drawable.icon));
        }

        // Unknown actions are ignored once the manager and builder are set up.
        if ("net.quaritor.mobicontrol.ProfilePackageDownloadListener.PACKAGE_INSTALLATION_STARTED".equals(intent.getAction())) {
            handlePackageInstalling(context, intent.getExtras());
        } else if ("net.quaritor.mobicontrol.ProfilePackageDownloadListener.PACKAGE_INSTALLATION_PROGRESS".equals(intent.getAction())) {
            handleDownloadProgressUpdate(context, intent.getExtras());
        } else if ("net.quaritor.mobicontrol.ProfilePackageDownloadListener.INSTALLATION_FINISHED".equals(intent.getAction())) {
            handleInstallationDone(context, intent.getExtras());
        }
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    private void handleInstallationDone(final Context context, final Bundle extras) {
        // Missing counts default to 0.
        final int failedPackages = extras.getInt("failedPackages", 0);
        final int installedPackages = extras.getInt("installedPackages", 0);

        String contentText = getContentString(context, failedPackages, installedPackages);

        builder.setContentTitle((CharSequence) context.getString(R.string.pvp_installation_complete))
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setWhen(System.currentTimeMillis())
                .setProgress(0, 0, false);
        notificationManager.notify(PROGRESS_ID, builder.build());
        // Resetting to 0 lets the first progress update of a later download pass the rate limit at
        // once.
        lastProgressUpdateTime = 0;
    }

    private static String getContentString(
            final Context context,
            final int failedPackages,
            final int installedPackages) {
        // Example: 3 installed and 0 failed gives the long success text; 0 installed and 2 failed
        // gives the long failure text; 3 and 2 give the long success text followed directly by the
        // short failure text with the bare count 2; 0 and 0 leave the text empty.
        String contentText = "";
        if (installedPackages > 0) {
            contentText = getLongPackageStatusString(context, R.string.pvp_installation_complete_success_format, installedPackages);
        }

        if (failedPackages > 0) {
            if (installedPackages > 0) {
                contentText += getShortPackageStatusString(context, R.string.pvp_installation_complete_with_failures_format, failedPackages);
            } else {
                contentText += getLongPackageStatusString(context, R.string.pvp_installation_complete_with_failures_format, failedPackages);
            }
        }
        return contentText;
    }

    private void handleDownloadProgressUpdate(final Context context, final Bundle extras) {
        long now = System.currentTimeMillis();
        // Progress notifications are rate-limited to one per TIME_STEP milliseconds.
        if (now - lastProgressUpdateTime < TIME_STEP) {
            return;
        }
        final String packageName = extras.getString("packageName");
        // packageDownloadedSize becomes the bar's progress and packageTotalSize its maximum;
        // missing values default to 0.
        int fileTotalSize = extras.getInt("packageDownloadedSize", 0);
        int total = extras.getInt("packageTotalSize", 0);

        final int currentPackage = extras.getInt("packageNumber", 0);
        final int totalPackages = extras.getInt("totalPackages", 0);

        // setWhen(0L) keeps the timestamp fixed while progress runs; the completion handler sets
        // the current time instead.
        Notification notification = builder.setProgress(total, fileTotalSize, false)
                .setWhen(0L)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle((CharSequence) context.getString(R.string.pvp_download_progress_notification_format, packageName))
                .setContentText(context.getString(R.string.pvp_download_progress_packages_format, currentPackage, totalPackages))
                .build();
        notificationManager.notify(PROGRESS_ID, notification);
        // Only posted updates move the timestamp, so skipped ones do not extend the wait: updates
        // at 0, 300 and 600 ms are posted at 0 and 600.
        lastProgressUpdateTime = now;
    }

    private void handlePackageInstalling(final Context context, final Bundle extras) {
        final String packageName = extras.getString("Package");

        final int currentPackage = extras.getInt("packageNumber", 0);
        final int totalPackages = extras.getInt("totalPackages", 0);

        // setProgress(0, 0, true) shows an indeterminate bar, since install progress has no size
        // to report; the package name comes from the "Package" extra, not the "packageName" key
        // that progress broadcasts use.
        Notification notification = builder.setProgress(0, 0, true)
                .setWhen(0L)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle((CharSequence) context.getString(R.string.pvp_installation_progress_notification_format, packageName))
                .setContentText(context.getString(R.string.pvp_download_progress_packages_format, currentPackage, totalPackages))
                .build();

        notificationManager.notify(PROGRESS_ID, notification);
        // Reset as in handleInstallationDone, so the next download progress update is posted at
        // once.
        lastProgressUpdateTime = 0;
    }
}
