package net.quaritor.mobicontrol.location.binding;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binding annotation for location parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.PARAMETER })
@BindingAnnotation
public @interface LocationBinding {

}
