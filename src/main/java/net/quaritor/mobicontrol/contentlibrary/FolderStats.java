package net.quaritor.mobicontrol.contentlibrary;

/**
 * The figures a folder row shows: how many files it holds, their total size and how many are new.
 */
public class FolderStats {

    private final int fileCount;
    private final long totalSize;
    private final int newFileCount;

    public FolderStats(final int fileCount, final long totalSize, final int newFileCount) {
        this.fileCount = fileCount;
        this.totalSize = totalSize;
        this.newFileCount = newFileCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getNewFileCount() {
        return newFileCount;
    }
}
