/*
 * Script command "setradioenable" that turns one radio on or off. The first argument is the radio
 * type ("wifi", "bt" or "phone", in any case) and the second is "1" for on, with anything else
 * meaning off. Wi-Fi and phone are switched at once and report their real outcome. Bluetooth is
 * switched later on the injected handler and always reports OK, and any Bluetooth problem is sent
 * as a feature-not-supported message on the message bus.
 */
package net.quaritor.mobicontrol.featurecontrol.command;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.mobilesettings.MobileSettingsManager;

public class RadioEnableCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "setradioenable";

    private static final String ENABLED_VALUE = "1";
    private static final String WIFI_TYPE = "wifi";
    private static final String BLUETOOTH_TYPE = "bt";
    private static final String PHONE_TYPE = "phone";

    private final Context context;
    private final MobileSettingsManager phoneController;
    /**
     * The Bluetooth change is posted here and runs on the handler's thread after execute has
     * returned.
     */
    private final Handler handler;
    private final MessageBus messageBus;
    private final Logger2 log;

    @Inject
    public RadioEnableCommand(
            Context context,
            MobileSettingsManager phoneController,
            Handler handler,
            MessageBus messageBus,
            Logger2 log) {
        this.context = context;
        this.phoneController = phoneController;
        this.handler = handler;
        this.messageBus = messageBus;
        this.log = log;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // Both type and state are required; fewer than two arguments fail and extra ones are
        // ignored.
        if (args.length < 2) {
            log.error("[%s][execute] Not enough parameters specified", COMMAND_NAME);
            return ScriptResult.FAILED_RESULT;
        }

        // For example, "bt 1" enables Bluetooth, while "bt 0" and "bt true" both disable it.
        boolean enable = ENABLED_VALUE.equals(args[1]);

        if (WIFI_TYPE.equalsIgnoreCase(args[0])) {
            return setWifiEnabled(enable);
        } else if (BLUETOOTH_TYPE.equalsIgnoreCase(args[0])) {
            return setBluetoothEnabled(enable);
        } else if (PHONE_TYPE.equalsIgnoreCase(args[0])) {
            return setPhoneEnabled(enable);
        }

        // An unrecognised radio type fails without a log entry.
        return ScriptResult.FAILED_RESULT;
    }

    private ScriptResult setBluetoothEnabled(final boolean enabled) {
        // The work runs asynchronously, so the result returned below only says the request was
        // queued.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The default adapter can be null; a device without Bluetooth takes the
                // unsupported path.
                Optional<BluetoothAdapter> bluetooth = Optional.fromNullable(BluetoothAdapter.getDefaultAdapter());
                try {
                    log.debug("[%s] bluetooth, enable =%s", COMMAND_NAME, enabled);
                    if (bluetooth.isPresent()) {
                        if (enabled) {
                            bluetooth.get().enable();
                        } else {
                            bluetooth.get().disable();
                        }
                    } else {
                        reportBluetoothUnsupported();
                    }
                } catch (SecurityException ex) {
                    // A SecurityException from enable or disable is reported the same way as a
                    // missing adapter, then logged.
                    reportBluetoothUnsupported();
                    log.error("[%s][setBluetoothRadioEnabled] Registered error in handling enable/disable, err=%s", getClass(), ex);
                }
            }
        });

        // Always OK, even when the posted task later reports Bluetooth as unsupported.
        return ScriptResult.OK_RESULT;
    }

    private ScriptResult setWifiEnabled(boolean enabled) {
        // A null WifiManager or a false return from setWifiEnabled gives FAILED_RESULT. A
        // SecurityException is logged and also leaves FAILED_RESULT.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ScriptResult result = ScriptResult.FAILED_RESULT;
        try {
            log.debug("[%s] wifi, enable =%s", COMMAND_NAME, enabled);
            result = (wm != null && wm.setWifiEnabled(enabled)) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
        } catch (SecurityException ex) {
            log.debug("[%s][setWifiRadioEnabled] Registered error in handling enable/disable, err=%s", getClass(), ex);
        }
        return result;
    }

    private ScriptResult setPhoneEnabled(boolean enabled) {
        log.debug("[%s] phone, enable =%s", COMMAND_NAME, enabled);
        // The result comes straight from MobileSettingsManager.setRadioEnabled.
        return phoneController.setRadioEnabled(enabled) ? ScriptResult.OK_RESULT : ScriptResult.FAILED_RESULT;
    }

    private void reportBluetoothUnsupported() {
        // Posts a FEATURE_NOT_SUPPORTED message whose text is the localized Bluetooth label, then
        // logs the error.
        messageBus.sendMessage(DsMessage.make(
                context.getString(R.string.device_control_bluetooth),
                MessageType.FEATURE_NOT_SUPPORTED));
        log.error("[%s][setBluetoothRadioEnabled] Registered error in handling enable/disable", getClass());
    }

}
