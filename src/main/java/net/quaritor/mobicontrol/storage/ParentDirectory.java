/*
 * Guice binding annotation, kept at runtime and allowed only on parameters, that selects the
 * parent-folder String binding.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ParentDirectory {
}
