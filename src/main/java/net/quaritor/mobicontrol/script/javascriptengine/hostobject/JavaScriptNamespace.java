package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a host object holding a nested namespace, exposed under the JAVASCRIPT_CLASS_NAME of its type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JavaScriptNamespace {
    /** The toggle that must be on for the namespace to be exposed; empty means always. */
    String toggleOn() default "";
}
