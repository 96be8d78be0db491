/*
 * Turns the JavaScript annotations on methods, fields and constructors into names and specs, and
 * drops any member whose toggle is off. Each parse method returns Optional.absent() when its
 * annotation is absent or toggled off; MemberScanner combines the results into a MemberRegistry.
 * When an annotation gives no name, a fallback is taken from the Java member: the method name for
 * functions, the accessor name minus its prefix for getters and setters, and the field name for
 * properties. Namespace and class fields are named by their type's JAVASCRIPT_CLASS_NAME constant.
 */
package net.quaritor.mobicontrol.script.javascriptengine.reflect;

import com.google.common.base.Optional;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjectInitializationException;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptClass;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptConstructor;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptFunction;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptNamespace;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptProperty;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptSetter;

public final class HostObjectAnnotations {
    private static final String GETTER_PREFIX = "get";
    private static final String SETTER_PREFIX = "set";

    /**
     * Throwing here stops instantiation even through reflection; all members are static.
     */
    private HostObjectAnnotations() {
        throw new IllegalStateException("");
    }

    /**
     * An empty annotation value falls back to the Java method name, so a method send exposed
     * without a value is callable as "send".
     */
    static Optional<FunctionSpec> parseFunction(Method method, ToggleRouter toggleRouter) {
        if(method.isAnnotationPresent(JavaScriptFunction.class)) {
            JavaScriptFunction function = method.getAnnotation(JavaScriptFunction.class);
            if(isEnabled(function.toggleOn(), toggleRouter)) {
                String name = function.value();
                if(name.isEmpty()) {
                    name = method.getName();
                }
                return Optional.of(new FunctionSpec(name, function.minimumArguments()));
            }
        }
        return Optional.absent();
    }

    /**
     * The getter name is the annotation value if non-empty, else the method name without "get" run
     * through toPropertyName.
     */
    static Optional<String> parseGetter(Method method, ToggleRouter toggleRouter) {
        if(method.isAnnotationPresent(JavaScriptGetter.class)) {
            JavaScriptGetter getter = method.getAnnotation(JavaScriptGetter.class);
            if(isEnabled(getter.toggleOn(), toggleRouter)) {
                String propertyName = getter.value();
                return Optional.of(propertyName.isEmpty() ? getterPropertyName(method) : propertyName);
            }
        }
        return Optional.absent();
    }

    static Optional<String> parseSetter(Method method, ToggleRouter toggleRouter) {
        if(method.isAnnotationPresent(JavaScriptSetter.class)) {
            JavaScriptSetter setter = method.getAnnotation(JavaScriptSetter.class);
            if(isEnabled(setter.toggleOn(), toggleRouter)) {
                String propertyName = setter.value();
                return Optional.of(propertyName.isEmpty() ? setterPropertyName(method) : propertyName);
            }
        }
        return Optional.absent();
    }

    public static Optional<PropertySpec> parseProperty(Field field, ToggleRouter toggleRouter) {
        if(field.isAnnotationPresent(JavaScriptProperty.class)) {
            JavaScriptProperty property = field.getAnnotation(JavaScriptProperty.class);
            if(isEnabled(property.toggleOn(), toggleRouter)) {
                String propertyName = property.value();
                if(propertyName.isEmpty()) {
                    propertyName = field.getName();
                }
                return Optional.of(new PropertySpec(propertyName, property.attributes(), false));
            }
        } else if(field.isAnnotationPresent(JavaScriptNamespace.class)) {
            JavaScriptNamespace namespace = field.getAnnotation(JavaScriptNamespace.class);
            if(isEnabled(namespace.toggleOn(), toggleRouter)) {
                String propertyName = getJavaScriptClassName(field);
                // Namespace specs get attributes 0 and the true flag that marks them as namespaces
                // rather than plain properties.
                return Optional.of(new PropertySpec(propertyName, 0, true));
            }
        }
        return Optional.absent();
    }

    public static Optional<String> parseClass(Field field, ToggleRouter toggleRouter) {
        if(field.isAnnotationPresent(JavaScriptClass.class)) {
            JavaScriptClass jsClass = field.getAnnotation(JavaScriptClass.class);
            if(isEnabled(jsClass.toggleOn(), toggleRouter)) {
                return Optional.of(getJavaScriptClassName(field));
            }
        }
        return Optional.absent();
    }

    public static Optional<ConstructorSpec> parseConstructor(Constructor<?> constructor, ToggleRouter toggleRouter) {
        if(constructor.isAnnotationPresent(JavaScriptConstructor.class)) {
            JavaScriptConstructor jsConstructor = constructor.getAnnotation(JavaScriptConstructor.class);
            if(isEnabled(jsConstructor.toggleOn(), toggleRouter)) {
                // Constructor.getName() returns the declaring class's binary name, so the spec's
                // name is the class name.
                return Optional.of(new ConstructorSpec(constructor.getName(), jsConstructor.minimumArguments(),
                        jsConstructor.hidden()));
            }
        }
        return Optional.absent();
    }

    public static String getJavaScriptClassName(Field field) {
        try {
            final Class<?> objectClass = field.getType();
            // getField finds only public fields, inherited ones included. For a static field the
            // argument to get is ignored, so passing the Class object works.
            final Field classConstant = objectClass.getField("JAVASCRIPT_CLASS_NAME");
            return (String)classConstant.get(objectClass);
        } catch(IllegalAccessException | NoSuchFieldException e) {
            // throwBadField throws, so the return null below is never reached with a result.
            throwBadField(field, e);
        }
        return null;
    }

    /**
     * An empty toggle means the member is enabled without asking the ToggleRouter.
     */
    private static boolean isEnabled(String toggle, ToggleRouter toggleRouter) {
        if(toggle.isEmpty()) {
            return true;
        }
        return toggleRouter.isToggleEnabled(toggle);
    }

    private static String getterPropertyName(Method method) {
        return accessorPropertyName(method, GETTER_PREFIX);
    }

    private static String setterPropertyName(Method method) {
        return accessorPropertyName(method, SETTER_PREFIX);
    }

    /**
     * For getApiVersion with prefix "get" this yields "ApiVersion" before toPropertyName. A name
     * such as fetchValue throws, because it lacks the prefix.
     */
    private static String accessorPropertyName(Method method, String prefix) {
        final String methodName = method.getName();
        if(!methodName.startsWith(prefix)) {
            throw new HostObjectInitializationException("Wrong setter/getter name: " + methodName);
        }
        String propertyName = methodName.substring(prefix.length());
        return StringUtils2.toPropertyName(propertyName);
    }

    private static void throwBadField(Field field, Exception e) {
        throw new HostObjectInitializationException("Bad field JS annotation: " + field.getName(), e);
    }
}
