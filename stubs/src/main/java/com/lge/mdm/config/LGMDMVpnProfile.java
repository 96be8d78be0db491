// Stand-in for the LG MDM SDK's VPN profile bean (vendor SDK, not served): public fields set by the agent,
// compared field by field.
package com.lge.mdm.config;

import java.util.Objects;

public class LGMDMVpnProfile {

    public enum TEMPLATES {
        IPSEC_PSK_TEMPLATE_V1,
        IPSEC_CRT_TEMPLATE_V1
    }

    public enum IPSEC_IKE_ID_TYPES {
        IPSEC_IKE_ID_TYPE_EMAIL_ADDRESS,
        IPSEC_IKE_ID_TYPE_DN,
        IPSEC_IKE_ID_TYPE_DNS,
        IPSEC_IKE_ID_TYPE_KEY_ID,
        IPSEC_IKE_ID_TYPE_IP
    }

    public String name;
    public String server;
    public String username;
    public String password;
    /** 0 PPTP, 1 L2TP/IPsec PSK, 2 L2TP/IPsec certificate, 5 PSK with IKE id. */
    public int type;
    public boolean mppe;
    public TEMPLATES template;
    public IPSEC_IKE_ID_TYPES ikeIdType;
    public String IkeIdValue;
    public String ipsecCaCert;
    public String ipsecUserCert;
    public String ipsecSecret;

    public LGMDMVpnProfile() {
    }

    /**
     * A copy as the device hands it out.
     */
    public LGMDMVpnProfile copy() {
        LGMDMVpnProfile copy = new LGMDMVpnProfile();
        copy.name = name;
        copy.server = server;
        copy.username = username;
        copy.password = password;
        copy.type = type;
        copy.mppe = mppe;
        copy.template = template;
        copy.ikeIdType = ikeIdType;
        copy.IkeIdValue = IkeIdValue;
        copy.ipsecCaCert = ipsecCaCert;
        copy.ipsecUserCert = ipsecUserCert;
        copy.ipsecSecret = ipsecSecret;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LGMDMVpnProfile)) {
            return false;
        }
        LGMDMVpnProfile that = (LGMDMVpnProfile) other;
        return type == that.type
                && mppe == that.mppe
                && Objects.equals(name, that.name)
                && Objects.equals(server, that.server)
                && Objects.equals(username, that.username)
                && Objects.equals(password, that.password)
                && template == that.template
                && ikeIdType == that.ikeIdType
                && Objects.equals(IkeIdValue, that.IkeIdValue)
                && Objects.equals(ipsecCaCert, that.ipsecCaCert)
                && Objects.equals(ipsecUserCert, that.ipsecUserCert)
                && Objects.equals(ipsecSecret, that.ipsecSecret);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, server, username, password, type, mppe, template, ikeIdType, IkeIdValue,
                ipsecCaCert, ipsecUserCert, ipsecSecret);
    }

    /**
     * Leaves out the password and the shared secret.
     */
    @Override
    public String toString() {
        return "LGMDMVpnProfile{name=" + name + ", type=" + type + ", server=" + server + ", username=" + username
                + ", template=" + template + ", ikeIdType=" + ikeIdType + ", ipsecCaCert=" + ipsecCaCert
                + ", ipsecUserCert=" + ipsecUserCert + '}';
    }
}
