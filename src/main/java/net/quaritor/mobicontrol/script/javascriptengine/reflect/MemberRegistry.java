/*
 * Collects the members of one host-object class found by MemberScanner and replays them through
 * three callback interfaces. Accessors are grouped by property name so that a getter and a setter
 * pair up, and functions and fields are stored as specs plus name-keyed maps to their reflected
 * members. Only accessor names enter propertyNames, which is what hasProperty checks.
 */
package net.quaritor.mobicontrol.script.javascriptengine.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MemberRegistry {
    /**
     * Filled only by addAccessor; field-backed properties are not added here.
     */
    private final Set<String> propertyNames = new HashSet<>();

    /**
     * Specs are compared by identity, so two functions with one name both stay in this set.
     * functionMethods keeps only the later method, so forEachFunction then reports that name twice
     * with the same method.
     */
    private final Set<FunctionSpec> functions = new HashSet<>();
    private final Set<PropertySpec> properties = new HashSet<>();

    private final Map<String, Method> getters = new ConcurrentHashMap<>();
    private final Map<String, Method> setters = new ConcurrentHashMap<>();
    private final Map<String, Method> functionMethods = new ConcurrentHashMap<>();
    private final Map<String, Field> fields = new ConcurrentHashMap<>();

    public boolean hasFields() {
        return !fields.isEmpty();
    }

    /**
     * Checks only the given kind, so a property may have one getter and one setter but not two of
     * either.
     */
    boolean hasAccessor(String propertyName, boolean setter) {
        return setter ? setters.containsKey(propertyName) : getters.containsKey(propertyName);
    }

    boolean hasProperty(String propertyName) {
        return propertyNames.contains(propertyName);
    }

    void addAccessor(String propertyName, Method method, boolean setter) {
        propertyNames.add(propertyName);
        if(setter) {
            setters.put(propertyName, method);
        } else {
            getters.put(propertyName, method);
        }
    }

    void addFunction(FunctionSpec function, Method method) {
        functions.add(function);
        functionMethods.put(function.getName(), method);
    }

    void addField(PropertySpec property, Field field) {
        properties.add(property);
        fields.put(property.getName(), field);
    }

    /**
     * For each accessor name either method may be null when only the getter or only the setter was
     * declared. The order follows the HashSet and is not defined.
     */
    public void forEachAccessor(AccessorIterator iterator) {
        for (String property : propertyNames) {
            Method getter = getters.get(property);
            Method setter = setters.get(property);
            iterator.iterate(property, getter, setter);
        }
    }

    public void forEachFunction(FunctionIterator iterator) {
        for (FunctionSpec function : functions) {
            String functionName = function.getName();
            Method method = functionMethods.get(functionName);
            // The minimum argument count comes from the spec, while the method comes from the map
            // by name.
            iterator.iterate(functionName, method, function.getMinimumArguments());
        }
    }

    public void forEachField(FieldIterator iterator) {
        for (PropertySpec property : properties) {
            String propertyName = property.getName();
            Field field = fields.get(propertyName);
            // Attributes come from the PropertySpec; namespace fields report 0.
            iterator.iterate(propertyName, field, property.getAttributes());
        }
    }

    @FunctionalInterface
    public interface AccessorIterator {
        void iterate(String propertyName, Method getter, Method setter);
    }

    @FunctionalInterface
    public interface FunctionIterator {
        void iterate(String functionName, Method method, int minArgs);
    }

    @FunctionalInterface
    public interface FieldIterator {
        void iterate(String propertyName, Field field, int attributes);
    }
}
