package net.quaritor.mobicontrol.contentlibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One entry of the content library: a file version the server offers, or a folder grouping files.
 * Times are epoch milliseconds, 0 when unset; sizes are bytes (local copy and server copy).
 */
public class ContentInfoItem {

    private final int id;
    private final int version;
    private final int folderId;
    private final boolean folder;
    private final String title;
    private final String fileName;
    private final String description;
    private final String versionLabel;
    private final long size;
    private final long serverSize;
    private final long createdTime;
    private final long modifiedTime;
    private final Date lastModifiedDate;
    private final long notBefore;
    private final long notAfter;
    private final List<String> categories;
    private final boolean onDemand;
    private final boolean isNew;
    private final boolean expiringSoon;
    private final boolean downloading;

    private ContentInfoItem(final Builder builder) {
        id = builder.id;
        version = builder.version;
        folderId = builder.folderId;
        folder = builder.folder;
        title = builder.title;
        fileName = builder.fileName;
        description = builder.description;
        versionLabel = builder.versionLabel;
        size = builder.size;
        serverSize = builder.serverSize;
        createdTime = builder.createdTime;
        modifiedTime = builder.modifiedTime;
        lastModifiedDate = builder.lastModifiedDate;
        notBefore = builder.notBefore;
        notAfter = builder.notAfter;
        categories = Collections.unmodifiableList(new ArrayList<>(builder.categories));
        onDemand = builder.onDemand;
        isNew = builder.isNew;
        expiringSoon = builder.expiringSoon;
        downloading = builder.downloading;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /** The file id; every version of a file shares it. */
    public int getId() {
        return id;
    }

    public int getFileId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getFileVersion() {
        return version;
    }

    public int getFolderId() {
        return folderId;
    }

    public boolean isFolder() {
        return folder;
    }

    public String getTitle() {
        return title;
    }

    /** The name a list row shows: the title. */
    public String getName() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file name's extension in lower case, empty when it has none. */
    public String getExtension() {
        return FileExtensions.getExtension(fileName);
    }

    public String getDescription() {
        return description;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    /** The size of the local copy, 0 while none is downloaded. */
    public long getSize() {
        return size;
    }

    public long getServerSize() {
        return serverSize;
    }

    /** Whether the whole server copy is on the device. */
    public boolean isDownloaded() {
        return size > 0 && size == serverSize;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /** The date the local file was last written. */
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public long getNotBefore() {
        return notBefore;
    }

    public long getNotAfter() {
        return notAfter;
    }

    public boolean isExpired() {
        return notAfter > 0 && System.currentTimeMillis() > notAfter;
    }

    public boolean isExpiringSoon() {
        return expiringSoon;
    }

    public boolean isExpiring() {
        return expiringSoon;
    }

    public List<String> getCategories() {
        return categories;
    }

    /** Whether the file downloads only when the user asks for it. */
    public boolean isOnDemand() {
        return onDemand;
    }

    /** Whether the user has not opened the item yet. */
    public boolean isNew() {
        return isNew;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public static final class Builder {
        private int id;
        private int version;
        private int folderId;
        private boolean folder;
        private String title = "";
        private String fileName = "";
        private String description = "";
        private String versionLabel = "";
        private long size;
        private long serverSize;
        private long createdTime;
        private long modifiedTime;
        private Date lastModifiedDate = new Date(0);
        private long notBefore;
        private long notAfter;
        private List<String> categories = Collections.emptyList();
        private boolean onDemand;
        private boolean isNew;
        private boolean expiringSoon;
        private boolean downloading;

        public Builder() {
        }

        private Builder(final ContentInfoItem item) {
            id = item.id;
            version = item.version;
            folderId = item.folderId;
            folder = item.folder;
            title = item.title;
            fileName = item.fileName;
            description = item.description;
            versionLabel = item.versionLabel;
            size = item.size;
            serverSize = item.serverSize;
            createdTime = item.createdTime;
            modifiedTime = item.modifiedTime;
            lastModifiedDate = item.lastModifiedDate;
            notBefore = item.notBefore;
            notAfter = item.notAfter;
            categories = item.categories;
            onDemand = item.onDemand;
            isNew = item.isNew;
            expiringSoon = item.expiringSoon;
            downloading = item.downloading;
        }

        public Builder setFile(final int id, final int version) { this.id = id; this.version = version; return this; }
        public Builder setFolder(final int folderId, final boolean folder) { this.folderId = folderId; this.folder = folder; return this; }
        public Builder setTitle(final String title) { this.title = title; return this; }
        public Builder setFileName(final String fileName) { this.fileName = fileName; return this; }
        public Builder setDescription(final String description) { this.description = description; return this; }
        public Builder setVersionLabel(final String versionLabel) { this.versionLabel = versionLabel; return this; }
        public Builder setSizes(final long size, final long serverSize) { this.size = size; this.serverSize = serverSize; return this; }
        public Builder setTimes(final long createdTime, final long modifiedTime) { this.createdTime = createdTime; this.modifiedTime = modifiedTime; return this; }
        public Builder setLastModifiedDate(final Date date) { this.lastModifiedDate = date; return this; }
        public Builder setValidity(final long notBefore, final long notAfter) { this.notBefore = notBefore; this.notAfter = notAfter; return this; }
        public Builder setCategories(final List<String> categories) { this.categories = categories; return this; }
        public Builder setOnDemand(final boolean onDemand) { this.onDemand = onDemand; return this; }
        public Builder setNew(final boolean isNew) { this.isNew = isNew; return this; }
        public Builder setExpiringSoon(final boolean expiringSoon) { this.expiringSoon = expiringSoon; return this; }
        public Builder setDownloading(final boolean downloading) { this.downloading = downloading; return this; }

        public ContentInfoItem build() {
            return new ContentInfoItem(this);
        }
    }
}
