package net.quaritor.mobicontrol.afw.certified;

/**
 * Name and type of an account added to the device.
 */
public class AccountInfo {
    private final String name;
    private final String type;

    public AccountInfo(final String name, final String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AccountInfo{name='" + name + "', type='" + type + "'}";
    }
}
