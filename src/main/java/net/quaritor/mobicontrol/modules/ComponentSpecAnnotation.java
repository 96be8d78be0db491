/*
 * Runtime-retained type annotation with one required element, requirements, listing Vendor values
 * that can be read by reflection.
 */
package net.quaritor.mobicontrol.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.quaritor.mobicontrol.mdm.Vendor;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentSpecAnnotation {

    Vendor[] requirements();

}
