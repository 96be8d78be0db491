package net.quaritor.mobicontrol.device.backlight;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;

/**
 * A script command to adjust the brightness of the motorola device.
 * Command expected parameter:
 * <ul>
 * <li>0 - lowest</li>
 * <li>255 - highest</li>
 * </ul>
 * For example, to select 70% of the total available brightness set {@code setbacklight(178)}
 */
public class MotorolaBacklightCommand implements ScriptCommand {

    /**
     * Only this constant is shared with ZebraBackLightCommand. The command's own behaviour
     * differs, since this one never reports failure.
     */
    public static final String NAME = "setbacklight";

    private static final int MAX_BRIGHTNESS = 255;

    private final MotorolaSettingsService backlightController;
    private final Logger2 logger;

    /**
     * Create instance of the {@link MotorolaBacklightCommand}.
     *
     * @param backlightController Motorola backlight manager.
     * @param logger              logger instance.
     */
    @Inject
    public MotorolaBacklightCommand(final MotorolaSettingsService backlightController, final Logger2 logger) {
        this.backlightController = backlightController;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] commands) throws ScriptException {
        CommandArguments arguments = new CommandArguments(commands);
        if (arguments.getArguments().isEmpty()) {
            logger.error("[MotorolaBacklightCommand][execute] Not enough parameters");
        } else {
            try {
                // Only the first argument is read and extra ones are ignored. A non-numeric value
                // throws NumberFormatException, which is caught below.
                int newBrightness = Integer.parseInt(arguments.getArguments().get(0));
                // Out-of-range values are clamped rather than rejected: 300 becomes 255 and -5
                // becomes 0.
                if (newBrightness > MAX_BRIGHTNESS) {
                    newBrightness = MAX_BRIGHTNESS;
                } else if (newBrightness < 0) {
                    newBrightness = 0;
                }

                logger.info("[MotorolaBacklightCommand][execute] Setting brightness to %d", newBrightness);
                backlightController.setBacklightBrightness(newBrightness);
            } catch (NumberFormatException ex) {
                logger.warn("[MotorolaBacklightCommand][execute] Invalid parameter: %s", arguments.getArguments().get(0));
            }
        }
        // This is reached on every path, so a missing or unparsable argument is only logged and
        // still reports OK.
        return ScriptResult.OK_RESULT;
    }
}
