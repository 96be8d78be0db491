/*
 * Carries the icon URL and the screenshot URLs of one catalog application, as parsed by the
 * catalog service, with value equality over both.
 */
package net.quaritor.mobicontrol.appcatalog;

import java.util.List;

public class AppImages {
    private final List<String> screenshotUrls;
    private final String iconUrl;

    public AppImages(List<String> screenshotUrls, String iconUrl) {
        this.screenshotUrls = screenshotUrls;
        this.iconUrl = iconUrl;
    }

    public List<String> getScreenshotUrls() {
        return screenshotUrls;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Screenshot lists are compared with List.equals, so the same URLs in another order make two
     * images unequal; either field may be null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        AppImages appImages = (AppImages) other;

        if (iconUrl != null ? !iconUrl.equals(appImages.iconUrl) : appImages.iconUrl != null) {
            return false;
        }
        if (screenshotUrls != null ? !screenshotUrls.equals(appImages.screenshotUrls) : appImages.screenshotUrls != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (screenshotUrls != null ? screenshotUrls.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }
}
