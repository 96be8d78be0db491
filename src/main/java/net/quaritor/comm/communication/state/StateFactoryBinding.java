/*
 * Guice binding annotation for the parameter that receives the state factories, such as
 * StateMachine's map; runtime retention lets Guice read it.
 */
package net.quaritor.comm.communication.state;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface StateFactoryBinding {
}
