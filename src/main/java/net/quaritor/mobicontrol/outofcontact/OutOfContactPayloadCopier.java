/*
 * Copies out-of-contact configuration and scripts from this agent's settings to another agent
 * through DeviceOwnerAgentService, and removes action parameters there. copyAdvancedActions sends
 * the action count, each numbered action and the resume-on-reboot flag one parameter at a time.
 * copyScript sends a single script file, and the remaining two methods only remove named
 * parameters. Copy failures surface as MobiControlException.
 */
package net.quaritor.mobicontrol.outofcontact;

import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.ADV_ACTION;
import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.ADV_ACTION_COUNT;
import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.ADV_ACTION_COUNT_SETTING;
import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.ADV_SEC;
import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.RESUME_TIMER_ON_REBOOT;
import static net.quaritor.mobicontrol.outofcontact.GenericOutOfContactSettingsStorage.RESUME_TIMER_ON_REBOOT_SETTING;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.afw.cope.ParcelFileCopier;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class OutOfContactPayloadCopier {
    private static final String FAILED_COPY_MESSAGE = "Failed to copy payload to outside agent";
    /**
     * The same prefixed name both locates the local script file and names it on the receiving
     * side.
     */
    private static final String SCRIPT_PATH_PREFIX = "%scripts%\\";
    private static final Logger LOG = LoggerFactory.getLogger(OutOfContactPayloadCopier.class);

    private static final String[] STARTUP_ACTIONS = new String[]{"apply", "startconnectiondetect"};
    private static final String[] ACTIONS_WITH_WIPE = new String[]{"apply", "startconnectiondetect", "wipe"};
    private static final String[] PRIVATE_PROFILE_KEYS = new String[]{"writeprivateprofstring", ADV_SEC};

    private final AgentEnvironment environment;
    private final DeviceOwnerAgentService deviceOwner;
    private final SettingsStore settings;

    @Inject
    OutOfContactPayloadCopier(final AgentEnvironment environment, final DeviceOwnerAgentService deviceOwner, final SettingsStore settings) {
        this.environment = environment;
        this.deviceOwner = deviceOwner;
        this.settings = settings;
    }


    void copyAdvancedActions() throws MobiControlException {
        final int numberOfActions = settings.getEntry(ADV_ACTION_COUNT_SETTING).getInteger().or(0);
        LOG.debug("received {} 'advanced actions' from DS, coping to External Agent", numberOfActions);

        // The count is sent first, from the same AdvActionCount entry the settings storage reads,
        // and is 0 when absent.
        if (!deviceOwner.copyParameter(ADV_SEC, ADV_ACTION_COUNT, String.valueOf(numberOfActions))) {
            throw new MobiControlException(FAILED_COPY_MESSAGE);
        }

        // Stops at the first failed copy with an exception, and earlier copies are not undone
        // here. An absent action is sent as an empty string.
        for (int i = 1; i <= numberOfActions; i++) {
            final Key2 actionKey = Key2.of(ADV_SEC, ADV_ACTION + i);
            final String action = settings.getEntry(actionKey).getString().or("");
            LOG.debug("processing the 'advanced action {}': {}", i, action);

            if (!deviceOwner.copyParameter(ADV_SEC, ADV_ACTION + i, action)) {
                throw new MobiControlException(FAILED_COPY_MESSAGE);
            }
        }

        // Read from the Info group but written under AdvSec; an absent flag is sent as an empty
        // string.
        final String resmunOnReboot = settings.getEntry(RESUME_TIMER_ON_REBOOT_SETTING).getString().or("");
        if (!deviceOwner.copyParameter(ADV_SEC, RESUME_TIMER_ON_REBOOT, resmunOnReboot)) {
            throw new MobiControlException(FAILED_COPY_MESSAGE);
        }
    }

    void copyScript(String scriptName) throws MobiControlException {
        LOG.debug("Coping {} script file to outside agent", scriptName);
        try {
            ParcelFileCopier.copyFileToParcel(
                    deviceOwner,
                    environment.getScriptFile(SCRIPT_PATH_PREFIX + scriptName),
                    SCRIPT_PATH_PREFIX + scriptName);
        } catch (IOException e) {
            // The IOException is wrapped so that callers handle a single exception type.
            throw new MobiControlException(e);
        }
        LOG.debug("Finished coping {} script file to outside agent", scriptName);
    }

    void copyStartupActions() {
        // Only removes the apply and startconnectiondetect parameters; nothing is copied.
        deviceOwner.removeParameters(STARTUP_ACTIONS);
    }

    void copyOnWipeActions() {
        // Removes the private-profile keys first, then the action names including wipe.
        deviceOwner.removeParameters(PRIVATE_PROFILE_KEYS);
        deviceOwner.removeParameters(ACTIONS_WITH_WIPE);
    }
}
