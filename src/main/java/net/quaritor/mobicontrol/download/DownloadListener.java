/*
 * Receives each DownloadEvent together with arguments specific to that event.
 */
package net.quaritor.mobicontrol.download;

/**
 * Download progress listeners.
 */
public interface DownloadListener {
    void notify(DownloadEvent event, Object... args);
}
