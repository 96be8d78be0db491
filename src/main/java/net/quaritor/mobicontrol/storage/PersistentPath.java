/*
 * Guice binding annotation, kept at runtime, that qualifies an injected parameter or field so it
 * receives the value bound under this annotation.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface PersistentPath {
}
