package net.quaritor.mobicontrol.locktasks;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Bind FeatureProcessor[LockTask] payload to {@link net.quaritor.mobicontrol.locktasks.LockTaskApplier} in order to
 * apply LockTask packages to the Android device.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface LockTaskBinding {
}
