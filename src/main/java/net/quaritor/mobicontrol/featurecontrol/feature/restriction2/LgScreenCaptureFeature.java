/*
 * A single-instance ScreenCaptureControl over LGMDMManager's screen capture permission for the
 * admin component, with no inversion. Enable and disable both go through one setter that posts a
 * FeatureStateEvent first.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.featurecontrol.ScreenCaptureControl;

@Singleton
public class LgScreenCaptureFeature implements ScreenCaptureControl {
    private final LGMDMManager lgMdmManager;
    /**
     * Identifies this admin to LGMDMManager on both the read and the write.
     */
    private final ComponentName adminComponent;

    @Inject
    public LgScreenCaptureFeature(final LGMDMManager lgMdmManager, @Admin final ComponentName adminComponent) {
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public void enable() {
        setEnabled(true);
    }

    @Override
    public void disable() {
        setEnabled(false);
    }

    @Override
    public boolean isEnabled() {
        return lgMdmManager.getAllowScreenCapture(adminComponent);
    }

    private void setEnabled(final boolean enable) {
        // The event carries the enable flag as given and is posted before the manager call, so
        // enable() posts true and then allows capture.
        DeviceEventBus.post(new FeatureStateEvent("DisableScreenCapture", enable));
        lgMdmManager.setAllowScreenCapture(adminComponent, enable);
    }
}
