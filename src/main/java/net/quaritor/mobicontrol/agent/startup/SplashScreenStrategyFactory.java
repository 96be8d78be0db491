package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;
import android.os.Build;
import io.reactivex.CompletableEmitter;

/**
 * A factory class to create concrete implementation of {@link SplashScreenStrategy}.
 */
public class SplashScreenStrategyFactory {

    /**
     * Creates appropriate {@link SplashScreenStrategy} for provided Android OS version.
     *
     * @param activity         host activity
     * @param completable      completable instance to perform action in case of error or success during splash screen strategy implementation
     * @return concrete {@link SplashScreenStrategy} to implement
     */
    public SplashScreenStrategy createSplashScreen(Activity activity, CompletableEmitter completable) {
        // Animation callbacks on animated drawables require API level 23, so lower levels get no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new InstallerSplashScreenStrategy(activity, completable);
        } else {
            return new NoAnimationSplashScreenStrategy(activity, completable);
        }
    }

    /**
     * Below API 23, Animatable2 callbacks are unavailable, so the no-animation strategy is used.
     */
    public SplashScreenStrategy createInstallerSplashScreen(Activity activity,
                                                            CompletableEmitter completable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new InstallerSplashScreenStrategyV2(activity, completable);
        } else {
            return new NoAnimationSplashScreenStrategy(activity, completable);
        }
    }

    /**
     * Returns the no-animation strategy regardless of API level.
     */
    public SplashScreenStrategy createNoAnimationSplashScreen(Activity activity,
                                                            CompletableEmitter completable) {
        return new NoAnimationSplashScreenStrategy(activity,completable);
    }
}
