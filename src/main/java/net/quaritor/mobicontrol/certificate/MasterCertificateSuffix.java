/*
 * Guice binding annotation, kept at runtime and allowed only on parameters, that selects the
 * String bound as the master-certificate alias suffix.
 */
package net.quaritor.mobicontrol.certificate;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface MasterCertificateSuffix {
}
