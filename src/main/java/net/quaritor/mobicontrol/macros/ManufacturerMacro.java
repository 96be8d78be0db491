/*
 * Expands %manufacturer% to the manufacturer from the build information, fetched on each
 * expansion; null becomes empty text.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.BuildInformation;

public class ManufacturerMacro extends EventListener {

    private final BuildInformation info;

    @Inject
    public ManufacturerMacro(BuildInformation info) {
        super("manufacturer");
        this.info = info;
    }

    @Override
    public String getValue() {
        return info.getManufacturer();
    }
}
