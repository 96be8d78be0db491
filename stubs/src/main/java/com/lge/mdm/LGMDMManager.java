// Stand-in for the LG MDM SDK's policy manager (vendor SDK, not served): keeps every restriction and VPN
// profile an admin sets and answers the getters from that state. A fresh device allows everything and has
// no minimum Wi-Fi security level.
package com.lge.mdm;

import android.content.ComponentName;

import com.lge.mdm.config.LGMDMVpnProfile;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LGMDMManager {

    /** Bluetooth allowed in full; 0 forbids it. */
    private static final int BLUETOOTH_ALLOWED = 2;

    private static LGMDMManager instance;

    private final Map<String, Object> policies = new HashMap<>();
    private final Map<String, Map<String, LGMDMVpnProfile>> vpnProfiles = new HashMap<>();

    private LGMDMManager() {
    }

    public static synchronized LGMDMManager getInstance() {
        if (instance == null) {
            instance = new LGMDMManager();
        }
        return instance;
    }

    public int getAllowBluetooth(ComponentName admin) {
        return (Integer) get(admin, "bluetooth", BLUETOOTH_ALLOWED);
    }

    public void setAllowBluetooth(ComponentName admin, int policy) {
        put(admin, "bluetooth", policy);
    }

    public boolean getAllowExternalMemorySlot(ComponentName admin) {
        return (Boolean) get(admin, "externalMemorySlot", true);
    }

    public void setAllowExternalMemorySlot(ComponentName admin, boolean allow) {
        put(admin, "externalMemorySlot", allow);
    }

    public boolean getAllowSendingSms(ComponentName admin) {
        return (Boolean) get(admin, "sendingSms", true);
    }

    public void setAllowSendingSms(ComponentName admin, boolean allow) {
        put(admin, "sendingSms", allow);
    }

    public boolean getAllowWipeData(ComponentName admin) {
        return (Boolean) get(admin, "wipeData", true);
    }

    public void setAllowWipeData(ComponentName admin, boolean allow) {
        put(admin, "wipeData", allow);
    }

    public boolean getAllowScreenCapture(ComponentName admin) {
        return (Boolean) get(admin, "screenCapture", true);
    }

    public void setAllowScreenCapture(ComponentName admin, boolean allow) {
        put(admin, "screenCapture", allow);
    }

    public int getWiFiSecurityLevel(ComponentName admin) {
        return (Integer) get(admin, "wifiSecurityLevel", 0);
    }

    public void setWiFiSecurityLevel(ComponentName admin, int level) {
        put(admin, "wifiSecurityLevel", level);
    }

    public boolean getAllowWifi(ComponentName admin) {
        return (Boolean) get(admin, "wifi", true);
    }

    public void setAllowWifi(ComponentName admin, boolean allow) {
        put(admin, "wifi", allow);
    }

    /**
     * Copies of the admin's profiles, in the order they were added.
     */
    public synchronized List<LGMDMVpnProfile> enumVpnProfile(ComponentName admin) {
        List<LGMDMVpnProfile> profiles = new ArrayList<>();
        for (LGMDMVpnProfile profile : profilesOf(admin).values()) {
            profiles.add(profile.copy());
        }
        return profiles;
    }

    /**
     * False when the admin already has a profile of that name.
     */
    public synchronized boolean addVpnProfile(ComponentName admin, LGMDMVpnProfile profile) {
        Map<String, LGMDMVpnProfile> profiles = profilesOf(admin);
        if (profiles.containsKey(profile.name)) {
            return false;
        }
        profiles.put(profile.name, profile.copy());
        return true;
    }

    /**
     * Replaces the admin's profile of the same name; false when there is none.
     */
    public synchronized boolean modifyVpnProfile(ComponentName admin, LGMDMVpnProfile profile) {
        Map<String, LGMDMVpnProfile> profiles = profilesOf(admin);
        if (!profiles.containsKey(profile.name)) {
            return false;
        }
        profiles.put(profile.name, profile.copy());
        return true;
    }

    public synchronized boolean deleteVpnProfile(ComponentName admin, LGMDMVpnProfile profile) {
        return profilesOf(admin).remove(profile.name) != null;
    }

    /**
     * Aliases of the credentials in the device key store; empty when the key store cannot be read.
     */
    public List<String> enumCertificateId(ComponentName admin) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            List<String> aliases = new ArrayList<>();
            Enumeration<String> names = keyStore.aliases();
            while (names.hasMoreElements()) {
                aliases.add(names.nextElement());
            }
            return aliases;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private synchronized Object get(ComponentName admin, String policy, Object unset) {
        Object value = policies.get(key(admin, policy));
        return value == null ? unset : value;
    }

    private synchronized void put(ComponentName admin, String policy, Object value) {
        policies.put(key(admin, policy), value);
    }

    private Map<String, LGMDMVpnProfile> profilesOf(ComponentName admin) {
        String key = admin.flattenToString();
        Map<String, LGMDMVpnProfile> profiles = vpnProfiles.get(key);
        if (profiles == null) {
            profiles = new LinkedHashMap<>();
            vpnProfiles.put(key, profiles);
        }
        return profiles;
    }

    private static String key(ComponentName admin, String policy) {
        return admin.flattenToString() + '|' + policy;
    }
}
