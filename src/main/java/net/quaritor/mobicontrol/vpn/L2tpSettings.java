/*
 * Immutable holder for one L2TP VPN's name, shared secret, and IKE identity type and value, tagged
 * with type code "L" through the VpnSettings constructor.
 */
package net.quaritor.mobicontrol.vpn;

import net.quaritor.mobicontrol.util.StringUtils2;

public class L2tpSettings extends VpnSettings {
    /**
     * Passed to super so the base settings carry this protocol's code, which matches the "L" keys
     * bound in VpnModule.
     */
    public static final String TYPE_CODE = "L";

    private final String name;
    private final String secret;
    /**
     * Boxed, so it may be null when no IKE identity type was supplied.
     */
    private final Integer ikeIdType;
    private final String ikeIdValue;

    public L2tpSettings(String name, String secret, Integer ikeIdType, String ikeIdValue) {
        super(TYPE_CODE);
        this.name = name;
        this.secret = secret;
        this.ikeIdType = ikeIdType;
        this.ikeIdValue = ikeIdValue;
    }

    public String getName() {
        return name;
    }

    public boolean hasName() {
        return !StringUtils2.isEmpty(name);
    }

    public String getSecret() {
        return secret;
    }

    public Integer getIkeIdType() {
        return ikeIdType;
    }

    public String getIkeIdValue() {
        return ikeIdValue;
    }
}
