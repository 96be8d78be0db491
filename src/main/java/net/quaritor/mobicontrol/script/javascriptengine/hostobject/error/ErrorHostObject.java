/*
 * Models a JavaScript Error value handed to scripts: an immutable record of name, message, file
 * name, line number and stack, each exposed through a getter. The public constructor fixes the
 * script class to "Error" and the name to "MobiControlError", while the protected one lets
 * subclasses choose both. Value equality and hashing cover all five fields.
 */
package net.quaritor.mobicontrol.script.javascriptengine.hostobject.error;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseClassHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptConstructor;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

/**
 * Implementation of JavaScript error object.
 *
 */
public class ErrorHostObject extends BaseClassHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "Error";
    private static final String MOBICONTROL_ERROR_NAME = "MobiControlError";

    private final String name;
    private final String message;
    private final String fileName;
    private final int lineNumber;
    private final String stack;

    /**
     * Marked hidden; it exists only for the annotation and always throws, so every usable instance
     * comes from the other constructors.
     */
    @JavaScriptConstructor(hidden = true)
    public ErrorHostObject() {
        super(JAVASCRIPT_CLASS_NAME);
        throw new IllegalStateException("Hidden constructors should never be called");
    }

    public ErrorHostObject(final String message, final String fileName, final int lineNumber, final String stack) {
        this(JAVASCRIPT_CLASS_NAME, MOBICONTROL_ERROR_NAME, message, fileName, lineNumber, stack);
    }

    /**
     * Any of the string fields may be null, and equals and hashCode handle that case.
     */
    protected ErrorHostObject(final String javaScriptClassName, final String name, final String message, final String fileName, final int lineNumber, final String stack) {
        super(javaScriptClassName);
        this.name = name;
        this.message = message;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.stack = stack;
    }

    @JavaScriptGetter
    public String getName() {
        return name;
    }

    @JavaScriptGetter
    public String getMessage() {
        return message;
    }

    @JavaScriptGetter
    public String getFileName() {
        return fileName;
    }

    @JavaScriptGetter
    public String getStack() {
        return stack;
    }

    @JavaScriptGetter
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an Error never equals a subclass instance such as a
        // statused error, even when all fields are identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ErrorHostObject that = (ErrorHostObject) o;

        // A null field counts as equal only to another null.
        return lineNumber == that.lineNumber
                && (name != null ? name.equals(that.name) : that.name == null)
                && (message != null ? message.equals(that.message) : that.message == null)
                && (fileName != null ? fileName.equals(that.fileName) : that.fileName == null)
                && (stack != null ? stack.equals(that.stack) : that.stack == null);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, so equal errors hash alike; with all
        // strings null and a lineNumber of 5, the result is 5.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (stack != null ? stack.hashCode() : 0);
        result = 31 * result + lineNumber;
        return result;
    }
}
