/*
 * Wraps the payload bound under the GlobalProxy annotation as a script command and adds nothing
 * beyond the base constructor.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.script.command.ScriptCommand;

public class GlobalProxySettings extends ScriptCommand {
    public static final String PROXY_NAME = "GlobalProxy";

    @Inject
    public GlobalProxySettings(@GlobalProxy final Payload payload) {
        super(payload);
    }
}
