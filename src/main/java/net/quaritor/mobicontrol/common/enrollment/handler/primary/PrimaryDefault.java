package net.quaritor.mobicontrol.common.enrollment.handler.primary;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the {@link net.quaritor.mobicontrol.common.kickoff.services.EnrollmentHandler} bound to {@link PrimaryDefaultHandler}.
 */
@BindingAnnotation
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryDefault {
}
