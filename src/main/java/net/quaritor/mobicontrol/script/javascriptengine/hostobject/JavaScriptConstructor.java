package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the constructor of a class host object that JavaScript may call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface JavaScriptConstructor {
    int minimumArguments() default 0;

    /** Hidden constructors are not callable from JavaScript. */
    boolean hidden() default false;

    String toggleOn() default "";
}
