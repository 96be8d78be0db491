package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.ScreenCaptureFeature;

/**
 * "disable-screen-capture" module: adds the screen capture feature to the feature set and binds
 * the {@link ScreenCaptureControl} of its device kind.
 */
public abstract class BaseScreenCaptureModule extends FeatureModuleBase {

    @Override
    protected void configure() {
        super.configure();
        configureScreenCapture();
    }

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(ScreenCaptureFeature.class).in(Singleton.class);
    }

    protected abstract void configureScreenCapture();
}
