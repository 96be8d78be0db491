package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Exposes the value of a host object field as a JavaScript property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JavaScriptProperty {
    /** The property name; empty means the field name. */
    String value() default "";

    /** Rhino property attributes (ScriptableObject.READONLY, ...). */
    int attributes() default 0;

    String toggleOn() default "";
}
