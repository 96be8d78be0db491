package net.quaritor.mobicontrol.lockdown.profile;

/**
 * A link of the kiosk profile, like {@code launch://com.example.app}: its type is the part before
 * "://" (the key of the launcher that handles it) and its target the part after.
 */
public class KioskUri {
    private static final String SEPARATOR = "://";

    private final String uri;
    private final boolean autoLaunch;

    public KioskUri(final String uri, final boolean autoLaunch) {
        this.uri = uri;
        this.autoLaunch = autoLaunch;
    }

    public String getUri() {
        return uri;
    }

    /**
     * @return the part before "://", or an empty text when the link has none.
     */
    public String getType() {
        final int separator = uri.indexOf(SEPARATOR);
        return separator < 0 ? "" : uri.substring(0, separator);
    }

    /**
     * @return the part after "://", or the whole link when it has none.
     */
    public String getTarget() {
        final int separator = uri.indexOf(SEPARATOR);
        return separator < 0 ? uri : uri.substring(separator + SEPARATOR.length());
    }

    /**
     * @return true when the kiosk opens this link by itself once lockdown starts.
     */
    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    @Override
    public String toString() {
        return "KioskUri{" + uri + (autoLaunch ? ", auto launch}" : "}");
    }
}
