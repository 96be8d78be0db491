/*
 * Script command that turns CasioWifiSettingsFeature on or off from a single argument: 1 enables
 * it and any other value disables it. It reads the current state first and changes it only when it
 * differs. A wrong argument count or a FeatureException yields FAILED_RESULT.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.CasioWifiSettingsFeature;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command implementation for Casio Wi-Fi settings.
 */
public class CasioWifiSettingsCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "casio_wifi_settings";
    private static final int EXPECTED_ARG_COUNT = 1;

    private final CasioWifiSettingsFeature featureControl;
    private final Logger2 logger;

    @Inject
    public CasioWifiSettingsCommand(CasioWifiSettingsFeature featureControl, Logger2 logger) {
        this.featureControl = featureControl;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        // Exactly one argument is required; zero or two both fail before the feature is touched.
        if (args.length != EXPECTED_ARG_COUNT) {
            logger.error("[FormatVolumeCommand][execute] - Mount path not specified!");
            return ScriptResult.FAILED_RESULT;
        }

        try {
            // Only the exact string 1 enables; for example, true, on or 01 all lead to disabling.
            if ("1".equals(args[0])) {
                if (!featureControl.isFeatureEnabled()) {
                    featureControl.setFeatureState(true);
                }
            } else {
                if (featureControl.isFeatureEnabled()) {
                    featureControl.setFeatureState(false);
                }
            }

            return ScriptResult.OK_RESULT;
        } catch (final FeatureException e) {
            logger.error("[CasioWiFiSettingsCommand][execute] - failed executing command, err=%s", e);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
