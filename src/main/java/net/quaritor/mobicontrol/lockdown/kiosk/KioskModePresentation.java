package net.quaritor.mobicontrol.lockdown.kiosk;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * How the kiosk home screen presents itself, as the lockdown settings say: full screen, the
 * pending-action area, the floating admin button, lock task enforcement and the orientation
 * ("unspecified", "landscape" or "portrait").
 */
public class KioskModePresentation {
    private static final String SECTION = "Lockdown";
    static final Key2 FULL_SCREEN = Key2.of(SECTION, "FullScreen");
    static final Key2 NOTIFICATION_AREA = Key2.of(SECTION, "ShowNotificationArea");
    static final Key2 FLOATING_BUTTON = Key2.of(SECTION, "FloatingButton");
    static final Key2 ENFORCE_LOCK_TASK = Key2.of(SECTION, "EnforceLockTask");
    static final Key2 ORIENTATION = Key2.of(SECTION, "Orientation");

    private final SettingsStore settingsStore;

    @Inject
    public KioskModePresentation(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public boolean isFullScreen() {
        return settingsStore.getEntry(FULL_SCREEN).getBoolean().or(false);
    }

    public boolean isNotificationAreaVisible() {
        return settingsStore.getEntry(NOTIFICATION_AREA).getBoolean().or(true);
    }

    public boolean isFloatingButtonEnabled() {
        return settingsStore.getEntry(FLOATING_BUTTON).getBoolean().or(true);
    }

    public boolean shouldEnforceLockTask() {
        return settingsStore.getEntry(ENFORCE_LOCK_TASK).getBoolean().or(true);
    }

    public String getOrientation() {
        return settingsStore.getEntry(ORIENTATION).getString().or("unspecified");
    }
}
