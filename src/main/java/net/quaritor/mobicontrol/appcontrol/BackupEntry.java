package net.quaritor.mobicontrol.appcontrol;

/**
 * One application whose data is backed up to, or restored from, a file.
 */
public class BackupEntry {
    private final String packageName;
    private final String fileName;

    public BackupEntry(final String packageName, final String fileName) {
        this.packageName = packageName;
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileName() {
        return fileName;
    }
}
