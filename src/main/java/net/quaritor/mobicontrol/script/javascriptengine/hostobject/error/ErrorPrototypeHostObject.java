package net.quaritor.mobicontrol.script.javascriptengine.hostobject.error;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseClassPrototypeHostObject;

/**
 * The prototype of the errors host objects throw to scripts (mobicontrol.Error): it carries their
 * name, message, fileName, lineNumber and stack getters and answers instanceof for them.
 */
public class ErrorPrototypeHostObject extends BaseClassPrototypeHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = ErrorHostObject.JAVASCRIPT_CLASS_NAME;

    public ErrorPrototypeHostObject() {
        super(JAVASCRIPT_CLASS_NAME, ErrorHostObject.class);
    }
}
