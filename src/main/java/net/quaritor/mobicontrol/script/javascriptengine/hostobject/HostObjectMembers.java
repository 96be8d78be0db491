package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import java.lang.reflect.Field;

import net.quaritor.mobicontrol.script.javascriptengine.callbacks.ValidatingFunctionObject;
import net.quaritor.mobicontrol.script.javascriptengine.reflect.MemberRegistry;
import net.quaritor.mobicontrol.script.javascriptengine.reflect.MemberScanner;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Defines the annotated functions, accessors and plain property fields of a host object class
 * (and of its superclasses up to the given base) on a Rhino object.
 */
final class HostObjectMembers {

    private HostObjectMembers() {
        throw new IllegalStateException("");
    }

    static ToggleRouter getToggleRouter(final Scriptable scope) {
        final Object router = ScriptableObject.getTopScopeValue(scope, ToggleRouter.class);
        return router == null ? ToggleRouter.getInstance() : (ToggleRouter) router;
    }

    /**
     * @param target  the object that receives the members
     * @param values  the object whose fields give the values of @JavaScriptProperty members
     * @param type    the most derived class to scan
     * @param base    the class where scanning stops (not scanned)
     */
    static void define(final ScriptableObject target, final Object values, final Class<?> type, final Class<?> base,
                       final Scriptable scope, final ToggleRouter toggleRouter) {
        for (Class<?> current = type; current != null && current != base; current = current.getSuperclass()) {
            final MemberRegistry registry = MemberScanner.scanHostObject(current, toggleRouter);
            registry.forEachFunction((name, method, minArgs) -> {
                if (!target.has(name, target)) {
                    target.defineProperty(name, new ValidatingFunctionObject(name, method, scope, minArgs),
                            ScriptableObject.DONTENUM);
                }
            });
            registry.forEachAccessor((name, getter, setter) -> {
                if (!target.has(name, target)) {
                    target.defineProperty(name, null, getter, setter, ScriptableObject.PERMANENT);
                }
            });
            registry.forEachField((name, field, attributes) -> {
                if (values != null && !field.isAnnotationPresent(JavaScriptNamespace.class)) {
                    target.defineProperty(name, readField(field, values), attributes);
                }
            });
        }
    }

    static Object readField(final Field field, final Object owner) {
        try {
            field.setAccessible(true);
            return field.get(owner);
        } catch (final IllegalAccessException e) {
            throw new HostObjectInitializationException("Cannot read field " + field.getName(), e);
        }
    }

    static void writeField(final Field field, final Object owner, final Object value) {
        try {
            field.setAccessible(true);
            field.set(owner, value);
        } catch (final IllegalAccessException e) {
            throw new HostObjectInitializationException("Cannot set field " + field.getName(), e);
        }
    }
}
