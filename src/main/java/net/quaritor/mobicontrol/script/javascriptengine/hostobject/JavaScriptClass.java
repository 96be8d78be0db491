package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a host object whose type is a class prototype exposed to JavaScript under its JAVASCRIPT_CLASS_NAME.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JavaScriptClass {
    /** The toggle that must be on for the class to be exposed; empty means always. */
    String toggleOn() default "";
}
