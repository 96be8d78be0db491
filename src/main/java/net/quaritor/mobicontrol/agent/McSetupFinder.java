/*
 * Setup reader built on McSetupFinder2 that passes all its collaborators straight to the parent
 * constructor and overrides shouldSkipSetup so that it always answers false.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.util.AssetsManager;

/**
 * MC setup finder that never skips the setup.
 * {@link #shouldSkipSetup() shouldSkipSetup()} Returns false under all circumstances.
 */
public class McSetupFinder extends McSetupFinder2 {

    @Inject
    McSetupFinder(final AssetsManager assetsManager,
                  final AgentConfiguration agentConfiguration,
                  final PermissionManager permissionManager,
                  final SdCardManager sdCardManager,
                  final Logger2 logger) {

        super(assetsManager, agentConfiguration, permissionManager, sdCardManager, logger);
    }

    @Override
    protected boolean shouldSkipSetup() {
        return false;
    }
}
