/*
 * Drives screen recording as a service whose behaviour depends on a four-state machine in
 * recordingState, stored in the recording-status preferences after each change. A start command
 * while STOPPED saves the capture settings, launches MediaPermissionActivity and moves to
 * STARTING; onMediaProjectionReady then sends a second start command that builds
 * MediaCaptureParams and begins capture through the shared ScreenRecordManager. Notification
 * actions for pause or resume and stop re-enter onStartCommand, and a fourth opens the main
 * screen. Every stop path goes through stopRecordingInternal, which resets the state and clears
 * the projection.
 */
package net.quaritor.record;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import net.quaritor.common.BaseMediaService;
import net.quaritor.media.MediaCaptureParams;

public class RecordingService extends BaseMediaService {

    @Override
    protected String getNotificationTitle() {
        return getString(AppResources.StringResources.str_recording_notification_title);
    }

    @Override
    protected String getNotificationDescription() {
        // STARTING and STOPPED share the default text.
        switch (recordingState) {
            case STARTED:
                return getString(AppResources.StringResources.str_recording_notification_description_progress);
            case PAUSED:
                return getString(AppResources.StringResources.str_recording_notification_description_paused);
            default:
                return getString(AppResources.StringResources.str_recording_notification_description);
        }
    }

    protected Class<?> getServiceClass() {
        return RecordingService.class;
    }

    @Override
    protected MediaAction[] getMediaActions() {
        // The first slot swaps between Resume and Pause by state, so rebuilding the notification
        // after a pause or resume swaps the button; order matters because getMediaStyle refers to
        // slots by index.
        return new MediaAction[]{
            recordingState == RecordingState.PAUSED ?
                new MediaAction(AppResources.DrawableResources.ic_media_play, "Resume", getActionMediaResumePendingIntent())
                : new MediaAction(AppResources.DrawableResources.ic_media_pause, "Pause", getActionMediaPausePendingIntent()),
            new MediaAction(AppResources.DrawableResources.ic_media_stop, "Stop", getActionMediaStopPendingIntent()),
            new MediaAction(AppResources.DrawableResources.ic_media_exit_to_app, "App", getActionExitToAppPendingIntent())
        };
    }

    /**
     * Compact view shows indices 0 and 1, the pause or resume toggle and Stop.
     */
    @Override
    protected NotificationCompat.Style getMediaStyle() {
        // Specify which actions are shown in compact view
        return new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1);
    }

    /**
     * The three service PendingIntents share request code 0 but carry different actions, so the
     * system keeps them apart; FLAG_CANCEL_CURRENT replaces any earlier one with the same action
     * each time the notification is rebuilt.
     */
    protected PendingIntent getActionMediaResumePendingIntent() {
        Intent intent = new Intent(getApplicationContext(), getServiceClass());
        intent.setAction(ACTION_RECORD_RESUME);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    protected PendingIntent getActionMediaPausePendingIntent() {
        Intent intent = new Intent(getApplicationContext(), getServiceClass());
        intent.setAction(ACTION_RECORD_PAUSE);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    protected PendingIntent getActionMediaStopPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), getServiceClass());
        intent.setAction(ACTION_RECORD_STOP);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Opens the main screen as an activity instead of commanding the service.
     */
    protected PendingIntent getActionExitToAppPendingIntent() {
        return PendingIntent.getActivity(this, 0, getMainScreenIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    protected void onMediaProjectionReady() {
        Toast.makeText(this, AppResources.StringResources.str_toast_media_projection_ready, Toast.LENGTH_SHORT).show();
        // Re-sends ACTION_RECORD_START to itself; in the STARTING state this second start is what
        // actually begins capture.
        Intent startIntent = new Intent(this, getServiceClass());
        startIntent.setAction(ACTION_RECORD_START);
        startService(startIntent);
    }

    /**
     * The numeric codes are what gets stored under status in preferences; fromInt maps them back
     * and throws AssertionError for any other value, such as 4.
     */
    public enum RecordingState {
        STOPPED(0), STARTING(1), STARTED(2), PAUSED(3);

        private final int status;

        RecordingState(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public static RecordingState fromInt(int status) {
            switch (status) {
                case 0:
                    return STOPPED;
                case 1:
                    return STARTING;
                case 2:
                    return STARTED;
                case 3:
                    return PAUSED;
            }
            throw new AssertionError("Unknown status");
        }
    }

    public static final String ACTION_RECORD_START = "net.quaritor.record.START";
    public static final String ACTION_RECORD_PAUSE = "net.quaritor.record.PAUSE";
    public static final String ACTION_RECORD_RESUME = "net.quaritor.record.RESUME";
    public static final String ACTION_RECORD_STOP = "net.quaritor.record.STOP";
    public static final String ACTION_RECORDING_STARTED = "net.quaritor.record.RECORDING_STARTED";
    public static final String ACTION_RECORDING_ENDED = "net.quaritor.record.RECORDING_ENDED";

    /**
     * Set by a start command in STOPPED and read by the later start in STARTING.
     */
    protected String outputPathName;
    protected long recordingLimitByTimeSecs;
    /**
     * Read as megabytes from the start intent and converted to bytes there, so later reads see
     * bytes.
     */
    protected long recordingLimitBySizeMb;

    protected RecordingState recordingState = RecordingState.STOPPED;
    protected ScreenRecordManager screenRecordManager;
    protected SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Private preferences keep the numeric state under the key status.
        sharedPreferences = getSharedPreferences("recording-status", MODE_PRIVATE);
        screenRecordManager = ScreenRecordManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service destroyed while recording, paused or still starting stops capture first.
        if (recordingState != RecordingState.STOPPED) {
            stopRecordingInternal();
        }
        // Subclasses can override shouldDisposeScreenManagerOnDestroy to keep the shared manager
        // alive.
        if (shouldDisposeScreenManagerOnDestroy()) {
            ScreenRecordManager.dispose();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions that do not fit the current state are ignored, for example PAUSE while PAUSED or
        // START while STARTED.
        switch (recordingState) {
            case STARTED:
                if (ACTION_RECORD_PAUSE.equals(intent.getAction())) {
                    // The state changes only if the manager reports success; startForeground with
                    // the new description refreshes the notification, using this command's startId
                    // as its id.
                    if (screenRecordManager.pauseRecording()) {
                        recordingState = RecordingState.PAUSED;
                        sharedPreferences.edit().putInt("status", recordingState.getStatus()).apply();
                        startForeground(startId, makeNotification(getNotificationDescription()));
                    }
                } else if (ACTION_RECORD_STOP.equals(intent.getAction())) {
                    stopRecordingInternal();
                    stopSelf();
                }
                break;
            case PAUSED:
                if (ACTION_RECORD_RESUME.equals(intent.getAction())) {
                    if (screenRecordManager.resumeRecording()) {
                        recordingState = RecordingState.STARTED;
                        sharedPreferences.edit().putInt("status", recordingState.getStatus()).apply();
                        startForeground(startId, makeNotification(getNotificationDescription()));
                    }
                } else if (ACTION_RECORD_STOP.equals(intent.getAction())) {
                    stopRecordingInternal();
                    stopSelf();
                }
                break;
            case STOPPED:
                if (ACTION_RECORD_START.equals(intent.getAction())) {
                    audioParam = getOptionalAudioParam(intent);
                    videoParam = getOptionalVideoParam(intent);
                    outputPathName = getOptionalOutputPath(intent);
                    recordingLimitByTimeSecs = intent.getLongExtra("time_limit_param", 0L);
                    recordingLimitBySizeMb = intent.getLongExtra("size_limit_param", 0L);
                    if (recordingLimitBySizeMb > 0L) {
                        // 0x100000 is 1,048,576 bytes per megabyte, so a limit of 5 becomes
                        // 5,242,880; 0 or less is left as passed.
                        recordingLimitBySizeMb = recordingLimitBySizeMb * 0x100000L;
                    }
                    pendingIntentClassName = intent.getStringExtra("pending_intent_cls_name");
                    // The projection intent extra is forwarded only when mediaProjection is
                    // already non-null; otherwise null is passed and MediaPermissionActivity asks
                    // for new consent.
                    requestMediaPermissions(mediaProjection != null ? intent.getParcelableExtra("media_projection_intent") : null,
                        intent.getBooleanExtra("bypass_recording_tc", false)
                    );
                    // The state moves to STARTING right after launching the permission screen,
                    // before any consent arrives.
                    recordingState = RecordingState.STARTING;
                    sharedPreferences.edit().putInt("status", recordingState.getStatus()).apply();
                }
                break;
            case STARTING:
                if (ACTION_RECORD_START.equals(intent.getAction())) {
                    // Reached by the second start command from onMediaProjectionReady; the
                    // settings saved in the STOPPED branch are applied here.
                    MediaCaptureParams.Builder paramsBuilder = MediaCaptureParams.builder()
                        .audioParam(audioParam)
                        .videoParam(videoParam)
                        .outputPath(outputPathName);

                    MediaCaptureParams params = paramsBuilder.build();
                    params.setSizeLimit(recordingLimitBySizeMb);
                    params.setTimeLimit(recordingLimitByTimeSecs);

                    try {
                        if (screenRecordManager.startRecording(mediaProjection, params)) {
                            recordingState = RecordingState.STARTED;
                            startForeground(startId, makeNotification(getNotificationDescription()));
                            localBroadcastManager.sendBroadcast(new Intent(ACTION_RECORDING_STARTED));
                            sharedPreferences.edit().putInt("status", recordingState.getStatus()).apply();
                        } else {
                            // A false return and ScreenRecordException both tear down and end the
                            // service; since the state is STARTING, no RECORDING_ENDED broadcast
                            // goes out.
                            stopRecordingInternal();
                            stopSelf();
                        }
                    } catch (ScreenRecordException e) {
                        Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        stopRecordingInternal();
                        stopSelf();
                    }
                } else if (ACTION_RECORD_STOP.equals(intent.getAction())) {
                    // A stop while still waiting on consent abandons the start.
                    stopRecordingInternal();
                    stopSelf();
                }
                break;
        }
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Storage and microphone permissions are requested together; protected, so a subclass can
     * change the list.
     */
    protected void requestMediaPermissions(Intent mediaProjectionIntent, boolean bypassRecordingTc) {
        MediaPermissionActivity.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
            mediaProjectionIntent,
            bypassRecordingTc);
    }

    private Intent getMainScreenIntent() {
        // Targets the class from getPendingNotificationClass, launched as ACTION_MAIN with flags
        // that bring an existing task forward.
        Intent notifyIntent = new Intent(getApplicationContext(), getPendingNotificationClass());
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        notifyIntent.setAction(Intent.ACTION_MAIN);
        return notifyIntent;
    }

    private void stopRecordingInternal() {
        // Captured before the state reset below, since it decides both the foreground removal and
        // the RECORDING_ENDED broadcast.
        boolean wasRecording = recordingState == RecordingState.STARTED || recordingState == RecordingState.PAUSED;
        // keepMediaProjectionOnStopped is passed to the manager; the local projection reference is
        // cleared regardless.
        boolean stopResult = screenRecordManager != null && screenRecordManager.stopRecording(keepMediaProjectionOnStopped);
        if (stopResult && wasRecording) {
            stopForeground(true);
        }
        mediaProjection = null;

        recordingState = RecordingState.STOPPED;
        sharedPreferences.edit().putInt("status", recordingState.getStatus()).apply();
        if (wasRecording) {
            localBroadcastManager.sendBroadcast(new Intent(ACTION_RECORDING_ENDED));
        }
    }

    private String getOptionalOutputPath(Intent intent) {
        if (intent.hasExtra("output_path")) {
            return intent.getStringExtra("output_path");
        }
        // Without an output_path extra, every recording targets the same file name in the public
        // Movies directory.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/example-rc-log.mp4";
    }

    protected boolean shouldDisposeScreenManagerOnDestroy() {
        return true;
    }
}
