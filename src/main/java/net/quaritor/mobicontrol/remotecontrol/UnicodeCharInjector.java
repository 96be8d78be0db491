package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input method that types queued text into the focused field. sendChars queues the text and
 * switches the system input method to this one if needed. After a quiet period the service
 * switches back to the previous input method. Static state is shared by the static callers and the
 * live service, and is guarded by the class lock.
 */
public class UnicodeCharInjector extends InputMethodService {
    /**
     * Id of the input method active before switching here; null when there is nothing to restore.
     */
    private static String mCurrentIme;
    private static UnicodeCharInjector mServiceInstance;
    /**
     * Null until the first sendChars call checks installation; the result is then kept for the
     * life of the process.
     */
    private static Boolean mInstalled;
    /**
     * Set during the IME_TIMER_SWITCH_DONE window after switching back; sendChars requests no new
     * switch while it is set.
     */
    private static Timer mSwitchDoneTimer;
    private static InputMethodManager mInputMethodManager;
    private static String mChars;
    /**
     * True from requesting the switch until input starts or finishes, so repeated sendChars calls
     * request it only once.
     */
    private static boolean mSwitching;

    private Timer mSwitchImeTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Once published, sendChars delivers through this instance instead of switching.
        synchronized (UnicodeCharInjector.class) {
            mServiceInstance = this;
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        LOGGER.debug("Created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOGGER.debug("Destroyed");
        synchronized (UnicodeCharInjector.class) {
            // With no instance, the next sendChars requests a fresh switch.
            mServiceInstance = null;
            mSwitching = false;
            mCurrentIme = null;
            if (mSwitchImeTimer != null) {
                mSwitchImeTimer.cancel();
                mSwitchImeTimer = null;
            }
        }
    }

    @Override
    public void onInitializeInterface() {
    }

    @Override
    public void onStartInput(final EditorInfo attribute, final boolean restarting) {
        LOGGER.debug("Input starting");
        super.onStartInput(attribute, restarting);
        // Input starting here means the switch is done, so queued text can go out now.
        mSwitching = false;
        sendQueuedChars();
    }

    @Override
    public void onFinishInput() {
        LOGGER.debug("Input finishing");
        super.onFinishInput();
        mSwitching = false;
    }

    @Override
    public void onStartInputView(final EditorInfo info, final boolean restarting) {
        super.onStartInputView(info, restarting);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void keyDownUp(final int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendUnicodeChar(final int charCode) {
        LOGGER.debug("sending code {}", (char) charCode);
        if (charCode == '\n') {
            keyDownUp(KeyEvent.KEYCODE_ENTER);
        } else {
            // Digits go as key presses, e.g. '7' (55) gives 55 - 48 + KEYCODE_0, the key code for
            // 7.
            if (charCode >= '0' && charCode <= '9') {
                keyDownUp(charCode - 48 + KeyEvent.KEYCODE_0);
            } else {
                getCurrentInputConnection().commitText(String.valueOf((char) charCode), 1);
            }
        }
    }

    private void sendQueuedChars() {
        synchronized (UnicodeCharInjector.class) {
            if (mChars != null) {
                for (int i = 0; i < mChars.length(); ++i) {
                    sendUnicodeChar(mChars.charAt(i));
                }
                // Cleared after delivery so the same text is never sent twice.
                mChars = null;
            }
            // Switch back after IME_TIMER_SWITCH ms; each new batch cancels and restarts the
            // countdown.
            if (mCurrentIme != null && !mCurrentIme.equals(getMyImeId(this))) {
                if (mSwitchImeTimer != null) {
                    mSwitchImeTimer.cancel();
                }
                mSwitchImeTimer = new Timer();
                mSwitchImeTimer.schedule(new ImeSwitchTask(this), IME_TIMER_SWITCH);
            }
        }
    }

    /**
     * Caller must hold the class lock. Does nothing while an instance is live or a switch is
     * pending, and remembers the current default for restoring.
     */
    private static void switchToMe(final Context context) {
        // switch input where needed.
        if (mServiceInstance == null && !mSwitching) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mCurrentIme = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            mSwitching = true;
            String myId = getMyImeId(context);
            LOGGER.debug("switch IME from {} to {}", mCurrentIme, myId);
            mInputMethodManager.setInputMethod(null, myId);
        }
    }

    /**
     * Id in package/class form, compared against the system input method ids.
     */
    private static String getMyImeId(final Context context) {
        return context.getPackageName() + "/" + UnicodeCharInjector.class.getName();
    }

    public static synchronized boolean sendChars(final Context context, final CharSequence chars) {
        // The installed check and the enabled-list log run only on the first call.
        if (mInstalled == null) {
            String myId = getMyImeId(context);
            mInstalled = false;
            mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> list = mInputMethodManager.getInputMethodList();
            for (InputMethodInfo info : list) {
                LOGGER.debug("IME: {}", info);
                if (myId.compareToIgnoreCase(info.getId()) == 0) {
                    mInstalled = true;
                }
            }

            String enableList = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_INPUT_METHODS);
            LOGGER.debug("Enabled IMEs: {}", enableList);
        }

        // When not installed, the text is dropped and false returned; otherwise it is queued and
        // true returned.
        if (!mInstalled) {
            LOGGER.error("Acme IME not installed. Failed to inject {}", chars);
            return false;
        }

        if (mChars == null) {
            mChars = "";
        }
        mChars += chars;

        // A live instance sends at once. During the restore window nothing is switched here;
        // ImeRestoreTask switches when the window ends.
        if (mServiceInstance != null) {
            mServiceInstance.sendQueuedChars();
        } else if (mSwitchDoneTimer == null) {
            switchToMe(context);
        }
        return true;
    }

    public static boolean sendChar(final Context context, final char keyChar) {
        return sendChars(context, String.valueOf(keyChar));
    }

    /**
     * Postpones the switch back by another IME_TIMER_SWITCH ms, but only when one is already
     * scheduled.
     */
    public static synchronized void renewTimer(final Context context) {
        if (mServiceInstance != null) {
            if (mServiceInstance.mSwitchImeTimer != null) {
                mServiceInstance.mSwitchImeTimer.cancel();
                mServiceInstance.mSwitchImeTimer = new Timer();
                mServiceInstance.mSwitchImeTimer.schedule(new ImeSwitchTask(context), IME_TIMER_SWITCH);
            }
        }
    }

    /**
     * Runs IME_TIMER_SWITCH_DONE ms after switching back; ends the window and switches here again
     * if characters were queued meanwhile.
     */
    private static final class ImeRestoreTask extends TimerTask {
        private final Context context;

        private ImeRestoreTask(final Context context1) {
            context = context1;
        }

        @Override
        public void run() {
            synchronized (UnicodeCharInjector.class) {
                mSwitchDoneTimer = null;
                if (mChars != null && mChars.length() > 0) {
                    LOGGER.debug("Chars pending");
                    switchToMe(context);
                }
            }
        }
    }

    private static final class ImeSwitchTask extends TimerTask {
        private final Context context;

        private ImeSwitchTask(final Context context1) {
            context = context1;
        }

        @Override
        public void run() {
            synchronized (UnicodeCharInjector.class) {
                if (mServiceInstance != null) {
                    mServiceInstance.mSwitchImeTimer = null;
                }
                if (mCurrentIme != null && !mCurrentIme.equals(getMyImeId(context))) {
                    LOGGER.debug("switch IME to {}", mCurrentIme);
                    mSwitchDoneTimer = new Timer();
                    // The window starts before the switch, and the instance is cleared so
                    // sendChars queues instead of using the service being left.
                    mSwitchDoneTimer.schedule(new ImeRestoreTask(context), IME_TIMER_SWITCH_DONE);
                    mServiceInstance = null;
                    mInputMethodManager.setInputMethod(null, mCurrentIme);
                    mCurrentIme = null;
                }
            }
        }
    }

    /**
     * Both delays are in milliseconds.
     */
    private static final int IME_TIMER_SWITCH_DONE = 1500;

    private static final int IME_TIMER_SWITCH = 5000;
    private static final Logger LOGGER = LoggerFactory.getLogger(UnicodeCharInjector.class);
}
