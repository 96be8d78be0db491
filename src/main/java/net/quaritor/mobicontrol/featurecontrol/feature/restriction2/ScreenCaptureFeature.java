/*
 * Applies the DisableScreenCapture restriction through a ScreenCaptureControl, but holds back a
 * new block while the device is in admin mode or a remote-control session is running. Message-bus
 * handlers for RC session start and end share the rcSessionActive flag with setFeatureState. A
 * session start lifts a block that is in place, and a session end applies it again when the stored
 * setting asks for it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class ScreenCaptureFeature extends BaseFeature {

    private static final Logger LOG = LoggerFactory.getLogger(ScreenCaptureFeature.class);
    private static final Key2 featureKey = Key2.of("DeviceFeature", "DisableScreenCapture");
    /**
     * Set and cleared only by the session handlers; while it is true, setFeatureState(true) leaves
     * capture allowed.
     */
    private boolean rcSessionActive;

    private final ScreenCaptureControl screenCaptureControl;

    private final AdminModeManager adminModeManager;

    private final SettingsStore settings;

    @Inject
    public ScreenCaptureFeature(final ScreenCaptureControl screenCaptureControl, final SettingsStore settings, final AdminModeManager adminModeManager) {
        super(settings, createKey("DisableScreenCapture"));
        this.screenCaptureControl = screenCaptureControl;
        this.adminModeManager = adminModeManager;
        this.settings = settings;
    }

    @Override
    public boolean isFeatureEnabled() {
        // api is inverted
        return !screenCaptureControl.isEnabled();
    }

    @Override
    public void setFeatureState(final boolean state) throws FeatureException {
        if (state) {
            if (adminModeManager.isAdminMode() || rcSessionActive) {
                // Capture is left as it is; the session-end handler calls this method again once
                // rcSessionActive is false.
                LOG.debug("Screen Capture will be disabled when RC done and in User Mode");
            } else {
                screenCaptureControl.disable();
            }
        } else {
            screenCaptureControl.enable();
        }

    }

    private boolean isRestrictionStored() {
        // Reads the DeviceFeature/DisableScreenCapture entry, and a missing value counts as false.
        return settings.getEntry(featureKey).getBoolean().or(false);
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.RC_SESSION_START"))
    void onRcSessionStart() {
        rcSessionActive = true;
        try {

            // Only lifts a block that is in place; setFeatureState(false) enables capture without
            // checking the flag.
            if (isFeatureEnabled()) {

                LOG.debug("Temporarily removing restriction for DisableScreenCapture");
                setFeatureState(false);
            }
        } catch (FeatureException e) {
            LOG.error("Error changing state to disabled", e);
        }

    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.RC_SESSION_END"))
    void onRcSessionEnd() {
        // The flag is cleared first so that setFeatureState(true) below is not held back by this
        // same session. In user mode with the stored setting true, capture is blocked again.
        rcSessionActive = false;
        try {

            if (isRestrictionStored()) {

                LOG.debug("Restoring restriction for DisableScreenCapture");
                setFeatureState(true);
            }
        } catch (FeatureException e) {
            LOG.error("Error changing state to enabled", e);
        }
    }
}
