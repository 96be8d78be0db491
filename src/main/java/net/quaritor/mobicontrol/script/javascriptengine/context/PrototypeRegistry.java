/*
 * Keeps at most one class prototype per host-object class for a single script scope.
 * ScriptScopeInitializer makes a new registry for each scope and attaches it with associateValue,
 * so duplicate checks apply within one scope only.
 */
package net.quaritor.mobicontrol.script.javascriptengine.context;

import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseClassPrototypeHostObject;

public class PrototypeRegistry {
    /**
     * The key is the class reported by getClassHostObjectClass, not the runtime class of the
     * prototype object itself.
     */
    private final Map<Class, BaseClassPrototypeHostObject> prototypes = new ConcurrentHashMap<>();

    public void register(BaseClassPrototypeHostObject object) {
        final Class objectClass = object.getClassHostObjectClass();
        // Guava's checkState throws IllegalStateException on a second registration for the same
        // class; the first prototype stays in place.
        Preconditions.checkState(!prototypes.containsKey(objectClass), "Class prototype added twice for "
                + objectClass);
        prototypes.put(objectClass, object);
    }

    public BaseClassPrototypeHostObject getPrototype(Class objectClass) {
        final BaseClassPrototypeHostObject prototype = prototypes.get(objectClass);
        // A null lookup is handed to the project's checkNotNull with the class in the message.
        // Callers that may ask for an unregistered class can test hasPrototype first.
        net.quaritor.mobicontrol.preconditions.Preconditions.checkNotNull(prototype, "Accessing undefined prototype for " + objectClass);
        return prototype;
    }

    public boolean hasPrototype(Class objectClass) {
        return prototypes.containsKey(objectClass);
    }
}
