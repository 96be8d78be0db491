/*
 * Supplies the view ids, fade-in animation and animated drawable that BaseSplashScreenStrategy
 * uses for the regular splash screen. All behaviour comes from the base class.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;

import net.quaritor.mobicontrol.core.R;
import io.reactivex.CompletableEmitter;

/**
 * Implements splash screen strategy for Android API 23 and above, that contains animated drawable
 */
class InstallerSplashScreenStrategy extends BaseSplashScreenStrategy {
    InstallerSplashScreenStrategy(Activity activity, CompletableEmitter completable) {
        super(activity, completable);
    }

    @Override
    protected int getTextViewId() {
        return R.id.ic_mc_logo_text;
    }

    @Override
    protected int getLogoViewId() {
        return R.id.ic_mc_logo;
    }

    @Override
    protected int getAnimationResId() {
        return R.anim.fadein;
    }

    @Override
    protected int getDrawableResId() {
        return R.drawable.animatorvectordrawable;
    }
}
