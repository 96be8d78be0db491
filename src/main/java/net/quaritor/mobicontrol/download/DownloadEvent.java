/*
 * Kinds of event a download reports to its listeners.
 */
package net.quaritor.mobicontrol.download;

public enum DownloadEvent {
    INIT, DOWNLOAD_START, DOWNLOAD_PROGRESS, DOWNLOAD_END, DOWNLOAD_CANCELED, DOWNLOAD_ERROR, END;
}
