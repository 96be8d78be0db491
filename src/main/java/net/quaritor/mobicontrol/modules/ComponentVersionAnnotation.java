/*
 * Runtime-retained type annotation holding three version numbers. Any element omitted reads as 0,
 * so major = 2 alone yields 2.0.0.
 */
package net.quaritor.mobicontrol.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentVersionAnnotation {

    int major() default 0;

    int minor() default 0;

    int patch() default 0;

}
