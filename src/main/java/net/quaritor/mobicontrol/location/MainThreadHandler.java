/*
 * Guice binding annotation that selects a specific Handler binding for a constructor parameter;
 * runtime retention lets the injector read it.
 */
package net.quaritor.mobicontrol.location;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface MainThreadHandler {}
