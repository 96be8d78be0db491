/*
 * Guice binding annotation on parameters that selects the injected set of feature key names used
 * by the keyguard classes.
 */
package net.quaritor.mobicontrol.featurecontrol.keyguard;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureKeys {
}
