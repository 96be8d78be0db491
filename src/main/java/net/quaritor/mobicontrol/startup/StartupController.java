package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;

import javax.annotation.Nullable;

import net.quaritor.executor.ExecutorService2;
import net.quaritor.executor.HandlerMainThreadPoster;
import net.quaritor.mobicontrol.agent.startup.BaseStartupController;
import net.quaritor.mobicontrol.agent.startup.SplashScreenStrategyFactory;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.mobicontrol.util.SchedulerProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The agent's startup: waits for the injector (showing the splash screen when started from
 * {@link SplashActivity}), then runs {@link StartupTask} and, from the splash screen, opens the main
 * screen on an enrolled device or the enrollment screen on one that is not.
 * <p>
 * A device counts as enrolled once the main screen has been shown ({@link #onActivityResumed}); an
 * agent wipe clears it ({@link #resetStartupFlags}). The flags live in device-protected preferences so
 * they can be read before the user unlocks.
 */
public class StartupController extends BaseStartupController {

    private static final Logger LOG = LoggerFactory.getLogger(StartupController.class);

    static final String FLAGS_PREFERENCES = "startup_flags";
    static final String SETTINGS_PREFERENCES = "startup_settings";
    static final String KEY_ENROLLMENT_COMPLETED = "enrollment_completed";
    static final String KEY_PROVISIONING_COMPLETED = "provisioning_completed";

    private final Context context;
    @Nullable
    private final Activity activity;

    @Inject
    private StartupTask startupTask;

    @Inject
    public StartupController(final Context context, final ExecutorService2 executor,
                             final SchedulerProvider schedulerProvider) {
        super(executor, schedulerProvider);
        this.context = context;
        this.activity = null;
    }

    /**
     * For a start before the injector exists: the main thread is reached through the main looper.
     */
    StartupController(final Context context, @Nullable final Activity activity) {
        super(new HandlerMainThreadPoster(new Handler(Looper.getMainLooper())),
                () -> Schedulers.from(new Handler(Looper.getMainLooper())::post));
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    @Override
    protected Completable createCompletable() {
        if (activity == null) {
            return Completable.complete();
        }
        // Completes when the splash strategy has shown its animation.
        return Completable.create(emitter -> {
            uiListener = new SplashScreenStrategyFactory().createSplashScreen(activity, emitter);
            uiListener.start();
        });
    }

    @Override
    protected void onInitialized() {
        startupTask.run();
        if (activity != null && !activity.isFinishing()) {
            final boolean enrolled = isEnrollmentCompleted(context);
            LOG.debug("Startup done, enrolled: {}", enrolled);
            final Intent intent = new Intent(activity, enrolled ? MainActivity.class : EnrollmentActivity.class);
            if (enrolled) {
                intent.putExtra(MainActivity.APP_STARTING, true);
            }
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Starts the agent with no screen (for example after provisioning without an enrollment id).
     */
    public static void startWithoutEnrollment(final Context context) {
        new StartupController(context, null).start();
    }

    public static boolean isEnrollmentCompleted(final Context context) {
        return flags(context).getBoolean(KEY_ENROLLMENT_COMPLETED, false);
    }

    /**
     * The main screen is shown only to an enrolled agent, so reaching it marks enrollment complete.
     */
    public static void onActivityResumed(final Activity activity) {
        flags(activity).edit().putBoolean(KEY_ENROLLMENT_COMPLETED, true).apply();
    }

    public static void onProvisioningComplete(final Context context) {
        settings(context).edit().putBoolean(KEY_PROVISIONING_COMPLETED, true).apply();
    }

    /**
     * After provisioning the enrollment runs on in the background, so its screen closes once it shows
     * progress; started by the user it stays.
     */
    public static boolean shouldFinish(final Activity activity) {
        return settings(activity).getBoolean(KEY_PROVISIONING_COMPLETED, false);
    }

    public static void resetStartupFlags(final Context context) {
        flags(context).edit().clear().apply();
    }

    public static void resetStartupSettings(final Context context) {
        settings(context).edit().clear().apply();
    }

    private static SharedPreferences flags(final Context context) {
        return preferences(context, FLAGS_PREFERENCES);
    }

    private static SharedPreferences settings(final Context context) {
        return preferences(context, SETTINGS_PREFERENCES);
    }

    private static SharedPreferences preferences(final Context context, final String name) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
