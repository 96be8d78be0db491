package net.quaritor.mobicontrol.systemupdate;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Guice binding annotation for the system update command payload.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface SystemUpdateCommandBinding {}
