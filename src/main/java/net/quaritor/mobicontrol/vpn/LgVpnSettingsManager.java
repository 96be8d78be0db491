/*
 * Turns a VpnConfiguration into an LG MDM VPN profile and adds, updates, lists or deletes profiles
 * through LGMDMManager under the device admin component. applyProfile first checks the protocol,
 * then saveProfile looks the profile up by name: when it is absent, createProfile builds and adds
 * it; otherwise buildProfile builds a fresh copy and modifyProfile copies its fields onto the
 * device's existing object before submitting it. The LG profile type is 0 for PPTP, 1 for
 * pre-shared key, 2 for user plus CA certificates and 5 for a CA certificate with an IKE id, and
 * types 2 and 5 are chosen only on models listed in authentecModels. Any exception during a save,
 * including a failed IKE id check, is logged and posted to the MessageBus as a device error.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMVpnProfile;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * LG managed {@link VpnProfileManager}.
 */
public class LgVpnSettingsManager implements VpnProfileManager {

    private static final String PPTP_PROTOCOL = "PPTP";
    private static final String L2TP_PROTOCOL = "L2TP";
    private static final String L2TP_IPSEC_PSK_PROTOCOL = "L2TP_IPSEC_PSK";
    private static final String L2TP_IPSEC_CRT_PROTOCOL = "L2TP_IPSEC_CRT";
    private static final String IPSEC_EAP_PROTOCOL = "IPSEC_EAP";

    private static final String LG_MDM_VPN_TAG = "LG_MDM_VPN";
    /**
     * Requires one @ and a dot-separated suffix ending in at least two word characters, and
     * matches() requires the whole value to fit.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-.]+@[\\w\\-.]+\\.[\\w]{2,}");
    private static final Pattern IPV4_PATTERN = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
    /**
     * Accepts exactly eight colon-separated groups of one to four lowercase hex digits, so
     * compressed "::" forms and uppercase digits do not match.
     */
    private static final Pattern IPV6_PATTERN = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}");
    /**
     * Lists every protocol name that getProtocolName can return, so any PPTP or L2TP configuration
     * passes isSupportedType.
     */
    private static final Set<String> supportedProtocols = new HashSet<String>();
    /**
     * Maps the numeric IKE id type from L2tpSettings to the LG enum, and toIkeIdType falls back to
     * the email type for any other key.
     */
    private static final Map<Integer, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES> ikeIdTypes =
    		ImmutableMap.of(
    				0, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_EMAIL_ADDRESS,
    				1, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_DN,
    				2, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_DNS,
    				3, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_KEY_ID,
    				4, LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_IP
    				);
    // Device models with Authentec VPN support
    private static final Set<String> authentecModels = new HashSet<>();

    private final Logger2 logger;
    private final ComponentName deviceAdmin;
    private final Context context;
    private final LGMDMManager lgMdmManager;
    private final MessageBus messageBus;
    private final CertificateResolver certificateResolver;

    static {
        // Both sets are filled once at class load and are only read afterwards.
        supportedProtocols.add(PPTP_PROTOCOL);
        supportedProtocols.add(L2TP_PROTOCOL);
        supportedProtocols.add(L2TP_IPSEC_PSK_PROTOCOL);
        supportedProtocols.add(L2TP_IPSEC_CRT_PROTOCOL);
        supportedProtocols.add(IPSEC_EAP_PROTOCOL);
        // Compared against DisplayMetricsHelper.getModel() by exact string match.
        authentecModels.add("VS930");
        authentecModels.add("VS930 4G");
        authentecModels.add("VS950");
        authentecModels.add("VS950 4G");
    }

    @Inject
    public LgVpnSettingsManager(LGMDMManager lgMdmManager,
                                @Admin ComponentName deviceAdmin,
                                Context context,
                                MessageBus messageBus,
                                LgVpnReceiverFactory receiverFactory,
                                CertificateResolver certificateMetadataStorage,
                                Logger2 logger) {

        Preconditions2.checkNotNull(lgMdmManager, "lgMdmManager parameter can't be null.");
        Preconditions2.checkNotNull(deviceAdmin, "deviceAdmin parameter can't be null.");
        Preconditions2.checkNotNull(messageBus, "messageBus parameter can't be null.");
        Preconditions2.checkNotNull(certificateMetadataStorage, "certificateMetadataStorage parameter can't be null.");

        this.certificateResolver    = certificateMetadataStorage;
        this.lgMdmManager          = lgMdmManager;
        this.deviceAdmin           = deviceAdmin;
    	this.messageBus            = messageBus;
        this.logger                = logger;
        this.context               = context;

        // Every instance registers its own receiver for LG VPN configuration result broadcasts, so
        // the Singleton binding keeps this to one registration.
        context.registerReceiver(receiverFactory.createReceiver(), new IntentFilter("com.lge.mdm.intent.action.VPN_CONFIGURATION_RESULT"));
    }

    @Override
    public boolean applyProfile(int userId, VpnConfiguration vpnConfiguration) {
        String name = vpnConfiguration.getName();
        // userId is not consulted here, and an unsupported protocol returns false without logging.
        if (isSupportedType(vpnConfiguration)) {
            return saveProfile(vpnConfiguration, name);
        }
        return false;
    }

	/**
	 * Returns true only when a profile was added or actually changed, so an unchanged existing
	 * profile yields false through updateProfile.
	 */
	private boolean saveProfile(VpnConfiguration vpnConfiguration, String name) {
		// Names the step for the error message: it becomes "modifyProfile" only after the new
		// profile is built, so a failure in findProfile or buildProfile is reported as
		// "addProfile" even for an existing profile.
		String errorMsg = "addProfile";

		try {
            LGMDMVpnProfile oldVpnProfile = findProfile(name);
            if (oldVpnProfile == null) {
                return createProfile(vpnConfiguration);
            } else {
            	// forUpdate true forces a fresh build instead of returning the existing profile
            	// found above.
            	LGMDMVpnProfile newVpnProfile = buildProfile(vpnConfiguration, true);
				if (newVpnProfile == null) {
					logger.warn("[%s] Failed setting profile {Unknown error in setting profile}", LG_MDM_VPN_TAG);
					return false;
				} else {
					errorMsg = "modifyProfile";
					return updateProfile(name, oldVpnProfile, newVpnProfile);
				}
            }
        } catch (Exception exception) {
        	// Covers precondition failures, IllegalArgumentException from validateIkeId and
        	// anything thrown by the LG manager calls, and the localized message receives the step
        	// name and the exception text.
        	logger.debug(exception.getMessage());
        	messageBus.sendMessage(DsMessage.create(context.getString(net.quaritor.mobicontrol.vpnerror.resources.R.string.error_vpn_config, errorMsg, exception.getMessage()), MessageType.DEVICE_ERROR, MessageSeverity.WARN));
            return false;
        }
	}

	/**
	 * Turns modifyProfile's false, which includes the no-change case, into a logged warning.
	 */
	private boolean updateProfile(String name, LGMDMVpnProfile oldVpnProfile, LGMDMVpnProfile newVpnProfile) {
		if (modifyProfile(name, oldVpnProfile, newVpnProfile)) {
		    return true;
		} else {
			logger.warn("[%s] Failed updating Vpn profile %s", LG_MDM_VPN_TAG, name);
		    return false;
		}
	}

    @Override
    public void removeProfile(int userId, String pProfileName) {
    	// A missing profile is only logged, and the caller gets no signal either way.
    	LGMDMVpnProfile vpnProfileToDelete = findProfile(pProfileName);
    	if(vpnProfileToDelete == null)
    		logger.error("[%s] Failed deleting VPN profile: %s [not found]", LG_MDM_VPN_TAG, pProfileName);
    	else {
    		lgMdmManager.deleteVpnProfile(deviceAdmin, vpnProfileToDelete);
    		logger.info("[%s] Deleted VPN profile: %s", LG_MDM_VPN_TAG, pProfileName);
    	}

    }


    @Override
    public Collection<String> getProfileNames(int userId) {
          List<String> profileNames = new LinkedList<String>();
          // Names come back in the manager's enumeration order, and a null or empty enumeration
          // gives an empty list.
          List<LGMDMVpnProfile> profiles = lgMdmManager.enumVpnProfile(deviceAdmin);
          if (profiles != null && !profiles.isEmpty())
          {
        	  for (LGMDMVpnProfile profile : profiles)
              {
        		  profileNames.add(profile.name);
              }
          }
          return profileNames;
    }

    @Override
	public boolean supportsProfileType(int userId) {
		// Only user 0 is reported as supported.
		return userId == 0;
	}

    /**
     * A null from getProtocolName, which means neither PPTP nor L2TP settings, counts as
     * unsupported.
     */
    private static boolean isSupportedType(VpnConfiguration vpnConfiguration) {
        String protocolName = getProtocolName(vpnConfiguration);
        return protocolName != null && supportedProtocols.contains(protocolName);
    }

    /**
     * Decides whether the PSK template, the IKE id and certificate types 2 and 5 are used.
     */
    private static boolean isAuthentecSupported() {
        return authentecModels.contains(DisplayMetricsHelper.getModel());
    }

    private boolean createProfile(VpnConfiguration vpnConfiguration) {
        String name = vpnConfiguration.getName();
        // saveProfile has already found no profile, so this repeats the lookup as a guard before
        // adding.
        Preconditions2.checkArgument(findProfile(name) == null, "No known matching profile must exist");
        LGMDMVpnProfile vpnProfile = buildProfile(vpnConfiguration, false);
        if (vpnProfile == null)
            return false;
        lgMdmManager.addVpnProfile(deviceAdmin, vpnProfile);
        logger.info("[%s] Created VPN profile: %s", LG_MDM_VPN_TAG, name);
        return true;
    }

    /**
     * Mutates the enumerated oldVpnProfile in place and submits it, or returns false without any
     * manager call when equals reports the two profiles equal.
     */
    private boolean modifyProfile(String name, LGMDMVpnProfile oldVpnProfile, LGMDMVpnProfile newVpnProfile) {
    	logger.debug("[%s] Old Profile=%s, New Profile=%s", LG_MDM_VPN_TAG, oldVpnProfile, newVpnProfile);

    	Preconditions2.checkNotNull(newVpnProfile, "newVpnProfile parameter can't be null.");
        Preconditions2.checkNotNull(oldVpnProfile, "oldVpnProfile parameter can't be null.");

        if(newVpnProfile.equals(oldVpnProfile))
        	return false;

        // Fields not covered by the switch below keep their old values, for example mppe after a
        // change from PPTP to type 1.
        oldVpnProfile.name = newVpnProfile.name;
        oldVpnProfile.type = newVpnProfile.type;
        oldVpnProfile.username = newVpnProfile.username;
        oldVpnProfile.password = newVpnProfile.password;
        oldVpnProfile.server = newVpnProfile.server;
        // Type 2 (certificate) falls back to type 1 (PSK) when Authentec is not supported
        if (!isAuthentecSupported() && newVpnProfile.type == 2)
        	newVpnProfile.type = 1;

        // Type 0 copies MPPE, type 1 copies PSK settings, type 2 copies certificates and template,
        // type 5 copies the CA certificate and IKE id.
        // Any other type copies no protocol-specific fields.
        switch (newVpnProfile.type)
        {
            case 0:
            	oldVpnProfile.mppe = newVpnProfile.mppe;
                break;
            case 1:
            	copyIpsecSettings(oldVpnProfile, newVpnProfile);
                break;
            case 2:
            	oldVpnProfile.template = LGMDMVpnProfile.TEMPLATES.IPSEC_CRT_TEMPLATE_V1;
                oldVpnProfile.ipsecUserCert = newVpnProfile.ipsecUserCert;
                oldVpnProfile.ipsecCaCert = newVpnProfile.ipsecCaCert;
                break;
            case 5:
                oldVpnProfile.ipsecCaCert = newVpnProfile.ipsecCaCert;
                oldVpnProfile.ikeIdType = newVpnProfile.ikeIdType;
                oldVpnProfile.IkeIdValue = newVpnProfile.IkeIdValue;
                break;
        }

        // Sends the updated old object, not newVpnProfile.
        lgMdmManager.modifyVpnProfile(deviceAdmin, oldVpnProfile);
        logger.info("[%s] Modified VPN profile [profile=%s]", LG_MDM_VPN_TAG, name);

        return true;
    }

    /**
     * Always copies the secret, and copies the PSK template and IKE id only on Authentec models,
     * mirroring applyPskSettings.
     */
    private static void copyIpsecSettings(LGMDMVpnProfile oldVpnProfile, LGMDMVpnProfile newVpnProfile)
    {
		oldVpnProfile.ipsecSecret = newVpnProfile.ipsecSecret;
		if(isAuthentecSupported())
		{
			oldVpnProfile.template = LGMDMVpnProfile.TEMPLATES.IPSEC_PSK_TEMPLATE_V1;
			oldVpnProfile.ikeIdType = newVpnProfile.ikeIdType;
			oldVpnProfile.IkeIdValue = newVpnProfile.IkeIdValue;
		}
    }

    /**
     * Enumerates the device's profiles on every call and returns the first one whose name exactly
     * equals the given name, or null.
     */
    private LGMDMVpnProfile findProfile(String name) {
        List<LGMDMVpnProfile> profiles = lgMdmManager.enumVpnProfile(deviceAdmin);
        if (profiles != null && !profiles.isEmpty())
        {
        	for (LGMDMVpnProfile profile : profiles)
            {
        		if(profile.name.equals(name))
        		{
        			return profile;
        		}
            }
        }
        return null;
    }

    /**
     * Returns null only for unsupported protocols, and null name, server, username and password
     * values become empty strings.
     */
    private LGMDMVpnProfile buildProfile(VpnConfiguration vpnConfiguration, boolean forUpdate) {
    	String configName = vpnConfiguration.getName();
    	//  If forUpdate is 'false' an existing profile is returned as is; otherwise the profile is always built again
		if (!forUpdate) {
			LGMDMVpnProfile vpnProfile = findProfile(configName);
			if (vpnProfile != null) {
				return vpnProfile;
			}
		}
		if (isSupportedType(vpnConfiguration)) {
			LGMDMVpnProfile vpnProfile = new LGMDMVpnProfile();
			vpnProfile.name = emptyIfNull(configName);
			vpnProfile.server = emptyIfNull(vpnConfiguration.getConnectionSettings().getServer());
			vpnProfile.username = emptyIfNull(vpnConfiguration.getUsername());
			vpnProfile.password = emptyIfNull(vpnConfiguration.getConnectionSettings().getPassword());
			// getProtocolName returns PPTP only for PptpSettings, so the cast below holds, and
			// every other supported protocol carries L2tpSettings.
			if (PPTP_PROTOCOL.equals(emptyIfNull(getProtocolName(vpnConfiguration)))) {
				PptpSettings pptpSettings = (PptpSettings) vpnConfiguration.getProtocolSettings();
				vpnProfile.type = 0;
				vpnProfile.mppe = pptpSettings.isMppeEnabled();
			} else {
				applyIpsecSettings(vpnConfiguration, vpnProfile);
			}
			return vpnProfile;
		} else {
			logger.error("[%s] Failed deriving LG Vpn profile, as type is not supported", LG_MDM_VPN_TAG);
			return null;
		}
	}

	private void applyIpsecSettings(VpnConfiguration vpnConfiguration, LGMDMVpnProfile vpnProfile) {
		L2tpSettings l2tpSettings = (L2tpSettings) vpnConfiguration.getProtocolSettings();
        IpsecCertificates ipsecCertificates = vpnConfiguration.getIpsecCertificates();
		// For example, an Authentec model with both user and CA certificates gives type 2 with
		// certificate ids, while a model outside authentecModels always gives type 1 with only the
		// secret.
		vpnProfile.type = calculateProfileType(ipsecCertificates, l2tpSettings);
        if (vpnProfile.type == 2) {
			applyCertificates(vpnProfile, ipsecCertificates);
        } else if (vpnProfile.type == 5) {
			applyCertificatesWithIkeId(vpnProfile, ipsecCertificates, l2tpSettings);
        }
        else {
			applyPskSettings(vpnProfile, l2tpSettings);
        }
	}

	/**
	 * Type 2 needs both certificates, and type 5 needs a CA certificate plus a non-null IKE id
	 * value; for example, a CA certificate with value "vpn1" gives 5, and without a value it gives
	 * 1.
	 */
	private int calculateProfileType(IpsecCertificates ipsecCertificates, L2tpSettings l2tpSettings) {
		int type = 1;
		boolean authentecSupported = isAuthentecSupported();
		if (authentecSupported) {
			if (ipsecCertificates.hasUserCertificate() && ipsecCertificates.hasCaCertificate()) {
				type = 2;
			} else if (ipsecCertificates.hasCaCertificate() && l2tpSettings.getIkeIdValue() != null) {
				type = 5;
			}
		}
		logger.info("[%s] VPN profile calculated=%s, Authentec VPN supported=%s", LG_MDM_VPN_TAG, type, authentecSupported);
		return type;
	}

	private void applyCertificates(LGMDMVpnProfile vpnProfile, IpsecCertificates ipsecCertificates) {
		vpnProfile.template = LGMDMVpnProfile.TEMPLATES.IPSEC_CRT_TEMPLATE_V1;
	    // orNull leaves the field null when the resolver finds no matching certificate, and that
	    // is not treated as an error here.
	    vpnProfile.ipsecUserCert = certificateResolver.findCertificateId(ipsecCertificates.getUserCertificateIssuer(), ipsecCertificates.getUserCertificateSerialNumber()).orNull();
	    vpnProfile.ipsecCaCert = certificateResolver.findCertificateId(ipsecCertificates.getCaCertificateIssuer(), ipsecCertificates.getCaCertificateSerialNumber()).orNull();

	    // The installed ids are fetched only for the debug log.
	    List<String> certsInstalled = lgMdmManager.enumCertificateId(deviceAdmin);
	    logger.debug("[LgVpnSettingsManager][convertL2TpSettings] certsInstalled=%s,\nUser cert='%s', \nCA cert='%s'",
	    		StringUtils2.join(certsInstalled, "|"), vpnProfile.ipsecUserCert, vpnProfile.ipsecCaCert);
	}

	private void applyCertificatesWithIkeId(LGMDMVpnProfile vpnProfile, IpsecCertificates ipsecCertificates, L2tpSettings l2tpSettings) {
	    vpnProfile.ipsecCaCert = certificateResolver.findCertificateId(ipsecCertificates.getCaCertificateIssuer(), ipsecCertificates.getCaCertificateSerialNumber()).orNull();
	    vpnProfile.ikeIdType = toIkeIdType(l2tpSettings.getIkeIdType());
	    vpnProfile.IkeIdValue = l2tpSettings.getIkeIdValue();
	    // Runs after the fields are set, and a failed check throws and aborts the whole save.
	    validateIkeId(vpnProfile);
	}

	/**
	 * A null secret is stored as an empty string, so plain L2TP without a secret still becomes
	 * type 1 with an empty key.
	 */
	private static void applyPskSettings(LGMDMVpnProfile vpnProfile, L2tpSettings l2tpSettings) {
		vpnProfile.ipsecSecret = emptyIfNull(l2tpSettings.getSecret());
		if(isAuthentecSupported()) {
			vpnProfile.template = LGMDMVpnProfile.TEMPLATES.IPSEC_PSK_TEMPLATE_V1;
			vpnProfile.ikeIdType = toIkeIdType(l2tpSettings.getIkeIdType());
			vpnProfile.IkeIdValue = l2tpSettings.getIkeIdValue();
			validateIkeId(vpnProfile);
		}
	}

	/**
	 * For example, 3 maps to KEY_ID, while 9, which lies outside keys 0–4, maps to the email type
	 * and is then validated as an email.
	 */
	private static LGMDMVpnProfile.IPSEC_IKE_ID_TYPES toIkeIdType(int ikeIdType) {
		if(ikeIdTypes.containsKey(ikeIdType)) {
			return ikeIdTypes.get(ikeIdType);
		} else {
			return LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_EMAIL_ADDRESS;
		}
	}

    /**
     * The name depends only on the settings class and, for L2TP, on the certificates and the
     * secret.
     */
    private static String getProtocolName(VpnConfiguration vpnConfiguration) {
        VpnSettings vpnSettings  = vpnConfiguration.getProtocolSettings();
        if (vpnSettings instanceof PptpSettings) {
            return PPTP_PROTOCOL;
        } else if (vpnSettings instanceof L2tpSettings) {
            return getL2tpProtocolName(vpnConfiguration);
        }
        return null;
    }

    private static String getL2tpProtocolName(VpnConfiguration vpnConfiguration) {
        // A user certificate wins over a secret; otherwise an empty secret means plain L2TP and a
        // non-empty one means pre-shared key.
        if(vpnConfiguration.getIpsecCertificates().hasUserCertificate()) {
            return L2TP_IPSEC_CRT_PROTOCOL;
        } else {
            L2tpSettings l2tpSettings = (L2tpSettings) vpnConfiguration.getProtocolSettings();
            return StringUtils2.isEmpty(l2tpSettings.getSecret()) ? L2TP_PROTOCOL : L2TP_IPSEC_PSK_PROTOCOL;
        }
    }

	/**
	 * Only the email and IP identity types are checked, so DN, DNS and key id values pass as
	 * given.
	 */
	private static void validateIkeId(LGMDMVpnProfile vpnProfile)
	{
		if(vpnProfile.ikeIdType == LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_EMAIL_ADDRESS && !isValidEmail(vpnProfile.IkeIdValue)) {
	    	throw new IllegalArgumentException("Email address for IKE value not qualified");
		}

		if(vpnProfile.ikeIdType == LGMDMVpnProfile.IPSEC_IKE_ID_TYPES.IPSEC_IKE_ID_TYPE_IP && !isValidIp(vpnProfile.IkeIdValue))	{
	    	throw new IllegalArgumentException("IP address for IKE value not qualified");
		}
	}

	private static boolean isValidEmail(String email)
	{
		// A null or empty value fails before the regex runs.
		return !StringUtils2.isEmpty(email) && EMAIL_PATTERN.matcher(email).matches();
	}

	private static boolean isValidIp(String ip)
	{
		// Either the IPv4 form or the IPv6 form is enough.
		return !StringUtils2.isEmpty(ip) && (IPV4_PATTERN.matcher(ip).matches() || IPV6_PATTERN.matcher(ip).matches());
	}

    /**
     * Keeps the LG profile's string fields non-null.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
