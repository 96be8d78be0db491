package net.quaritor.mobicontrol.script.javascriptengine.hostobject;

import org.mozilla.javascript.ScriptableObject;

/**
 * An enum value seen from JavaScript: read-only "name" and "ordinal", and its name as its string
 * value. Equal when the wrapped values are equal.
 */
public class EnumValueHostObject<E extends Enum<E>> extends ScriptableObject {

    public static final String JAVASCRIPT_CLASS_NAME = "EnumValue";

    private final E value;

    public EnumValueHostObject(final E value) {
        this.value = value;
        defineProperty("name", value.name(), READONLY | PERMANENT);
        defineProperty("ordinal", value.ordinal(), READONLY | PERMANENT);
    }

    public E getValue() {
        return value;
    }

    @Override
    public String getClassName() {
        return JAVASCRIPT_CLASS_NAME;
    }

    @Override
    public Object getDefaultValue(final Class<?> typeHint) {
        return value.name();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof EnumValueHostObject && value.equals(((EnumValueHostObject<?>) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
