/*
 * Lists the install states of a catalog entry and counts downloaded, downloading and installing as
 * in progress.
 */
package net.quaritor.mobicontrol.appcatalog;

public enum AppInstallStatus {

    DOWNLOAD_FAILED, DOWNLOADED, DOWNLOADING, INSTALL, INSTALL_FAILED, INSTALLED, INSTALLING, UPGRADE;

    public boolean isInProgress() {
        return this == DOWNLOADED || this == DOWNLOADING || this == INSTALLING;
    }

    public boolean isAppInstalled() {
        return this == INSTALLED;
    }
}
