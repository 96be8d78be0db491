package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.StringUtils2;

public class DefaultTelephonyInfo implements TelephonyInfo {

    /**
     * Maps the phone type constants this class knows to PhoneType; any other value, such as
     * PHONE_TYPE_SIP, is absent here and getPhoneType reports NONE.
     */
    private static final Map<Integer, PhoneType> phoneTypes = new ConcurrentHashMap<>(3);

    static {
        phoneTypes.put(TelephonyManager.PHONE_TYPE_GSM, PhoneType.GSM);
        phoneTypes.put(TelephonyManager.PHONE_TYPE_CDMA, PhoneType.CDMA);
        phoneTypes.put(TelephonyManager.PHONE_TYPE_NONE, PhoneType.NONE);
    }

    private final TelephonyManager telephonyManager;
    private final NetworkPreference regionPreference;
    private final Logger2 logger;

    @Inject
    public DefaultTelephonyInfo(Context context, NetworkPreference regionPreference, Logger2 logger) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.regionPreference = regionPreference;
        this.logger = logger;

        logger.debug("[DefaultTelephonyInfo] TelephonyManager is %s", (telephonyManager == null) ? "null" : "valid");
    }

    /**
     * Check the current network preference and returns the correct phone number.
     *
     * @return The phone number of the device if available based on the network preference, when the format of the phone number
     *         could not be determined it returns the original value.
     */
    @Override
    public String getPhoneNumber() {
        String phoneNumber = getUnformattedPhoneNumber();
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        boolean overwriteOriginalValue = regionPreference.useUnformattedPhoneNumber();

        // Empty numbers are returned as they are because there is nothing to parse; the preference
        // flag skips formatting even for a non-empty number.
        if (StringUtils2.isEmpty((CharSequence) phoneNumber) || overwriteOriginalValue) {
            logger.info("[DefaultTelephonyInfo][getPhoneNumber] Using default phone number.");
            return phoneNumber;
        }

        return formatPhoneNumber(phoneNumber);
    }

    @Override
    public String getUnformattedPhoneNumber() {
        if (telephonyManager == null) {
            logger.debug("[DefaultTelephonyInfo][getUnformattedPhoneNumber] telephonyManager is null");
            return null;
        }

        return telephonyManager.getLine1Number();
    }

    private String formatPhoneNumber(String phoneNumber) {
        String result = phoneNumber;

        // Any runtime failure in region lookup or libphonenumber is logged and swallowed so the
        // caller still gets the raw number; an absent region also leaves it unchanged.
        try {
            Optional<String> regionCode = getRegionCode();
            if (regionCode.isPresent()) {
                result = getFormattedNumber(phoneNumber, regionCode.get());
            }
        } catch (Exception e) {
            logger.error("[DefaultTelephonyInfo][formatNumber] Exception", e);
            result = phoneNumber;
        }

        return result;
    }

    private Optional<String> getRegionCode() {
        if (telephonyManager == null) {
            return Optional.absent();
        }

        boolean prioitizeSim = regionPreference.preferNetworkRegion();
        // Strings.emptyToNull turns an empty ISO code into an absent Optional, so an empty SIM
        // country behaves exactly like a missing one and the other source is tried.
        Optional<String> simCountryIso = Optional.fromNullable(Strings.emptyToNull(telephonyManager.getSimCountryIso()));
        Optional<String> availableCountryIso = Optional.fromNullable(Strings.emptyToNull(telephonyManager.getNetworkCountryIso()));

        // Log accordingly.
        if (!simCountryIso.isPresent()) {
            logger.warn("[DefaultTelephonyInfo][getRegionCode] SIM Country ISO could not be found.");
        }

        if (!availableCountryIso.isPresent()) {
            logger.warn("[DefaultTelephonyInfo][getRegionCode] Network Country ISO could not be found.");
        }

        // Prioritize network or sim country.
        if (prioitizeSim) {
            logger.info("[DefaultTelephonyInfo][getRegionCode] Using network approach first.");
            // When preferNetworkRegion is true the network country wins and the SIM country is
            // only a fallback; with both absent the result is absent and formatting is skipped.
            return availableCountryIso.or(simCountryIso);
        } else {
            logger.info("[DefaultTelephonyInfo][getRegionCode] Using SIM approach first.");
            return simCountryIso.or(availableCountryIso);
        }
    }

    private String getFormattedNumber(String phoneNumber, String regionIsoCode) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String result;
        Phonenumber.PhoneNumber numberProto;

        try {
            // TelephonyManager reports ISO country codes in lower case, while libphonenumber
            // expects upper-case region codes such as US.
            numberProto = phoneNumberUtil.parse(phoneNumber, regionIsoCode.toUpperCase());
        } catch (NumberParseException e) {
            logger.warn("[DefaultTelephonyInfo][getFormattedNumber] Parsing error", e);
            return phoneNumber;
        }

        // A number can parse yet be invalid for the region, for example with too few digits; such
        // numbers are returned unformatted.
        if (!phoneNumberUtil.isValidNumber(numberProto)) {
            logger.warn("[DefaultTelephonyInfo][getFormattedNumber] Invalid number. The country code, number combination is not valid.");
            return phoneNumber;
        }

        // E.164 output is a plus sign, country code and national number with no spaces, so local
        // digits parsed with region US come back prefixed with +1.
        result = phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        logger.debug("[DefaultTelephonyInfo][getFormattedNumber] Phone Number is '%s'", result);

        return result;
    }

    @Override
    public boolean isApnReady() {
        if (telephonyManager == null) {
            logger.debug("[DefaultTelephonyInfo][isApnReady] The device doesn't have telephony manager.");
            return false;
        }
        boolean isApnReady;
        // CDMA phones count as ready without any SIM check; every other phone type needs
        // SIM_STATE_READY.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            isApnReady = true;
            logger.debug("[DefaultTelephonyInfo][isApnReady] this phone is CDMA.");
        } else {
            isApnReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            logger.debug("[DefaultTelephonyInfo][isApnReady] is SIM_STATE_READY: %s", isApnReady);
        }
        return isApnReady;

    }

    @Override
    public PhoneType getPhoneType() {

        if (telephonyManager != null) {
            int phoneType = telephonyManager.getPhoneType();
            if (phoneTypes.containsKey(phoneType)) {
                return phoneTypes.get(phoneType);
            }
        }
        return PhoneType.NONE;
    }

    @Override
    public boolean isNetworkRoaming() {
        // The Optional is only a null check; the && short-circuits so isNetworkRoaming is never
        // called on a null manager.
        return Optional.fromNullable(telephonyManager).isPresent() && telephonyManager.isNetworkRoaming();
    }

    @Override
    public boolean isTelephonyAvailable() {
        return telephonyManager != null;
    }

    @Override
    public boolean isSimReady() {
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public boolean isSimPresent() {
        // Any state other than UNKNOWN and ABSENT, including a locked or not-ready SIM, counts as
        // present.
        return telephonyManager != null
                && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN
                && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    @Override
    public String getNetworkOperatorName() {
        return Optional.fromNullable(telephonyManager).isPresent()
                ? telephonyManager.getNetworkOperatorName()
                : "";
    }

    @Override
    public String getSimOperatorName() {
        String simOperator;
        if (telephonyManager != null) {
            simOperator = telephonyManager.getSimOperatorName();
            if (StringUtils2.isBlank((CharSequence) simOperator)) {
                // When the SIM carries no operator name, falls back to getSimOperator, Android's
                // numeric MCC plus MNC code.
                simOperator = telephonyManager.getSimOperator();
            }
        } else {
            simOperator = null;
        }
        // Both a missing manager and a null operator value end up as an empty string.
        return simOperator != null ? simOperator : "";
    }

    @Override
    public String getSubscriberId() {
        // Unlike the string getters above, these two return null rather than an empty string when
        // telephony is unavailable.
        return (telephonyManager == null) ? null : telephonyManager.getSubscriberId();
    }

    @Override
    public String getSimSerialNumber() {
        return (telephonyManager == null) ? null : telephonyManager.getSimSerialNumber();
    }
}
