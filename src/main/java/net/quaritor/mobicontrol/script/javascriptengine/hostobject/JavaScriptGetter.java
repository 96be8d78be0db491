package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exposes a method of a host object as the getter of a JavaScript property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavaScriptGetter {
    /** The property name; empty means the method name without its "get" prefix. */
    String value() default "";

    String toggleOn() default "";
}
