package net.quaritor.mobicontrol.messagebus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The events a handler listens to. On a method, the method runs for each (it may take the {@link Message2});
 * on a {@link MessageReceiver} class, its receive method does. The events may be written under value,
 * event, events or eventName.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface EventHandler {
    EventName[] value() default {};

    EventName[] event() default {};

    EventName[] events() default {};

    EventName[] eventName() default {};
}
