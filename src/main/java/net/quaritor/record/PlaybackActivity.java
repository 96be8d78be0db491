package net.quaritor.record;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Checks whether a recorded video can be played back, reporting the result by broadcast and activity result.
 */
public class PlaybackActivity extends Activity {

    /**
     * An action to kick off the playback verification process
     */
    public static final String ACTION_VERIFY_PLAYBACK = "net.quaritor.record.ACTION_PLAYBACK_VERIFY";

    /**
     * When action {@link #ACTION_VERIFY_PLAYBACK} is received, initiator can set certain visibility settings
     * to hide the UI display. Below is to identify that param.
     */
    public static final String EXTRAS_VISIBILITY = "visibility";

    /**
     * Extras encapsulating the request id.
     */
    public static final String EXTRAS_REQUEST_ID = "requestId";

    /**
     * Intent action upon completion in the playback check.
     */
    public static final String ACTION_PLAYBACK_VERIFY_COMPLETE = "net.quaritor.record.ACTION_PLAYBACK_VERIFY_COMPLETE";

    /**
     * Result from the playback check.
     */
    public static final String EXTRAS_PLAYBACK_AVAILABLE = "available";

    /**
     * Full path of the checked recording file.
     */
    public static final String EXTRAS_FILEPATH = "filepath";

    /**
     * The supported video/* mime-type of the playback capable content.
     */
    public static final String MIME_TYPE = "video/mp4";

    private Intent intentOriginal;
    private VideoView videoView;
    private String videoPath;
    private Handler timeoutHandler;
    /**
     * Stays -1 when the caller sends no request id. That value is echoed back in every result.
     */
    private int requestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutResources.activity_playback);
        intentOriginal = getIntent();
        videoView = (VideoView) findViewById(AppResources.IdResources.videoView);

        // In case we have visibility setting off, then lower the visibility
        if (intentOriginal != null) {
            // Defaults to visible. The cast requires the VideoView's parent to be a LinearLayout.
            boolean visible = intentOriginal.getBooleanExtra(EXTRAS_VISIBILITY, true);
            if (!visible) {
                ViewGroup parent = (LinearLayout) videoView.getParent();
                parent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A launch that does not match the expected action, data and "video/mp4" type fails hard,
        // instead of reporting an unavailable result.
        if (intentOriginal == null || !ACTION_VERIFY_PLAYBACK.equals(intentOriginal.getAction())
            || intentOriginal.getData() == null
            || !MIME_TYPE.equals(intentOriginal.getType())) {
            throw new AssertionError("Sanity check failed!");
        }

        intentOriginal.putExtra(EXTRAS_PLAYBACK_AVAILABLE, false);
        final Uri videoUri = intentOriginal.getData();
        videoPath = videoUri.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            throw new AssertionError("Video path invalid!");
        }

        // RESULT_CANCELED is the default, so leaving by Back or any other path without a verdict
        // reports failure.
        setResult(RESULT_CANCELED);

        requestId = intentOriginal.getIntExtra(EXTRAS_REQUEST_ID, -1);
        File videoFile = new File(videoPath);
        // A missing or unreadable file is reported as unavailable at once, without attempting
        // playback.
        if (!videoFile.exists() || !videoFile.canRead()) {
            terminateWithResult(RESULT_CANCELED);
        } else {
            // The file exists and is readable, try to play it
            try {
                videoView.setVideoURI(Uri.fromFile(videoFile));

                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        terminateWithResult(RESULT_CANCELED);
                        return false;
                    }
                });

                final MediaController mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.start();
                mediaController.show();

                // Auto-terminate the recording playback screen after some while
                final int maxTimeout = intentOriginal.getIntExtra("timeout", -1);
                if (maxTimeout > 0) {
                    timeoutHandler = new Handler(getMainLooper());
                    timeoutHandler.postDelayed(new Runnable() {
                        public void run() {
                            terminateWithResult(RESULT_OK);
                        }
                    }, maxTimeout);
                }
            } catch (Exception e) {
                Log.w("PlaybackActivity", "Error in playback check, err=" + e);
                terminateWithResult(RESULT_CANCELED);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    private void terminateWithResult(int result) {
        notifyResult(result);
        finish();
    }

    private void notifyResult(int result) {
        Intent intentCompletion = new Intent(ACTION_PLAYBACK_VERIFY_COMPLETE);
        // The same completion intent goes out as a broadcast and becomes the activity result.
        // "available" is true only for RESULT_OK.
        intentCompletion.putExtra(EXTRAS_PLAYBACK_AVAILABLE, result == RESULT_OK);
        intentCompletion.putExtra(EXTRAS_FILEPATH, videoPath);
        intentCompletion.putExtra(EXTRAS_REQUEST_ID, requestId);
        sendBroadcast(intentCompletion);

        setResult(result, intentCompletion);
    }
}
