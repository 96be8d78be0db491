/*
 * Supplies the screen-capture control for Casio devices that need platform permissions.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.ScreenshotSettingFeature;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.mdm.Vendor;

@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "disable-screen-capture")

public class DisableScreenCaptureModule extends BaseScreenCaptureModule {

    /**
     * Fills the parent module's hook, so any injection of ScreenCaptureControl receives a
     * ScreenshotSettingFeature.
     */
    @Override
    protected void configureScreenCapture() {
        bind(ScreenCaptureControl.class).to(ScreenshotSettingFeature.class);
    }
}
