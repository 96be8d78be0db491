package net.quaritor.mobicontrol.hardware;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.hardware.telephony.SubscriberIdProvider;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.util.PhoneNumberProvider;

/**
 * Hardware info of Zebra MX 3.2.1 devices; the identifiers come from the same platform sources as
 * on generic devices.
 */
public class ZebraHardwareInfo extends HardwareInfoImpl {

    @Inject
    public ZebraHardwareInfo(final Context context,
                             final NetworkInfoProvider2 macAddresses,
                             final Logger2 log,
                             final ConnectionSettings connectionSettings,
                             final PermissionManager permissionChecker,
                             final SubscriberIdProvider subscriberIdProvider,
                             final PhoneNumberProvider phoneNumberProvider) {
        super(context, macAddresses, log, connectionSettings, permissionChecker, subscriberIdProvider, phoneNumberProvider);
    }
}
