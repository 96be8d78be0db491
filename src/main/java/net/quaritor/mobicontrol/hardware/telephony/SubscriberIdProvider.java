package net.quaritor.mobicontrol.hardware.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.inject.Inject;

/**
 * Reads the subscriber id (IMSI) of the SIM; absent without telephony, without a SIM or when the
 * agent may not read it.
 */
public class SubscriberIdProvider {

    private final Context context;

    @Inject
    public SubscriberIdProvider(final Context context) {
        this.context = context;
    }

    public Optional<String> getSubscriberId() {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return Optional.absent();
        }
        try {
            return Optional.fromNullable(Strings.emptyToNull(telephonyManager.getSubscriberId()));
        } catch (SecurityException e) {
            return Optional.absent();
        }
    }
}
