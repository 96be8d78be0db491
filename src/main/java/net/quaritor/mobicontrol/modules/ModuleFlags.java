/*
 * Runtime type annotation carrying one boolean switch, enabled, which defaults to false when the
 * annotation omits it.
 */
package net.quaritor.mobicontrol.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Misc module flags
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleFlags {
    boolean enabled() default false;
}
