package net.quaritor.mobicontrol.mdm;

/**
 * Describes, for the log, the configuration modules are chosen for.
 */
public class ModuleConfigurator {

    private final ApiConfiguration apiConfiguration;

    public ModuleConfigurator(final ApiConfiguration apiConfiguration) {
        this.apiConfiguration = apiConfiguration;
    }

    public String getSummary() {
        return "modules for vendor " + apiConfiguration.getVendor()
                + ", models " + apiConfiguration.getMdms()
                + ", sdk " + apiConfiguration.sdkVersion()
                + (apiConfiguration.isPlatformSigned() ? ", platform-signed" : "");
    }
}
