package net.quaritor.mobicontrol.script;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback used when the caller gives none: logs the result of the script.
 */
public enum DefaultScriptCallback implements ScriptCallback {
    INSTANCE;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultScriptCallback.class);

    @Override
    public void onScriptFinished(final ScriptResult result) {
        if (result.isSuccessful()) {
            LOG.debug("script finished: {}", result);
        } else {
            LOG.warn("script finished: {}", result);
        }
    }
}
