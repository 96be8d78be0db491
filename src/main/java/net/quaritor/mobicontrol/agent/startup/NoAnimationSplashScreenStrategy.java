package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;
import io.reactivex.CompletableEmitter;

/**
 * Splash strategy that performs no animation at all.
 */
class NoAnimationSplashScreenStrategy extends BaseSplashScreenStrategy {
    NoAnimationSplashScreenStrategy(Activity activity, CompletableEmitter completable) {
        super(activity, completable);
    }

    /**
     * Overrides the base start(), so the zero resource ids below are never used. The progress task
     * starts at once, and onComplete() is called without a disposed check.
     */
    @Override
    public void start() {
        progressTask.execute();
        completable.onComplete();
    }

    /**
     * Touches only the progress task, because the logo views are never looked up in this strategy.
     */
    @Override
    public void stop() {
        progressTask.stop();
        progressTask.cancel(true);
    }

    @Override
    protected int getTextViewId() {
        return 0;
    }

    @Override
    protected int getLogoViewId() {
        return 0;
    }

    @Override
    protected int getAnimationResId() {
        return 0;
    }

    @Override
    protected int getDrawableResId() {
        return 0;
    }
}
