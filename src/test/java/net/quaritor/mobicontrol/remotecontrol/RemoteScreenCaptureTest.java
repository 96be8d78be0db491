package net.quaritor.mobicontrol.remotecontrol;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.remotecontrol.FrameStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen capture of a remote-control session: frames of the capture size reach the viewer's
 * stream, one per acknowledgement, and none after the capture stops; the engine's screen info gives the
 * orientation of the capture.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreenCaptureTest {

    @Test
    public void framesFlowOnStartAndAckUntilStop() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<Integer> frames = new ArrayList<>();
        final FrameStream stream = new FrameStream() {
            @Override
            public void sendFrame(final byte[] buffer, final int offset, final int length) {
                frames.add(length);
            }

            @Override
            public void flush() {
            }
        };
        final NativeScreenEngineWrapper engine = new NativeScreenEngineWrapper(context);
        final RemoteControlScreenEngine screen = new RemoteControlScreenEngine(engine, stream,
                new RemoteControlFixResolver(null), new NativeFeatureToggleManager(), new Logger2());

        screen.onStart();
        final SotiScreenCaptureInfo info = engine.getScreenCaptureInfo().get();
        final int frameSize = info.getWidth() * info.getHeight() * info.getBitsPerPixel() / 8;
        assertEquals(List.of(frameSize), frames);

        screen.onAck();
        assertEquals(2, frames.size());

        screen.onStop();
        screen.onAck();
        assertEquals(2, frames.size());
    }

    @Test
    public void engineScreenInfoGivesTheCaptureOrientation() {
        final Context context = RuntimeEnvironment.getApplication();
        final NativeScreenEngineWrapper engine = new NativeScreenEngineWrapper(context);
        engine.setupScreenEngine();

        assertEquals(Configuration.ORIENTATION_PORTRAIT, new ScreenEngineInfo(context, engine).getOrientation());
    }
}
