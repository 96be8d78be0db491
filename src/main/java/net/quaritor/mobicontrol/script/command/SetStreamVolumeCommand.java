package net.quaritor.mobicontrol.script.command;

import android.content.Context;
import android.media.AudioManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "set_stream_volume &lt;stream&gt; &lt;level&gt;": sets the volume of an audio stream (the
 * AudioManager STREAM_* number), capped at the stream's maximum.
 */
public class SetStreamVolumeCommand implements ScriptCommand {

    private final AudioManager audioManager;
    private final Logger2 logger;

    @Inject
    public SetStreamVolumeCommand(final Context context, final Logger2 logger) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 2) {
            return ScriptResult.FAILED_RESULT;
        }
        try {
            final int stream = Integer.parseInt(args[0]);
            final int level = Math.max(0, Math.min(Integer.parseInt(args[1]), audioManager.getStreamMaxVolume(stream)));
            audioManager.setStreamVolume(stream, level, 0);
            return ScriptResult.OK_RESULT;
        } catch (final RuntimeException e) {
            logger.error(e, "[SetStreamVolumeCommand] cannot set volume %s of stream %s", args[1], args[0]);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
