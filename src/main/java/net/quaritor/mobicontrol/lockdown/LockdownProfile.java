package net.quaritor.mobicontrol.lockdown;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * A kiosk profile: its name, the template page the kiosk shows and the links on it.
 */
public class LockdownProfile {
    private final String name;
    private final String path;
    private final List<KioskUri> uris;

    public LockdownProfile(final String name, final String path, final List<KioskUri> uris) {
        this.name = name;
        this.path = path;
        this.uris = Collections.unmodifiableList(new ArrayList<>(uris));
    }

    public String getName() {
        return name;
    }

    /**
     * @return the file of the template page.
     */
    public String getPath() {
        return path;
    }

    public List<KioskUri> getUris() {
        return uris;
    }
}
