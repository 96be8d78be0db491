package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * <p>Sends a mouse positional event. Takes three hex arguments with a two character prefix, for example
 * <pre>
 * mouseevent 0x0 0x64 0xc8
 * </pre>
 */
public class MouseEventCommand implements ScriptCommand {

    public static final String MOUSE_EVENT_NAME = "mouseevent";
    public static final int ARG_COUNT = 0x3;
    private final InputEventListener sink;
    private final Logger2 log;
    private final MouseEventMessage encoder;

    @Inject
    public MouseEventCommand(final Context ctx, final InputEventListener eh,
            NativeScreenEngineWrapper engine, final Logger2 log) {
        this.sink = eh;
        this.log = log;
        this.encoder = new MouseEventMessage(new ScreenEngineInfo(ctx, engine));
    }

    @Override
    public ScriptResult execute(final String[] args) {
        for (final String arg : args) {
            if (arg == null) {
                log.e("[%s][execute] command failed due to null argument", getClass().getSimpleName());
                return ScriptResult.FAILED_RESULT;
            }
        }
        if (args.length >= ARG_COUNT) {
            try {
                Integer orientation = Integer.parseInt(args[0].substring(0x2), 0x10);
                Integer x = Integer.parseInt(args[0x1].substring(0x2), 0x10);
                Integer y = Integer.parseInt(args[0x2].substring(0x2), 0x10);
                sendMouseEvent(orientation, x, y);
                return ScriptResult.OK_RESULT;
            } catch (NumberFormatException e) {
                log.e("[%s][execute] string formatting not correct to convert to hex",
                        getClass().getSimpleName(), e);
                return ScriptResult.FAILED_RESULT;
            }
        } else {
            log.e("[%s][execute] Not enough parameters for command",
                    getClass().getSimpleName());
            return ScriptResult.FAILED_RESULT;
        }
    }

    private void sendMouseEvent(int orientation, int x, int y) {
        encoder.setOrientation(orientation);
        encoder.scaleTo(x, y);
        sink.onMouseEvent(encoder);
    }

}
