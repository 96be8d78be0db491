/*
 * Interface for the COPE side. It runs work asynchronously, sends messages, data and commands,
 * configures and filters apps, applies policies, executes scripts, and queries the enabled state,
 * version and package lists. The managed-device module binds it to the singleton
 * CopeProfileOwnerClient.
 */
package net.quaritor.mobicontrol.cope;

import java.util.List;

import net.quaritor.comm.CommException;
import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.packager.PackageInfo2;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

public interface CopeService {
    void runAsync(Runnable runnable);

    /**
     * Two sendMessage overloads: this one takes a message entry item and returns nothing, while
     * the Message2 one returns a flag.
     */
    void sendMessage(MessageEntryItem messageEntryItem);

    void configureApps(boolean allowAll, String[] cope, String policy, String appsData);

    /**
     * Failures are reported as CommException, not through a return value.
     */
    void sendData(byte[] data) throws CommException;

    void executeScripts(String[] cmdData) throws ScriptException;

    void setAppList(String[] apps, String[] packages, String adminPackage);

    /**
     * CopeProfileDisabledStatus treats false as disabled and reports 1.
     */
    boolean isEnabled();

    boolean isAppInstalled(String appId);

    boolean isPolicyAllowed(String appId, String policy, String value);

    boolean sendCommand(String command, AndroidWorkAccountType data);

    boolean isAppFiltered(EventMessage data);

    boolean sendMessage(Message2 data);

    boolean isPackageAllowed(Key2 key, String text);

    boolean setEnabled(boolean enabled);

    List<String> getPackageNames();

    void refresh();

    String getVersion();

    List<PackageInfo2> getPackageList();

    /**
     * Throws ResponseException when the list cannot be obtained, as does getRestrictedApps.
     */
    List<String> getInstalledApps() throws ResponseException;

    List<String> getRestrictedApps() throws ResponseException;
}
