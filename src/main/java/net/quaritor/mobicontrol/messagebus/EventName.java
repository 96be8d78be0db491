package net.quaritor.mobicontrol.messagebus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One event a handler listens to: the destination of the message (written as value, name or destination),
 * optionally its action, and the priority of the handler.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface EventName {
    String value() default "";

    String name() default "";

    String destination() default "";

    String action() default "";

    MessagePriority priority() default MessagePriority.NORMAL;
}
