/*
 * Supplies the installer-specific view ids, fade-in animation and animated drawable to
 * BaseSplashScreenStrategy. Its start and stop behaviour is inherited unchanged.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;

import net.quaritor.mobicontrol.core.R;
import io.reactivex.CompletableEmitter;

class InstallerSplashScreenStrategyV2 extends BaseSplashScreenStrategy {

    InstallerSplashScreenStrategyV2(Activity activity, CompletableEmitter completable) {
        super(activity, completable);
    }

    @Override
    protected int getTextViewId() {
        return R.id.ic_mc_logo_text_installer;
    }

    @Override
    protected int getLogoViewId() {
        return R.id.ic_mc_logo_installer;
    }

    @Override
    protected int getAnimationResId() {
        return R.anim.fadein_installer;
    }

    @Override
    protected int getDrawableResId() {
        return R.drawable.animatorvectordrawable_installer;
    }
}
