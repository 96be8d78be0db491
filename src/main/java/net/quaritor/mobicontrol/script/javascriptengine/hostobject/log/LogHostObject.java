package net.quaritor.mobicontrol.script.javascriptengine.hostobject.log;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptFunction;

import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;

/**
 * The mobicontrol.log namespace: script lines written to the agent log at the chosen level.
 */
public class LogHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "log";

    private final Logger2 logger;

    @Inject
    public LogHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap, final Logger2 logger) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.logger = logger;
    }

    @JavaScriptFunction(minimumArguments = 1)
    public void debug(final String message) {
        logger.debug("[js] %s", message);
    }

    @JavaScriptFunction(minimumArguments = 1)
    public void info(final String message) {
        logger.info("[js] %s", message);
    }

    @JavaScriptFunction(minimumArguments = 1)
    public void warn(final String message) {
        logger.warn("[js] %s", message);
    }

    @JavaScriptFunction(minimumArguments = 1)
    public void error(final String message) {
        logger.error("[js] %s", message);
    }
}
