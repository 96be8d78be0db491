package net.quaritor.mobicontrol.script.javascriptengine.hostobject.callback;

import net.quaritor.mobicontrol.script.javascriptengine.callbacks.CallbackArgument;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseClassHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.EnumValueHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

/**
 * The argument a script callback receives: the status of the operation, whether the callback stays
 * registered, and a generic status (TIMED_OUT) when the result did not arrive in time.
 */
public class CallbackArgumentHostObject extends BaseClassHostObject implements CallbackArgument {

    public static final String JAVASCRIPT_CLASS_NAME = "CallbackArgument";

    public enum GenericStatus {
        TIMED_OUT
    }

    private final EnumValueHostObject<?> status;
    private final boolean registered;
    private final EnumValueHostObject<GenericStatus> genericStatus;

    public <E extends Enum<E>> CallbackArgumentHostObject(final E status, final boolean registered) {
        super(JAVASCRIPT_CLASS_NAME);
        this.status = new EnumValueHostObject<>(status);
        this.registered = registered;
        this.genericStatus = null;
    }

    public <E extends Enum<E>> CallbackArgumentHostObject(final E status, final GenericStatus genericStatus) {
        super(JAVASCRIPT_CLASS_NAME);
        this.status = new EnumValueHostObject<>(status);
        this.registered = false;
        this.genericStatus = new EnumValueHostObject<>(genericStatus);
    }

    @JavaScriptGetter
    public Object getStatus() {
        return status;
    }

    @JavaScriptGetter("isRegistered")
    public boolean isRegistered() {
        return registered;
    }

    @JavaScriptGetter
    public Object getGenericStatus() {
        return genericStatus;
    }
}
