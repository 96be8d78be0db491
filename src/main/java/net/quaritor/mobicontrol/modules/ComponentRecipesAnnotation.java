/*
 * Runtime-retained annotation for types whose single required element, handlers, lists Permission
 * values that can be read by reflection.
 */
package net.quaritor.mobicontrol.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.quaritor.mobicontrol.mdm.Permission;

/**
 * Component Recipe annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentRecipesAnnotation {

    Permission[] handlers();

}
