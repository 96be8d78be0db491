/*
 * Drives the splash screen's logo animation and signals the given emitter when it is done. start()
 * loads an animated logo and a text animation from the ids the subclass supplies. When the logo
 * animation ends, it launches the progress-dots task, which waits 600 ms per step, and then
 * completes the emitter. If no drawable loads, it completes at once without the dots. stop()
 * clears the logo and text animation and halts the dots task. The animationStarted flag records
 * that completion has happened, so later start() calls return early.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.quaritor.mobicontrol.core.R;
import io.reactivex.CompletableEmitter;

/**
 * Base implementation for {@link SplashScreenStrategy}. All concrete implementations should inherit this class.
 */
abstract class BaseSplashScreenStrategy implements SplashScreenStrategy {

    private static final int ANIMATION_DURATION_MS = 600;

    private final Activity activity;
    final CompletableEmitter completable;
    /**
     * Set to true only after completion, either when no drawable loads or when the logo animation
     * ends, not when the animation begins.
     */
    final private AtomicBoolean animationStarted = new AtomicBoolean();

    private AnimatedVectorDrawable logoDrawable;

    final ProgressDotsAnimationTask progressTask;
    private ImageView logoTextView;
    private ImageView logoView;

    BaseSplashScreenStrategy(final Activity activity, final CompletableEmitter completable){
        this.activity = activity;
        this.completable = completable;
        TextView dotsTextView = (TextView) activity.findViewById(R.id.progress_dots);
        TextView progressTextView = (TextView) activity.findViewById(R.id.splash_progression_text);
        progressTask = new ProgressDotsAnimationTask(progressTextView, dotsTextView, ANIMATION_DURATION_MS);
    }

    @Override
    public void start() {
        if (animationStarted.get()) {
            return;
        }
        logoDrawable = (AnimatedVectorDrawable) activity.getDrawable(getDrawableResId());
        Animation textAnimation = AnimationUtils.loadAnimation(activity, getAnimationResId());
        logoView = (ImageView) activity.findViewById(getLogoViewId());
        logoTextView = (ImageView) activity.findViewById(getTextViewId());
        // With no drawable there is nothing to animate. The text animation is cancelled and the
        // emitter completes straight away, without the dots task.
        if (logoDrawable == null) {
            animationStarted.set(true);
            textAnimation.cancel();
            if(completable.isDisposed()){
                return;
            }
            completable.onComplete();
        } else {
            logoDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Unregistering first keeps this callback from firing again if the same
                    // drawable is restarted.
                    logoDrawable.unregisterAnimationCallback(this);
                    // A disposed emitter means nobody is waiting any more, so neither the dots
                    // task nor onComplete() runs.
                    if(completable.isDisposed()){
                        return;
                    }
                    // The flag is still false on the first end, so the dots task is executed once.
                    // An AsyncTask can only be executed once.
                    if (!animationStarted.get()){
                        progressTask.execute();
                    }
                    completable.onComplete();
                    animationStarted.set(true);

                }
            });
            logoView.setImageDrawable(logoDrawable);
            logoTextView.startAnimation(textAnimation);
            logoDrawable.start();
        }
    }

    @Override
    public void stop() {
        // logoView and logoTextView are assigned in start(), so stop() expects start() to have run
        // first.
        logoView.setImageResource(android.R.color.transparent);
        logoTextView.clearAnimation();
        if (logoDrawable != null) {
            logoDrawable.stop();
        }
        // stop() sets the task's flag so its loop and view updates end. cancel(true) also
        // interrupts a sleep in progress.
        progressTask.stop();
        progressTask.cancel(true);
    }

    protected abstract int getTextViewId();

    protected abstract int getLogoViewId();

    protected abstract int getAnimationResId();

    /**
     * getDrawableResId() must name an animated vector drawable, because start() casts the loaded
     * drawable to AnimatedVectorDrawable.
     */
    protected abstract int getDrawableResId();
}
