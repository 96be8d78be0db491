package net.quaritor.record;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import java.io.IOException;

import net.quaritor.media.MediaCaptureParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the screen of a media projection into an MP4 file through a virtual display feeding a
 * media recorder. One instance serves the process until disposed.
 */
public final class ScreenRecordManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScreenRecordManager.class);
    private static final String DISPLAY_NAME = "screen-record";
    private static final int MILLIS_PER_SECOND = 1000;

    private static ScreenRecordManager instance;

    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;
    private MediaProjection projection;

    private ScreenRecordManager() {
    }

    /**
     * The recording of the given context's process.
     */
    public static synchronized ScreenRecordManager getInstance(final Context context) {
        if (instance == null) {
            instance = new ScreenRecordManager();
        }
        return instance;
    }

    /**
     * Stops what is still recording and forgets the instance.
     */
    public static synchronized void dispose() {
        if (instance != null) {
            instance.stopRecording(false);
            instance = null;
        }
    }

    /**
     * Returns false when a recording is already running.
     */
    public synchronized boolean startRecording(final MediaProjection mediaProjection, final MediaCaptureParams params)
            throws ScreenRecordException {
        if (recorder != null) {
            return false;
        }
        final MediaCaptureParams.VideoParam video = params.getVideoParam();
        final MediaCaptureParams.AudioParam audio = params.getAudioParam();
        final MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            if (audio != null) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(params.getOutputPath());
            mediaRecorder.setVideoSize(video.getWidth(), video.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoEncodingBitRate(video.getBitRate());
            mediaRecorder.setVideoFrameRate(video.getFrameRate());
            if (audio != null) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setAudioSamplingRate(audio.getSamplingRate());
                mediaRecorder.setAudioEncodingBitRate(audio.getBitRate());
                mediaRecorder.setAudioChannels(audio.getChannels());
            }
            if (params.getTimeLimit() > 0) {
                mediaRecorder.setMaxDuration((int) (params.getTimeLimit() * MILLIS_PER_SECOND));
            }
            if (params.getSizeLimit() > 0) {
                mediaRecorder.setMaxFileSize(params.getSizeLimit());
            }
            mediaRecorder.prepare();
            virtualDisplay = mediaProjection.createVirtualDisplay(DISPLAY_NAME, video.getWidth(), video.getHeight(),
                    video.getDensity(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            throw new ScreenRecordException("Recording not started", e);
        }
        recorder = mediaRecorder;
        projection = mediaProjection;
        LOGGER.info("Recording to {}", params.getOutputPath());
        return true;
    }

    public synchronized boolean pauseRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.pause();
            return true;
        } catch (IllegalStateException e) {
            LOGGER.error("Pause failed", e);
            return false;
        }
    }

    public synchronized boolean resumeRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.resume();
            return true;
        } catch (IllegalStateException e) {
            LOGGER.error("Resume failed", e);
            return false;
        }
    }

    /**
     * Ends the recording; the projection is stopped too unless it is to be kept for the next
     * recording. Returns false when nothing was recording.
     */
    public synchronized boolean stopRecording(final boolean keepMediaProjection) {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LOGGER.warn("Recording ended without data", e);
        } finally {
            recorder.release();
            recorder = null;
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (!keepMediaProjection && projection != null) {
                projection.stop();
            }
            projection = null;
        }
        return true;
    }
}
