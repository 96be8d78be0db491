/*
 * Decides when to open the profile's auto-launch URI while kiosk lockdown is in force. Bus
 * messages set or clear lockdownApplied, and launch requests push true or false into a shared
 * debounced subject. updateAutoLaunch receives only the last value of each burst. It starts the
 * kiosk launcher with the URI at most once, until a false value clears autoLaunched. The subject
 * is built lazily, and its window is the stored auto-launch delay plus a fixed margin.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessagePriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Handles auto launch during kiosk enable.
 */
@Singleton
@AutoRegistered
public class AutoLaunchManager {
    private static final long DEBOUNCE_INTERVAL_MS = 100L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoLaunchManager.class);

    private final Context context;
    private final ProfileProvider profileProvider;
    private final LockdownController lockdownStorage;

    /**
     * Built on first use by resetDebounceSubject and reused while it has not completed. Its
     * debounce subscription feeds updateAutoLaunch.
     */
    private PublishSubject<Boolean> debounceSubject;
    /**
     * Set after a launch so that later true values do not relaunch. It is cleared only when a
     * false value reaches updateAutoLaunch.
     */
    private boolean autoLaunched;
    /**
     * Mirrors the last lockdown start or finish message, and a launch requires it to be true.
     */
    private boolean lockdownApplied;

    @Inject
    AutoLaunchManager(final Context context,
                      final ProfileProvider profileProvider,
                      final LockdownController lockdownStorage) {
        this.context = context;
        this.profileProvider = profileProvider;
        this.lockdownStorage = lockdownStorage;
    }

    /**
     * Get the auto launch URI in the profile.
     *
     * @return The auto launch URI, or null if no auto launch is configured in the profile.
     */
    public String getAutoLaunchUri() {
        // A null profile yields null. Otherwise the first URI flagged as auto-launch wins, in
        // profile order.
        Optional<LockdownProfile> profile = Optional.fromNullable(profileProvider.getProfile());
        if (profile.isPresent()) {
            LOGGER.debug("Profile path: {}", profile.get().getPath());
            for (KioskUri uri : profile.get().getUris()) {
                if (uri.isAutoLaunch()) {
                    return uri.getUri();
                }
            }
        }
        return null;
    }

    @EventHandler(value = {
            @EventName(value = "net.quaritor.mobicontrol.agentWipe"),
            @EventName(value = "net.quaritor.mobicontrol.lockdown"),
            @EventName(value = "net.quaritor.mobicontrol.lockdown.autolaunch", priority = MessagePriority.LOW) })
    public void onLockdownMessage(final Message2 message) {
        String destination = message.getDestination();
        String action = message.getAction();

        LOGGER.debug("Message received. Action: {}, Destination: {}", action, destination);
        if ("net.quaritor.mobicontrol.agentWipe".equals(destination)
                || ("net.quaritor.mobicontrol.lockdown".equals(destination) && "finish".equals(action))) {
            // Lockdown has been finished. Reset auto launch state in this case.
            setDesiredState(false);
        } else if ("net.quaritor.mobicontrol.lockdown".equals(destination) && "start".equals(action)) {
            // Lockdown has started. Set desired state to be in lock down.
            setDesiredState(true);
        } else if ("net.quaritor.mobicontrol.lockdown.autolaunch".equals(destination) && "lockdown_profile_switched".equals(action)) {
            // The reset's false value is delivered at once and clears autoLaunched. The following
            // true value then waits out the full window, so the new profile's URI can launch even
            // if the previous one already did.
            resetAutoLaunchState();
            triggerAutoLaunch();
        }
    }

    /**
     * Notify the auto launch manager that an auto launch is required.
     * The request is debounced.
     */
    public void triggerAutoLaunch() {
        LOGGER.debug("Triggering auto launch");

        // Guarantees the subject exists before emitting; otherwise the first call would meet a
        // null subject.
        resetDebounceSubject();
        debounceSubject.onNext(true);
    }

    private synchronized void resetDebounceSubject() {
        if (debounceSubject == null || debounceSubject.hasComplete()) {
            debounceSubject = PublishSubject.create();
            // The delay is read only when the subject is built, so stored delay changes do not
            // affect a subject that is being reused. Example: a stored delay of 2000 ms gives a
            // 2433 ms window, and triggers at 0 and 1000 ms yield one true value at about 3433 ms.
            final long duration = lockdownStorage.getAutoLaunchDelay() + 433L;
            LOGGER.debug("Creating debounce subject with a maximum duration of {} ms", duration);
            // Each value opens its own timeout, and a newer value arriving first discards the
            // older one.
            debounceSubject.debounce(aBoolean -> debounceTimeout(duration, aBoolean)).subscribe(this::updateAutoLaunch);
        }
    }

    private static ObservableSource<Long> debounceTimeout(final long duration, final Boolean aBoolean) throws Exception {
        // True waits the full duration. False maps to an empty source that completes immediately,
        // so a reset is emitted at once and also cancels any pending true value.
        return aBoolean ? Observable.timer(duration, TimeUnit.MILLISECONDS) : Observable.empty();
    }


    private void launchAutoLaunchActivity() {
        LOGGER.debug("Begin");

        String autoLaunchUri = getAutoLaunchUri();
        // Without a URI nothing starts, yet updateAutoLaunch still marks autoLaunched afterwards.
        if (autoLaunchUri == null) {
            LOGGER.debug("Could not find URI to launch");
            return;
        }

        // The URI travels as an extra on the kiosk launcher intent instead of being opened
        // directly here.
        Intent intent = KioskLauncher.createLaunchIntent(context);
        intent.putExtra("perform_auto_launch", true);
        intent.putExtra("auto_launch_uri", autoLaunchUri);
        context.startActivity(intent);
    }

    private void resetAutoLaunchState() {
        LOGGER.debug("Resetting auto launch state");

        resetDebounceSubject();
        debounceSubject.onNext(false);
    }

    /**
     * Synchronized because the debounced value arrives on the timer's scheduler thread while
     * setDesiredState can change the same flags from message handling.
     */
    private synchronized void updateAutoLaunch(final boolean shouldAutoLaunch) {
        LOGGER.debug("shouldAutoLaunch: {}, isLockdownApplied: {}, hasAutoLaunched: {}",
                shouldAutoLaunch, lockdownApplied, autoLaunched);

        // There are three outcomes. A true value under lockdown that has not launched yet starts
        // the launch. A false value re-arms the manager. A true value with lockdown off or already
        // launched does nothing.
        if (shouldAutoLaunch && lockdownApplied && !autoLaunched) {
            launchAutoLaunchActivity();
            autoLaunched = true;
        } else if (!shouldAutoLaunch) {
            autoLaunched = false;
        }
    }

    private synchronized void setDesiredState(final boolean desiredState) {
        LOGGER.debug("Desired state: {}", desiredState);

        // Setting true only records state, and a launch still needs a later trigger. Setting false
        // also sends a reset so a later lockdown can launch again.
        this.lockdownApplied = desiredState;
        if (!desiredState) {
            resetAutoLaunchState();
        }
    }
}
