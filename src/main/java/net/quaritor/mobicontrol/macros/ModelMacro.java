/*
 * Expands %model% to the device model from the build information, read on each expansion; a null
 * model expands to empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.BuildInformation;

public class ModelMacro extends EventListener {

    private final BuildInformation info;

    @Inject
    public ModelMacro(BuildInformation info) {
        super("model");
        this.info = info;
    }

    @Override
    public String getValue() {
        return info.getModel();
    }
}
