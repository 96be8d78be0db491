package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiConfiguration;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the configured networks of the Wi-Fi manager into {@link WifiProfile}s.
 */
public class WifiProfileMapper {
    private final WifiProfileFactory profileFactory;

    @Inject
    public WifiProfileMapper(final WifiProfileFactory profileFactory) {
        this.profileFactory = profileFactory;
    }

    /**
     * @param configurations configured networks; null (Wi-Fi off) gives an empty list.
     */
    public List<WifiProfile> map(final List<WifiConfiguration> configurations) {
        final List<WifiProfile> profiles = new ArrayList<>();
        if (configurations != null) {
            for (final WifiConfiguration configuration : configurations) {
                profiles.add(profileFactory.create(configuration));
            }
        }
        return profiles;
    }
}
