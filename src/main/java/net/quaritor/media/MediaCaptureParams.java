package net.quaritor.media;

import java.io.Serializable;

/**
 * What a screen capture records: the video format, the audio format when sound is recorded, the
 * output file, and the optional size (bytes) and time (seconds) limits; 0 means no limit.
 */
public final class MediaCaptureParams {
    private final AudioParam audioParam;
    private final VideoParam videoParam;
    private final String outputPath;
    private long sizeLimit;
    private long timeLimit;

    private MediaCaptureParams(final Builder builder) {
        this.audioParam = builder.audioParam;
        this.videoParam = builder.videoParam;
        this.outputPath = builder.outputPath;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Null when no sound is recorded.
     */
    public AudioParam getAudioParam() {
        return audioParam;
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(final long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(final long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public static final class Builder {
        private AudioParam audioParam;
        private VideoParam videoParam;
        private String outputPath;

        private Builder() {
        }

        public Builder audioParam(final AudioParam audioParam) {
            this.audioParam = audioParam;
            return this;
        }

        public Builder videoParam(final VideoParam videoParam) {
            this.videoParam = videoParam;
            return this;
        }

        public Builder outputPath(final String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public MediaCaptureParams build() {
            return new MediaCaptureParams(this);
        }
    }

    /**
     * Sound format: sampling rate (Hz), bit rate (bits/s) and channel count.
     */
    public static final class AudioParam implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int samplingRate;
        private final int bitRate;
        private final int channels;

        public AudioParam(final int samplingRate, final int bitRate, final int channels) {
            this.samplingRate = samplingRate;
            this.bitRate = bitRate;
            this.channels = channels;
        }

        public int getSamplingRate() {
            return samplingRate;
        }

        public int getBitRate() {
            return bitRate;
        }

        public int getChannels() {
            return channels;
        }
    }

    /**
     * Video format: size (pixels), density (dpi), bit rate (bits/s) and frame rate.
     */
    public static final class VideoParam implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int width;
        private final int height;
        private final int density;
        private final int bitRate;
        private final int frameRate;

        public VideoParam(final int width, final int height, final int density, final int bitRate, final int frameRate) {
            this.width = width;
            this.height = height;
            this.density = density;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getDensity() {
            return density;
        }

        public int getBitRate() {
            return bitRate;
        }

        public int getFrameRate() {
            return frameRate;
        }
    }
}
