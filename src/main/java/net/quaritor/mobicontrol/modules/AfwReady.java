/*
 * Runtime-retained marker annotation for types; ModuleConfigurations checks only whether a module
 * class carries it.
 */
package net.quaritor.mobicontrol.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AfwReady {
}
