/*
 * Reads one host-object class's own declared methods and then its fields, turning enabled
 * annotations into a MemberRegistry. Methods are scanned first so the field pass can reject a
 * field whose property name is already taken by a getter or setter. A method may carry at most one
 * of function, getter and setter. A property may have at most one getter and one setter, and any
 * breach throws HostObjectInitializationException.
 */
package net.quaritor.mobicontrol.script.javascriptengine.reflect;

import com.google.common.base.Optional;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjectInitializationException;

public final class MemberScanner {
    private MemberScanner() {
        throw new IllegalStateException("");
    }

    public static MemberRegistry scanHostObject(Class<?> hostObjectClass, ToggleRouter toggleRouter) {
        MemberRegistry registry = new MemberRegistry();
        scanMethods(registry, hostObjectClass, toggleRouter);
        scanFields(registry, hostObjectClass, toggleRouter);
        return registry;
    }

    private static void scanMethods(MemberRegistry registry, Class<?> hostObjectClass, ToggleRouter toggleRouter) {
        // getDeclaredMethods excludes inherited methods, so annotations on superclass methods are
        // not picked up by this scan.
        for(Method method : hostObjectClass.getDeclaredMethods()) {
            // Set once a function or getter is found, so a second annotation on the same method is
            // caught in registerAccessor. For example, function plus setter throws "double
            // annotated".
            boolean annotated = false;
            Optional<FunctionSpec> function = HostObjectAnnotations.parseFunction(method, toggleRouter);
            if(function.isPresent()) {
                registry.addFunction(function.get(), method);
                annotated = true;
            }
            Optional<String> getter = HostObjectAnnotations.parseGetter(method, toggleRouter);
            if(getter.isPresent()) {
                registerAccessor(getter.get(), method, registry, false, annotated);
                annotated = true;
            }
            Optional<String> setter = HostObjectAnnotations.parseSetter(method, toggleRouter);
            if(setter.isPresent()) {
                // The flag is not updated after a setter, since no later annotation is checked.
                registerAccessor(setter.get(), method, registry, true, annotated);
            }
        }
    }

    private static void registerAccessor(String propertyName, Method method, MemberRegistry registry, boolean setter, boolean alreadyAnnotated) {
        if(alreadyAnnotated) {
            throw new HostObjectInitializationException("The method " + method.getName() + " is double annotated");
        }
        // A getter and a setter may share a name. A second getter for "apiVersion" throws, even
        // though it sits on a different method.
        if(registry.hasAccessor(propertyName, setter)) {
            throw new HostObjectInitializationException("Double defined getter or setter for property " + propertyName);
        }
        registry.addAccessor(propertyName, method, setter);
    }

    private static void scanFields(MemberRegistry registry, Class<?> hostObjectClass, ToggleRouter toggleRouter) {
        // Declared fields only, so annotated fields in superclasses are ignored here just as with
        // methods.
        for(Field field : hostObjectClass.getDeclaredFields()) {
            scanField(registry, field, toggleRouter);
        }
    }

    private static void scanField(MemberRegistry registry, Field field, ToggleRouter toggleRouter) {
        Optional<PropertySpec> property = HostObjectAnnotations.parseProperty(field, toggleRouter);
        if(property.isPresent()) {
            PropertySpec spec = property.get();
            // This ensures that the property is not shadowed by an accessor
            String propertyName = spec.getName();
            // Applies to namespace specs too. A field whose derived name equals an accessor's name
            // fails here, even if the names in Java differ.
            if(registry.hasProperty(propertyName)) {
                throw new HostObjectInitializationException("A property can either be declared with @JavaScriptProperty or "
                        + "@JavaScriptGetter/@JavaScriptSetter, not both: " + propertyName);
            }
            registry.addField(spec, field);
        }
    }
}
