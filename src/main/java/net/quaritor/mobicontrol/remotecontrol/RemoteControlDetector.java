package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * <p>
 * Class responsible to track Remote Control status, store them in storage and provide accessor methods to the latest.
 * </p>
 */
public class RemoteControlDetector {
    /**
     * <p>Tells how many attempts should be performed to detect rc status</p>
	 */
    public static final int MAX_STATUS_COUNT = 4;
    /**
     * <p>Specifies the name of the <tt>PreferenceStore</tt></p>
	 */
    public static final String DETECTION_PREFS = "rc_detection";
    private static final String STATUS_COUNTER_KEY = "status_counter";
	private final Preferences prefs;

	@Inject
	public RemoteControlDetector(PreferencesFactory prefsFactory) {
        prefs = prefsFactory.getPreferences(DETECTION_PREFS);
	}

    /**
     * <p>Resets the counter to zero.</p>
	 */
	public void reset() {
        saveCounter(0);
	}

    /**
     * <p>Step up counter to one more in its value.</p>
	 */
	public void incrementCounter() {
        saveCounter(loadCounter() + 1);
	}

    /**
     * <p>Tells if detection attempt should be performed.</p>
     */
	public boolean shouldAttempt() {
        return prefs.getInt(STATUS_COUNTER_KEY, 0) < MAX_STATUS_COUNT;
	}

    /**
     * <p>Storing provided <tt>counter</tt> parameter in storage.</p>
	 */
    private void saveCounter(final int counter) {
        prefs.apply(new PreferencesEditor(false).putInt(STATUS_COUNTER_KEY, counter));
    }

	private int loadCounter() {
        return prefs.getInt(STATUS_COUNTER_KEY, 0);
	}
}
