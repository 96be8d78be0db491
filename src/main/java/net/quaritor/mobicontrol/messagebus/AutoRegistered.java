package net.quaritor.mobicontrol.messagebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances, once created by the injector, are registered with the {@link MessageBus}
 * for the events named by their {@link EventHandler} annotations. Callers also put it on the receiving
 * method; the registration follows the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AutoRegistered {
}
