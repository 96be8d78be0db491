/*
 * Extends the script error with a status code: an enum value wrapped in EnumValueHostObject and
 * exposed through getStatusCode, with equality and hashing extended to include it.
 */
package net.quaritor.mobicontrol.script.javascriptengine.hostobject.error;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.EnumValueHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

/**
 * Implementation of JavaScript error object with status.
 */
public class StatusedErrorHostObject<E extends Enum<E>> extends ErrorHostObject {
    private final EnumValueHostObject<E> statusCode;

    /**
     * The implicit super() call reaches ErrorHostObject's hidden constructor, which already
     * throws.
     */
    public StatusedErrorHostObject() {
        throw new IllegalStateException("Hidden constructors should never be called");
    }

    public StatusedErrorHostObject(final String javaScriptClassName, final E statusCodeValue, final String message,
                                   final String fileName,
                                   final int lineNumber, final String stack) {
        // The script class name doubles as the error name, so getName returns it instead of
        // MobiControlError.
        super(javaScriptClassName, javaScriptClassName, message, fileName, lineNumber, stack);
        statusCode = new EnumValueHostObject<E>(statusCodeValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The parent comparison covers the five error fields, and the status code comparison then
        // relies on EnumValueHostObject's equals.
        if (!super.equals(o)) {
            return false;
        }

        final StatusedErrorHostObject that = (StatusedErrorHostObject) o;

        return !(statusCode != null ? !statusCode.equals(that.statusCode) : that.statusCode != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the status code into the parent hash the same way the parent mixes its own fields.
        result = 31 * result + (statusCode != null ? statusCode.hashCode() : 0);
        return result;
    }

    @JavaScriptGetter
    public EnumValueHostObject<E> getStatusCode() {
        return statusCode;
    }
}
