package net.quaritor.common;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.quaritor.media.MediaCaptureParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A foreground service that captures the screen: it receives the media projection the consent
 * screen obtained, and shows a media notification with the subclass's actions.
 */
public abstract class BaseMediaService extends Service {
    public static final String ACTION_PROJECTION_COMPLETED = "net.quaritor.media.PROJECTION_COMPLETED";
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseMediaService.class);
    private static final String CHANNEL_ID = "media_capture";
    private static final int DEFAULT_VIDEO_BIT_RATE = 4_000_000;
    private static final int DEFAULT_FRAME_RATE = 30;

    protected MediaCaptureParams.AudioParam audioParam;
    protected MediaCaptureParams.VideoParam videoParam;
    protected MediaProjection mediaProjection;
    protected LocalBroadcastManager localBroadcastManager;
    protected String pendingIntentClassName;
    protected boolean keepMediaProjectionOnStopped;

    private final BroadcastReceiver projectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int result = intent.getIntExtra("media_projection_result", Activity.RESULT_CANCELED);
            final Intent data = intent.getParcelableExtra("media_projection_intent");
            if (result == Activity.RESULT_OK && data != null) {
                final MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mediaProjection = manager.getMediaProjection(result, data);
                onMediaProjectionReady();
            } else {
                LOGGER.info("Screen capture not allowed");
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(projectionReceiver, new IntentFilter(ACTION_PROJECTION_COMPLETED));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getNotificationTitle(), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(projectionReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    protected abstract String getNotificationTitle();

    protected abstract String getNotificationDescription();

    protected abstract MediaAction[] getMediaActions();

    protected abstract NotificationCompat.Style getMediaStyle();

    /**
     * Called once the projection to capture from is available.
     */
    protected abstract void onMediaProjectionReady();

    protected android.app.Notification makeNotification(final String text) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getNotificationTitle())
                .setContentText(text)
                .setOngoing(true)
                .setStyle(getMediaStyle());
        for (final MediaAction action : getMediaActions()) {
            builder.addAction(action.getIcon(), action.getTitle(), action.getIntent());
        }
        return builder.build();
    }

    /**
     * The sound format the start intent names ("audio_param"); null records no sound.
     */
    protected MediaCaptureParams.AudioParam getOptionalAudioParam(final Intent intent) {
        return (MediaCaptureParams.AudioParam) intent.getSerializableExtra("audio_param");
    }

    /**
     * The video format the start intent names ("video_param"), else the screen's own size and
     * density.
     */
    protected MediaCaptureParams.VideoParam getOptionalVideoParam(final Intent intent) {
        final MediaCaptureParams.VideoParam param = (MediaCaptureParams.VideoParam) intent.getSerializableExtra("video_param");
        if (param != null) {
            return param;
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new MediaCaptureParams.VideoParam(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DEFAULT_VIDEO_BIT_RATE, DEFAULT_FRAME_RATE);
    }

    /**
     * The screen the notification opens: the class the start intent named, else the launch
     * activity of this application.
     */
    protected Class<?> getPendingNotificationClass() {
        final String className = pendingIntentClassName != null ? pendingIntentClassName : launchActivityName();
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | NullPointerException e) {
            LOGGER.warn("No screen {} to open", className);
            return getClass();
        }
    }

    private String launchActivityName() {
        final Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        return launch == null || launch.getComponent() == null ? null : launch.getComponent().getClassName();
    }

    /**
     * An action button of the media notification.
     */
    public static final class MediaAction {
        private final int icon;
        private final String title;
        private final PendingIntent intent;

        public MediaAction(final int icon, final String title, final PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public PendingIntent getIntent() {
            return intent;
        }
    }
}
