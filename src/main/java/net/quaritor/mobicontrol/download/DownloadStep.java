/*
 * Stages of a download run, including interrupted and failed outcomes.
 */
package net.quaritor.mobicontrol.download;

public enum DownloadStep {
    START_PROCESS,
    START_DOWNLOAD,
    DOWNLOADING,
    END_DOWNLOAD,
    INTERRUPTED_DOWNLOAD,
    ERROR_DOWNLOAD;
}
