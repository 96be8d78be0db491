package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exposes a method of a host object as a JavaScript function.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavaScriptFunction {
    /** The JavaScript name; empty means the method name. */
    String value() default "";

    int minimumArguments() default 0;

    String toggleOn() default "";
}
