package net.quaritor.mobicontrol.script.command;

import android.app.WallpaperManager;
import android.content.Context;

import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "set_wallpaper &lt;image file&gt;": makes the image the device wallpaper; path placeholders
 * (%sdcard%, ...) are resolved first.
 */
public class SetWallpaperCommand implements ScriptCommand {

    private final WallpaperManager wallpaperManager;
    private final AgentEnvironment environment;
    private final Logger2 logger;

    @Inject
    public SetWallpaperCommand(final Context context, final AgentEnvironment environment, final Logger2 logger) {
        this.wallpaperManager = WallpaperManager.getInstance(context);
        this.environment = environment;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        final String path = environment.resolvePlaceholders(args[0]);
        try (InputStream image = new FileInputStream(path)) {
            wallpaperManager.setStream(image);
            return ScriptResult.OK_RESULT;
        } catch (final IOException | SecurityException e) {
            logger.error(e, "[SetWallpaperCommand] cannot set wallpaper %s", path);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
