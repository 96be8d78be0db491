package net.quaritor.mobicontrol.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.display.DisplayRotationProvider;
import net.quaritor.drawing.TouchEventInjector;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Remote-control input: hub mouse events and key script commands become injected Android events.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputTest {

    private final List<String> injected = Collections.synchronizedList(new ArrayList<String>());
    private Context context;
    private AndroidInputSimulator simulator;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        final InputInjector injector = new InputInjector() {
            @Override
            public boolean injectKeyEvent(final KeyEvent event, final boolean sync) {
                injected.add("key " + event.getAction() + " " + event.getKeyCode());
                return true;
            }

            @Override
            public boolean injectPointerEvent(final MotionEvent event, final boolean sync) {
                injected.add("touch " + event.getActionMasked() + " " + (int) event.getX() + "," + (int) event.getY());
                return true;
            }
        };
        final TouchEventInjector noOverlay = new TouchEventInjector() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean inject(final MotionEvent event) {
                return false;
            }
        };
        simulator = new AndroidInputSimulator(new Logger2(), injector, new Handler(Looper.getMainLooper()), context, noOverlay);
    }

    @Test
    public void dragBecomesDownMoveUpAtTheHubPoints() {
        simulator.onMouseEvent(mouse(0, 10, 20));
        simulator.onMouseEvent(mouse(4, 30, 40));
        simulator.onMouseEvent(mouse(1, 50, 60));

        assertEquals(List.of("touch 0 10,20", "touch 2 30,40", "touch 1 50,60"), injected);
    }

    @Test
    public void keyScriptCommandsInjectTaps() throws Exception {
        // type 40: the Android key code itself
        assertEquals(ScriptResult.OK_RESULT, new SendKeyCommand(simulator, new Logger2()).execute(new String[]{"0x42"}));
        // type 45: special-key table, 8 is backspace
        assertEquals(ScriptResult.OK_RESULT, new SendCtrlAltDelCommand(simulator, new Logger2()).execute(new String[]{"8", "0"}));
        assertEquals(ScriptResult.FAILED_RESULT, new SendCtrlAltDelCommand(simulator, new Logger2()).execute(new String[]{"8"}));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("key 0 66", "key 1 66", "key 0 67", "key 1 67"), injected);
    }

    private MouseEventMessage mouse(final int type, final int x, final int y) {
        final MouseEventMessage message = new MouseEventMessage(new DisplayRotationProvider(context));
        message.setOrientation(type);
        message.scaleTo(x, y);
        return message;
    }
}
