package net.quaritor.mobicontrol.device.backlight;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.CommandArguments;
import net.quaritor.mobicontrol.service.BacklightService;

/**
 * Script to adjust the backlight of Zebra device.
 * Command expected parameter:
 * <ul>
 * <li>0 - lowest backlight on Zebra device</li>
 * <li>255 - highest backlight on Zebra device</li>
 * </ul>
 * For example, to select 70% of the total available brightness set {@code setbacklight(178)}
 */
public class ZebraBackLightCommand implements ScriptCommand {

    public static final String NAME = "setbacklight";

    private static final int MAX_BRIGHTNESS = 255;
    private static final int MIN_BRIGHTNESS = 0;

    private final BacklightService backlightController;
    private final Logger2 logger;

    /**
     * Create instance of the {@link ZebraBackLightCommand}.
     *
     * @param backlightController Zebra backlight service.
     * @param logger              logger instance.
     */
    @Inject
    public ZebraBackLightCommand(final BacklightService backlightController, final Logger2 logger) {
        this.backlightController = backlightController;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] commands) throws ScriptException {
        CommandArguments arguments = new CommandArguments(commands);
        if (arguments.getArguments().isEmpty()) {
            logger.error("[ZebraBackLightCommand][execute] Not enough parameters");
        } else {
            try {
                // Only the first argument is used. Applying the maximum before the minimum gives
                // the same result either way, because the two bounds never overlap: 999 becomes
                // 255, -1 becomes 0 and 178 stays 178.
                int newBrightness = clampMinimum(clampMaximum(parseBrightness(arguments))); //Clamp due the range supported by Zebra device.

                logger.info("[ZebraBackLightCommand][execute] Setting brightness to %d", newBrightness);
                backlightController.setBacklight(newBrightness);
                // Success is returned only from here. A missing or non-numeric argument falls
                // through to FAILED_RESULT.
                return ScriptResult.OK_RESULT;
            } catch (NumberFormatException ex) {
                // A value too large for an int also fails parsing and ends here; it is not clamped
                // to 255.
                logger.error("[ZebraBackLightCommand][execute] error: %s", ex);
            }
        }
        return ScriptResult.FAILED_RESULT;
    }

    private static int parseBrightness(final CommandArguments args) {
        return Integer.parseInt(args.getArguments().get(0));
    }

    private static int clampMinimum(final int brightness) {
        // Any negative value maps to MIN_BRIGHTNESS.
        return brightness < 0 ? MIN_BRIGHTNESS : brightness;
    }

    private static int clampMaximum(final int brightness) {
        return brightness > MAX_BRIGHTNESS ? MAX_BRIGHTNESS : brightness;
    }
}
