package net.quaritor.mobicontrol.agent;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Guice binding annotation for parameters and fields. Runtime retention lets Guice read it while
 * injecting.
 */
@Retention(RetentionPolicy.RUNTIME)
@BindingAnnotation
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ConfigBinding {
}
