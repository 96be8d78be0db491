package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.common.base.CharMatcher;
import com.google.inject.Inject;

import net.quaritor.drawing.TouchEventInjector;
import net.quaritor.mobicontrol.inject.RcInputThread;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.Preconditions2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Android Injector Implementation. It dispatches key/mouse events received from
 * the RC hub to Android- MotionEvent [touch screen, mouse move actions, tap
 * gesture], KeyEvent [keyboard MS-Windows keyboard keycode, Android keycode]
 * 
 * @see InputEventListener
 */
public class AndroidInputSimulator implements InputEventListener {
	private final Logger2 logger;
	private final Handler handler;
	private final TouchEventInjector touchInjector;
	private final InputInjector rcService;
	private final Context context;

	/**
	 * Shared by touchDown, touchMove and touchUp so all events of one gesture carry the same down
	 * time.
	 */
	private long downTime;
	private static final int TAP_TIMEOUT_MS = 550;
	private static final int LONG_PRESS_DELAY_MS = 300;
	private static final int MOVE_THRESHOLD = 100;
	private static final int DRAG_DELAY_MS = 300;
	private static final int SCROLL_STEP = 10;
	private static final int WHEEL_DELAY_MS = 200;
	private static final int MIN_CLICK_COUNT = 1;
	// modifier value that turns a key press into a long press
	private static final int LONG_PRESS_MODIFIER = 113;
	private final Point2 pressPoint = new Point2(-1, -1);
	/**
	 * Uptime of the current press; 0 when none, which disables drag and release handling.
	 */
	private long holdDurationMs;
	private boolean cancelled;
	private volatile boolean dragging;
	/**
	 * Last mouse event type (0 down, 1 up, 4 move); -1 after reset.
	 */
	private int buttonState;
	private Timer longPressTimer;
	private final List<Point2> pendingPoints = new ArrayList<Point2>();
	private final Point2 lastPoint = new Point2(-1, -1);
	private boolean mouseDown;
	private final KeyCharacterMap charMap = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
	private final Map<Integer, Integer> keyCodeMap = new HashMap<Integer, Integer>();
	private static final int WAKE_LOCK_TIMEOUT_MS = 15000;

	/**
	 * Remote keys pack type and code as (type - 40) * 256 + code, e.g. KEY_ENTER 781 = 3 * 256 +
	 * 13, type 43 code 13; KEY_DEL 1288 = 5 * 256 + 8, type 45 code 8.
	 */
	final static int KEY_BACK = 795;
	final static int KEY_ENTER = 781;
	final static int KEY_DEL = 1288;
	final static int KEY_LEFT = 1317;
	final static int KEY_RIGHT = 1319;
	final static int KEY_UP = 1318;
	final static int KEY_DOWN = 1320;
	final static int KEY_HOME = 1316;
	final static int KEY_MENU = 1313;
	final static int KEY_SEARCH = 1394;
	private final static boolean UNUSED_FLAG = false;

	@Inject
	public AndroidInputSimulator(final Logger2 logger, final InputInjector rcService, @RcInputThread final Handler handler, final Context context,
			final TouchEventInjector touchInjector) {
		keyCodeMap.put(KEY_BACK, KeyEvent.KEYCODE_BACK);
		keyCodeMap.put(KEY_ENTER, KeyEvent.KEYCODE_ENTER);
		keyCodeMap.put(KEY_DEL, KeyEvent.KEYCODE_DEL);
		keyCodeMap.put(KEY_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		keyCodeMap.put(KEY_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		keyCodeMap.put(KEY_UP, KeyEvent.KEYCODE_DPAD_UP);
		keyCodeMap.put(KEY_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		keyCodeMap.put(KEY_MENU, KeyEvent.KEYCODE_MENU);
		keyCodeMap.put(KEY_HOME, KeyEvent.KEYCODE_HOME);
		keyCodeMap.put(KEY_SEARCH, KeyEvent.KEYCODE_SEARCH);

		Preconditions2.checkNotNull(logger, "logger parameter can't be null.");

		this.logger = logger;
		this.rcService = rcService;
		this.handler = handler;
		this.touchInjector = touchInjector;
		this.context = context;

		Preconditions2.checkNotNull(this.rcService, "rcService can't be null.");

		reset(0, null);
	}

	public int getButtonState() {
		return buttonState;
	}

	public int getLastX() {
		return lastPoint.getX();
	}

	public int getLastY() {
		return lastPoint.getY();
	}

	/**
	 * Cancel all states and pending actions
	 */
	private void reset(final long holdDurationInMs, final Point2 pressPoint1) {
		// Drops queued points and any pending long press; a hold below zero is stored as 0, a null
		// point leaves the press invalid (-1, -1).
		this.pendingPoints.clear();
		this.lastPoint.reset();
		this.pressPoint.copyFrom(pressPoint1);
		this.holdDurationMs = holdDurationInMs <= 0 ? 0 : holdDurationInMs;
		this.dragging = UNUSED_FLAG;
		this.cancelled = UNUSED_FLAG;
		this.buttonState = -1;
		if (this.longPressTimer != null) {
			this.longPressTimer.cancel();
			this.longPressTimer = null;
		}
	}

	private boolean onLeftDown(final MouseEventMessage mouseEvent) {
		logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_LEFT_DOWN x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());

		// A down while the last event was not an up first lifts the old touch at its last point
		// and ignores this press.
		if (buttonState != 1 && lastPoint != null && lastPoint.isValid()) {
			touchUp(lastPoint.getX(), lastPoint.getY());
			reset(0, null);
			return UNUSED_FLAG;
		}

		reset(SystemClock.uptimeMillis(), new Point2(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight()));

		this.longPressTimer = new java.util.Timer();
		// If no move or up cancels it within LONG_PRESS_DELAY_MS, LongPressTask puts the finger
		// down at the press point.
		this.longPressTimer.schedule(new LongPressTask(), LONG_PRESS_DELAY_MS);
		this.buttonState = mouseEvent.getOrientation();
		lastPoint.set(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());

		return true;
	}

	/**
	 * Runs on the timer thread, which is why dragging is volatile.
	 */
	private class LongPressTask extends TimerTask {
		@Override
		public void run() {
			// moved, cancel
			if (dragging || pressPoint == null || !pressPoint.isValid()) {
				return;
			}
			dragging = true;
			touchDown(holdDurationMs, pressPoint.getX(), pressPoint.getY());
		}
	}

	private boolean onMouseMove(final MouseEventMessage mouseEvent) {
		logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_MOUSE_MOVE x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());

		// movement cancels pending long press
		if (this.longPressTimer != null) {
			this.longPressTimer.cancel();
		}

		// Moving with the button held starts the touch at the press point on the first move, then
		// follows the pointer.
		if (isButtonDownState(buttonState) && holdDurationMs > 0 && isPressValid()) {
			Point2 movePoint = new Point2(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			if (!dragging) {
				dragging = true;
				touchDown(SystemClock.uptimeMillis(), pressPoint.getX(), pressPoint.getY());
			}
			touchMove(movePoint.getX(), movePoint.getY());
			buttonState = mouseEvent.getOrientation();
			lastPoint.set(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			return true;
		}

		// Without a held button, plain moves become hover events and go only to the touch
		// injector.
		if (this.isPlainMove(mouseEvent) && touchInjector.isEnabled()) {
			MotionEvent me = createHoverEvent(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			touchInjector.inject(me);
		}

		return UNUSED_FLAG;
	}

	private static MotionEvent createHoverEvent(final int offsetX, final int offsetY) {
		long downTime = SystemClock.uptimeMillis();
		int metaState = 0;
		MotionEvent me = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_HOVER_MOVE, offsetX, offsetY, metaState);
		me.setSource(InputDevice.SOURCE_MOUSE);
		return me;
	}

	private boolean isPlainMove(final MouseEventMessage mouseEvent) {
		return !this.mouseDown && !this.dragging && mouseEvent.getOrientation() == 4;
	}

	private void onWheel(final MouseEventMessage mouseEvent) {
		if (rcService == null) {
			return;
		}

		// A positive value scrolls up one step; zero or negative scrolls down.
		if (mouseEvent.getScaledHeight() > 0) {
			sendKeyTap(KeyEvent.KEYCODE_DPAD_UP);
		} else {
			sendKeyTap(KeyEvent.KEYCODE_DPAD_DOWN);
		}
	}

	private boolean onLeftUp(final MouseEventMessage mouseEvent) {
		logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_LEFT_UP x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());

		if (this.longPressTimer != null) {
			this.longPressTimer.cancel();
		}

		// A quick click has no touch yet, so the finger goes down at the press point and lifts at
		// the release point, giving a tap.
		if (isButtonDownState(buttonState) && holdDurationMs > 0 && isPressValid()) {
			Point2 movePoint = new Point2(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			if (!dragging) {
				dragging = true;
				touchDown(holdDurationMs, pressPoint.getX(), pressPoint.getY());
			}

			touchUp(movePoint.getX(), movePoint.getY());
			// Reset runs before recording this up, so buttonState ends as 1 and the next down
			// starts a new press.
			reset(0, null);
			buttonState = mouseEvent.getOrientation();
			lastPoint.set(mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			return true;
		}

		return UNUSED_FLAG;
	}

	private boolean isPressValid() {
		return this.pressPoint != null && this.pressPoint.isValid();
	}

	/**
	 * Screen point; negative coordinates mark it as unset.
	 */
	private static class Point2 {

		public Point2(final int x1, final int y1) {
			setX(x1);
			setY(y1);
		}

		public void set(final int x1, final int y1) {
			setX(x1);
			setY(y1);
		}

		public void copyFrom(final Point2 sample) {
			if (sample == null) {
				reset();
			} else {
				setX(sample.getX());
				setY(sample.getY());
			}
		}

		public boolean isSamePoint(final Point2 other) {
			return getX() == other.getX() && getY() == other.getY();
		}

		public boolean isValid() {
			return getX() >= 0 && getY() >= 0;
		}

		public void reset() {
			setX(-1);
			setY(-1);
		}

		protected int getX() {
			return x;
		}

		private void setX(final int x1) {
			this.x = x1;
		}

		protected int getY() {
			return y;
		}

		private void setY(final int y1) {
			this.y = y1;
		}

		private int x;
		private int y;
	};

	@Override
	public void onMouseEvent(final MouseEventMessage mouseEvent) {
		logger.debug("MouseEvent: [%d]", mouseEvent.getOrientation());

		// Event types: 0 left down, 1 left up, 4 move, 5 wheel.
		switch (mouseEvent.getOrientation()) {
		case 0:
			logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_LEFT_DOWN x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			onLeftDown(mouseEvent);
			break;

		case 1:
			logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_LEFT_UP x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			onLeftUp(mouseEvent);
			break;

		case 4:
			logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_MOUSE_MOVE x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			onMouseMove(mouseEvent);
			break;

		case 5:
			logger.debug("mouse event: PKK_MOUSE_EVENTS_PME_MOUSE_WHEEL x[%d],y[%d]", mouseEvent.getScaledWidth(), mouseEvent.getScaledHeight());
			onWheel(mouseEvent);
			break;

		default:
			logger.error("mouse Event %d not supported. skipped", mouseEvent.getOrientation());
			break;
		}
	}

	/**
	 * Runs on the input handler thread; exceptions are logged so one bad key does not stop that
	 * thread.
	 */
	private class LongPressRunner implements Runnable {
		private final KeyboardEventMessage h;

		public LongPressRunner(final KeyboardEventMessage head) {
			this.h = head;
		}

		@Override
		public void run() {
			try {
				// Height carries the event type, width the key code, frame index the modifier.
				injectKey(h.getHeight(), h.getWidth(), h.getFrameIndex());
			} catch (Exception e) {
				logger.error("[AndroidInputSimulator][handleKeyboardEvent]", e);
			}
		}

	}

	@Override
	public void onKeyEvent(final KeyboardEventMessage header) {
		this.handler.post(new LongPressRunner(header));
	}

	public void onKeyTap(final KeyboardEventMessage header) {
		sendKeyTap(header.getWidth());
	}

	@Override
	public void onAppButton(final int appButton) {
		logger.debug("AppButton is not supported. button[%d]", appButton);
	}

	private void sendKeyTap(final Integer keyToSend) {
		if (keyToSend == null) {
			return;
		}

		int keyCode = keyToSend.intValue();
		final long now = SystemClock.uptimeMillis();
		this.rcService.injectKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0), true);
		this.rcService.injectKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0), true);
	}

	private void sendKeyDownLongPress(final Integer keyToSend) {
		if (keyToSend == null) {
			return;
		}

		final long now = SystemClock.uptimeMillis();
		this.rcService.injectKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyToSend.intValue(), 0), true);

		this.handler.postDelayed(() -> {
			sendKeyRepeat(keyToSend);
		}, (long) (ViewConfiguration.getLongPressTimeout() * 1.5));
	}

	private void sendKeyRepeat(final Integer keyToSend) {
		// Power gets only an up after the hold. Other keys get a repeat flagged FLAG_LONG_PRESS,
		// then an up one timeout later.
		if (keyToSend.intValue() == KeyEvent.KEYCODE_POWER) {
			final long now = SystemClock.uptimeMillis();
			this.rcService.injectKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyToSend.intValue(), 0), true);
		} else {
			final long now = SystemClock.uptimeMillis();
			KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyToSend.intValue(), 1);
			event = KeyEvent.changeFlags(event, KeyEvent.FLAG_LONG_PRESS);
			this.rcService.injectKeyEvent(event, true);
			this.handler.postDelayed(() -> sendKeyUp(keyToSend), ViewConfiguration.getLongPressTimeout());
		}
	}

	private void sendKeyUp(final Integer keyToSend) {
		final long now = SystemClock.uptimeMillis();
		this.rcService.injectKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyToSend.intValue(), 0), true);
	}

	private void dispatchEvents(final KeyEvent[] events) {
		if (events == null) {
			return;
		}
		for (KeyEvent event : events) {
			this.rcService.injectKeyEvent(event, true);
		}

	}

	/**
	 * False when the touch injector is off or rejects the event, so callers fall back to
	 * rcService.
	 */
	private boolean dispatchToTouchInjector(final MotionEvent event) {
		return this.touchInjector.isEnabled() && touchInjector.inject(event);
	}

	public void touchDown(final long downTimeInMs, final int x, final int y) {
		if (rcService == null) {
			return;
		}

		mouseDown = true;
		long startTime = (downTimeInMs <= 0 ? SystemClock.uptimeMillis() : downTimeInMs);
		long eventTime = startTime;
		downTime = startTime;
		int metaState = 0;

		MotionEvent me = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState);
		if (!dispatchToTouchInjector(me)) {
			this.rcService.injectPointerEvent(me, true);
		}
	}

	public void touchUp(final int x, final int y) {
		if (rcService == null) {
			return;
		}

		mouseDown = UNUSED_FLAG;
		final long eventTime = SystemClock.uptimeMillis();
		final int metaState = 0;

		MotionEvent me = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, metaState);

		if (!dispatchToTouchInjector(me)) {
			this.rcService.injectPointerEvent(me, true);
		}
	}

	private void touchMove(final int x, final int y) {
		if (rcService == null) {
			return;
		}

		// Moves are sent only between touchDown and touchUp.
		if (mouseDown) {
			final long eventTime = SystemClock.uptimeMillis();
			final int metaState = 0;

			MotionEvent me = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, metaState);
			if (!dispatchToTouchInjector(me)) {
				this.rcService.injectPointerEvent(me, true);
			}
		}
	}

	@SuppressWarnings("squid:MethodCyclomaticComplexity")
	Integer lookupKeyCode(final int keyEventKey, final int code) {
		// E.g. type 43 code 13 gives 781, which maps to KEYCODE_ENTER; unmapped values return
		// null, which sendKeyTap ignores.
		final int keyTmp = (keyEventKey - 40) * 256 + code;
		Integer keyCode = keyCodeMap.get(Integer.valueOf(keyTmp));
		if (keyCode == null) {
			logger.debug("KEY_EVENT[%d] keycode[%d] is not supported in current version", keyEventKey, code);
		}
		return keyCode;
	}

	@SuppressWarnings("squid:MethodCyclomaticComplexity")
	public void injectKey(final int keyEventKey, final int code, final int modifier) {
		switch (keyEventKey) {
		case 40:
			// Power with the screen off only wakes the screen and sends no key.
			if (code == KeyEvent.KEYCODE_POWER && wakeScreenIfOff()) {
				break;
			}

			if (modifier == LONG_PRESS_MODIFIER) {
				this.sendKeyDownLongPress(code);
			} else {
				this.sendKeyTap(code);
			}
			// Keeps the input method active while keys are being typed.
			UnicodeCharInjector.renewTimer(this.context);
			break;
		case 43: {
			// ASCII goes through the built-in keyboard map, falling back to the special-key table
			// when the map has no sequence; other characters go through the input method.
			if (CharMatcher.ascii().matches((char) code)) {
				KeyEvent[] events = this.charMap.getEvents(new char[] { (char) code });
				if (events == null) {
					sendKeyTap(lookupKeyCode(keyEventKey, code));
				} else {
					dispatchEvents(events);
				}
				UnicodeCharInjector.renewTimer(this.context);

			} else {
				UnicodeCharInjector.sendChar(this.context, (char) code);
			}
			break;
		}
		case 42: {
			KeyEvent[] events = this.charMap.getEvents(new char[] { (char) code });
			// Only the first event's key code is used, wrapped in Menu down/up and followed by a
			// separate Menu press.
			if (events != null && events.length > 0) {
				int keyCode = events[0].getKeyCode();
				events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU),
						new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), new KeyEvent(KeyEvent.ACTION_UP, keyCode),
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU) };
				dispatchEvents(events);

				events = new KeyEvent[] { new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU),
						new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU) };
				dispatchEvents(events);
			}
			break;
		}
		case 45:
			sendKeyTap(lookupKeyCode(keyEventKey, code));
			break;
		case 41:
			sendKeyTap(KeyEvent.KEYCODE_SHIFT_LEFT);
			break;
		default:
			logger.error("KEY_EVENT[%d] is invalid", keyEventKey);
		}
	}

	private boolean wakeScreenIfOff() {
		final boolean sentByUser = !((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
		if (sentByUser) {
			PowerManager.WakeLock wakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getSimpleName());

			// The lock releases itself after WAKE_LOCK_TIMEOUT_MS.
			wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
		}
		return sentByUser;
	}

	private static int distance(final int x1, final int y1, final int x2, final int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	private boolean isButtonDownState(final int buttonState1) {
		// Down (0) and move (4) both count as the button being held.
		return buttonState1 == 0 || buttonState1 == 4;
	}

}
