/*
 * Implements DisableCamera through the CameraControl abstraction rather than a Knox policy, so the
 * feature being enabled simply means the camera is disabled.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.CameraControl;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * Implementation of the "DisableCamera" feature.
 */
public class DisableCameraFeature extends BaseFeature {

    CameraControl cameraControl;

    @Inject
    public DisableCameraFeature(final CameraControl cameraControl, SettingsStore settings) {
        super(settings, createKey("DisableCamera"));
        this.cameraControl = cameraControl;
    }


    @Override
    public boolean isFeatureEnabled() {
        // No inversion is needed, because CameraControl reports the disabled state directly.
        return cameraControl.isDisabled();
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        // The enable flag maps straight to disable(). Unlike most sibling features, this one posts
        // no FeatureStateEvent.
        if (enable) {
            cameraControl.disable();
        } else {
            cameraControl.enable();
        }
    }

}
