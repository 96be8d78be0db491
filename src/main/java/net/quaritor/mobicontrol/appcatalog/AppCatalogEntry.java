/*
 * Wraps one parsed catalog application: the details and images built by the catalog service, plus
 * a type, a mutable install status and a selection flag. Most getters forward to the details. The
 * unique key, which is the app id followed by the version, names the entry's storage path and
 * begins every screenshot key.
 */
package net.quaritor.mobicontrol.appcatalog;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.func.collections.Joiner2;

public class AppCatalogEntry {

    public static final String SCREENSHOT_SUFFIX = "ss";

    /**
     * Supplies the catalog cache directory that getStoragePath starts from.
     */
    private final AgentEnvironment environment;
    private final AppImages images;
    private final AppDetails details;
    private final AppType type;
    private AppInstallStatus status;
    private boolean selected;

    public AppCatalogEntry(AgentEnvironment environment, AppImages images, AppDetails details, AppType type, AppInstallStatus status) {
        this.environment = environment;
        this.images = images;
        this.details = details;
        this.type = type;
        this.status = status;
    }

    public AppImages getImages() {
        return images;
    }

    public AppDetails getDetails() {
        return details;
    }

    public String getDescription() {
        return details.getDescription();
    }

    public AppType getType() {
        return type;
    }

    public String getAppId() {
        return details.getAppId();
    }

    public String getVendor() {
        return details.getVendor();
    }

    public boolean isMandatory() {
        return details.isMandatory();
    }

    public String getInstallUrl() {
        return details.getInstallUrl();
    }

    public String getVersion() {
        return details.getVersion();
    }

    /**
     * Plain concatenation with no separator, e.g. app id com.example.notes and version 2.1 give
     * com.example.notes2.1.
     */
    public String getUniqueKey() {
        return getAppId() + getVersion();
    }

    public AppInstallStatus getInstallStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Zero and negative prices both count as free; the service stores 0.0 when no price could be
     * parsed.
     */
    public boolean isFree() {
        return details.getPrice() <= 0.0;
    }

    public boolean hasConfigurationUri() {
        return details.hasConfigurationUri();
    }

    /**
     * Joins the catalog path and the unique key with the platform file separator, e.g. /catalog
     * and com.example.notes2.1 give /catalog/com.example.notes2.1.
     */
    public String getStoragePath() {
        return Joiner2.on(File.separator).skipNulls().join(environment.getAppCatalogPath(), getUniqueKey());
    }

    public void setInstallStatus(AppInstallStatus status) {
        this.status = status;
    }

    public double getPrice() {
        return details.getPrice();
    }

    /**
     * Case-insensitive substring test over name, app id and description, with a missing
     * description treated as empty; an empty query matches every entry, and name and app id must
     * be non-null.
     */
    public boolean matchesQuery(String query) {
        query = query.toLowerCase();
        String description = getDescription() != null ? getDescription() : "";
        return getName().toLowerCase().contains(query) ||
                getAppId().toLowerCase().contains(query) ||
                description.toLowerCase().contains(query);
    }

    public String getName() {
        return details.getName();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Index 0 of key com.example.notes2.1 gives com.example.notes2.1ss0.
     */
    public String getScreenshotKey(int index) {
        return getUniqueKey() + SCREENSHOT_SUFFIX + index;
    }

    /**
     * Status and selection take part here and in hashCode, so setting them changes an entry's
     * equality and hash; don't change an entry while it is held as a hash key.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        AppCatalogEntry that = (AppCatalogEntry) other;

        if (images != null ? !images.equals(that.images) : that.images != null) {
            return false;
        }
        if (details != null ? !details.equals(that.details) : that.details != null) {
            return false;
        }
        if (status != that.status) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        return selected == that.selected;
    }

    @Override
    public int hashCode() {
        int result = (status.hashCode() * 31 + (images != null ? images.hashCode() : 0)) * 31 + type.hashCode();
        result = result * 31 + (details != null ? details.hashCode() : 0);
        result = result * 31 + (selected ? 1 : 0);
        return result;
    }
}
