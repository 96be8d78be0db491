/*
 * Holds the descriptive fields of one catalog application as an immutable value, built by the
 * catalog service's parseApp and compared over all nine fields. Only description is marked
 * nullable, but parseApp can also pass null for app id, vendor and install URL. equals and
 * hashCode dereference appId directly, so both need it non-null.
 */
package net.quaritor.mobicontrol.appcatalog;

import javax.annotation.Nullable;

public class AppDetails {
    @Nullable
    private final String description;
    private final String appId;
    private final String vendor;
    private final boolean mandatory;
    /**
     * AppCatalogEntry treats any value at or below zero as free.
     */
    private final double price;
    private final String installUrl;
    private final String version;
    private final String name;
    private final boolean hasConfigurationUri;

    public AppDetails(String description, String appId, String vendor, boolean mandatory, double price, String installUrl, String version, String name, boolean hasConfigurationUri) {
        this.description = description;
        this.appId = appId;
        this.vendor = vendor;
        this.mandatory = mandatory;
        this.price = price;
        this.installUrl = installUrl;
        this.version = version;
        this.name = name;
        this.hasConfigurationUri = hasConfigurationUri;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public String getAppId() {
        return appId;
    }

    public String getVendor() {
        return vendor;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public double getPrice() {
        return price;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public boolean hasConfigurationUri() {
        return hasConfigurationUri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        AppDetails that = (AppDetails) other;

        if (hasConfigurationUri != that.hasConfigurationUri) {
            return false;
        }
        if (mandatory != that.mandatory) {
            return false;
        }
        // Double.compare treats two NaN prices as equal and tells 0.0 apart from -0.0, which
        // matches the bit-based hash below.
        if (Double.compare(that.price, price) != 0) {
            return false;
        }
        if (!appId.equals(that.appId)) {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }
        if (installUrl != null ? !installUrl.equals(that.installUrl) : that.installUrl != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) {
            return false;
        }
        return version != null ? version.equals(that.version) : that.version == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, multiplying by 31 before each one, in
        // declaration order.
        int result = 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + appId.hashCode();
        result = 31 * result + (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (mandatory ? 1 : 0);
        long temp;
        // The price is hashed through its 64 bits: XOR folds the high half into the low half
        // before the value is narrowed to int, as Double.hashCode does.
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (installUrl != null ? installUrl.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (hasConfigurationUri ? 1 : 0);
        return result;
    }
}
