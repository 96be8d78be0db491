/*
 * Switches the device between user mode and admin mode by exchanging bus messages, and keeps the
 * mode flag and the admin password hash in the settings store. A correct password in
 * tryEnterAdminMode publishes ADMIN_MODE "start". Its handler shows progress, broadcasts the
 * feature "rollback" command and a DS message, then publishes PROGRESS_COMPLETE, which closes the
 * progress UI and opens the main activity. Feature "rollback" and "apply" payloads set the stored
 * mode flag, and MODE_SWITCH is published only when that flag actually changes. Subclasses supply
 * the UI steps and the rule for attempting admin mode.
 */
package net.quaritor.mobicontrol.admin;


import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessagePriority;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * The AdminModeManager class manages the admin mode and switches the
 * device between user mode and admin mode.
 */
@EventHandler(events = {
        @EventName(name = "net.quaritor.mobicontrol.feature", priority = MessagePriority.HIGHER),
        @EventName(name = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @EventName(name = "net.quaritor.mobicontrol.agentWipe"),
        @EventName(name = "net.quaritor.mobicontrol.ADMIN_MODE"),
        @EventName(name = AdminModeManager.PROGRESS_COMPLETE),
        @EventName(name = "net.quaritor.mobicontrol.COPE_ADMIN_MODE_STATE") })
public abstract class AdminModeManager implements MessageReceiver {

    public static final String AUTH_ADMIN_PASSWORD = "Auth.adminpassword";
    public static final String AUTH_ADMIN_MODE_FLAG = "Admin.adminMode";

    public static final String MODE_SWITCH = "net.quaritor.mobicontrol.admin.progress.MODE_SWITCH";
    public static final String PROGRESS_COMPLETE = "net.quaritor.mobicontrol.admin.progress.COMPLETE";

    // Sentinel stored-password value meaning no admin password is set; it is also the fallback
    // when the settings entry is missing.
    private static final String NO_ADMIN_PASSWORD_SET = "";

    private final SettingsStore settingsStorage;
    private final StringRetriever stringRetriever;
    private final DsMessageFactory dsMessageMaker;
    private final MessageBus messageBus;
    private final Logger2 logger;

    public AdminModeManager(final SettingsStore settingsStorage,
                            final StringRetriever stringRetriever,
                            final DsMessageFactory dsMessageMaker,
                            final MessageBus messageBus,
                            final Logger2 logger) {
        Preconditions2.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");
        Preconditions2.checkNotNull(messageBus, "messageBus parameter can't be null.");
        Preconditions2.checkNotNull(logger, "logger parameter can't be null.");

        this.settingsStorage = settingsStorage;
        this.stringRetriever = stringRetriever;
        this.dsMessageMaker = dsMessageMaker;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    private String getAdminPasswordFromDb() {
        return settingsStorage.getValue(Key2.parse(AUTH_ADMIN_PASSWORD)).getString().or(NO_ADMIN_PASSWORD_SET);
    }

    public abstract void attemptAdminMode();

    // The progress dialog starts first, and PROGRESS_COMPLETE is queued last, after the rollback
    // command and the DS message. Its handler in receive then closes the dialog and starts the
    // main activity.
    private synchronized void switchToAdminMode() {
        startProgressDialog();
        enterAdminModeInternal();
        final Message2 dsMessage = dsMessageMaker.create(
                stringRetriever.getString(StringKey.DEVICE_IN_ADMIN_MODE),
                MessageType.CUSTOM_MESSAGE,
                MessageSeverity.INFO);
        messageBus.sendMessageAsync(dsMessage);
        messageBus.sendMessageAsync(Message2.create(PROGRESS_COMPLETE));
    }

    // Queues the user-mode DS message, then sends the feature "apply" command, whose receipt in
    // receive clears the stored admin-mode flag.
    public synchronized void enterUserMode() {
        final Message2 dsMessage = dsMessageMaker.create(stringRetriever.getString(StringKey.DEVICE_IN_USER_MODE), MessageType.CUSTOM_MESSAGE);
        messageBus.sendMessageAsync(dsMessage);
        enterUserModeInternal();
    }

    // When the password matches or none is stored, returns true and publishes ADMIN_MODE "start".
    // Otherwise it sends a warning DS message, shows the lockdown invalid-password UI and returns
    // false. The mode switch itself happens later, when receive handles "start".
    public boolean tryEnterAdminMode(final String enteredPassword) {
        final String storedPassword = getAdminPasswordFromDb();
        final boolean result = checkEnteredPassword(storedPassword, enteredPassword);
        if (result) {
            // If successful, then enter admin mode.
            logger.info("[AdminModeDialogActivity][onClick] Requesting policy rollback");
            messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.ADMIN_MODE", "start"));
        } else {
            logger.info("[AdminModeDialogActivity][onClick] Invalid admin password");
            messageBus.sendMessage(dsMessageMaker.create(stringRetriever.getString(StringKey.DEVICE_ADMIN_PASSWORD_FAILURE), MessageType.CUSTOM_MESSAGE, MessageSeverity.WARN));
            showLockdownInvalidPassword();
        }
        return result;
    }

    private boolean checkEnteredPassword(final String storedPassword, final String enteredPassword) {
        boolean result;
        // With no stored password, any entered password is accepted after a password-not-found DS
        // message is sent.
        if (NO_ADMIN_PASSWORD_SET.equals(storedPassword)) {
            messageBus.sendMessage(dsMessageMaker.create(stringRetriever.getString(StringKey.DEVICE_ADMIN_PASSWORD_NOT_FOUND), MessageType.CUSTOM_MESSAGE));
            result = true;
        } else {
            // The stored value is compared with the encoded entry ignoring letter case, so a
            // stored hash in upper or lower case still matches.
            result = storedPassword.equalsIgnoreCase(encodePassword(enteredPassword));
        }
        return result;
    }

    // Reads the old flag before writing the new one so it can tell whether the mode really
    // changed. For example, stored false with enabled true publishes MODE_SWITCH, while true with
    // true writes again but publishes nothing.
    public void setAdminMode(final boolean enabled) {
        final boolean isAdminModeCurrently = isAdminMode();
        settingsStorage.updateEntry(Key2.parse(AUTH_ADMIN_MODE_FLAG), SettingValue.fromBoolean(enabled));
        if (isAdminModeCurrently != enabled) {
            messageBus.sendMessage(Message2.create(MODE_SWITCH));
        }
        logger.debug("[%s][setAdminMode] Admin mode flag = %s", getClass().getSimpleName(), isAdminMode());
    }

    public boolean isAdminMode() {
        // A missing entry reads as user mode.
        return (boolean) settingsStorage.getValue(Key2.parse(AUTH_ADMIN_MODE_FLAG)).getBoolean().or(false);
    }

    // True when a non-sentinel admin password is stored; an agent wipe clears it.
    public boolean isAdminModeConfigured() {
        return !NO_ADMIN_PASSWORD_SET.equals(settingsStorage.getValue(Key2.parse(AUTH_ADMIN_PASSWORD)).getString().or(NO_ADMIN_PASSWORD_SET));
    }

    @Override
    public void receive(final Message2 message) {
        // The payload checks come first, so any delivered "rollback" or "apply" payload changes
        // the mode flag regardless of its destination. "rollback" means admin mode and "apply"
        // means user mode.
        if ("rollback".equals(message.getPayload())) {
            setAdminMode(true);
        } else if ("apply".equals(message.getPayload())) {
            setAdminMode(false);
        } else if ("net.quaritor.mobicontrol.lifecycle.post_startup".equals(message.getDestination())) {
            // upon POST_STARTUP always enter user mode
            enterUserMode();
        } else if ("net.quaritor.mobicontrol.agentWipe".equals(message.getDestination())) {
            // upon WIPE always clear admin password and admin mode flag
            settingsStorage.removeEntry(Key2.parse(AUTH_ADMIN_PASSWORD));
            // After both removals, isAdminMode and isAdminModeConfigured both report false.
            settingsStorage.removeEntry(Key2.parse(AUTH_ADMIN_MODE_FLAG));
        } else if (message.matches("net.quaritor.mobicontrol.ADMIN_MODE", "start")) {
            // Published by tryEnterAdminMode after a successful password check.
            switchToAdminMode();
        } else if (message.matches(PROGRESS_COMPLETE)) {
            // Published last by switchToAdminMode.
            closeProgressDialog();
            startMainActivity();
        }
    }

    abstract void showLockdownInvalidPassword();

    abstract void closeProgressDialog();

    abstract void startProgressDialog();

    abstract void startMainActivity();

    private String encodePassword(final String password) {
        return StringUtils2.sha1(password);
    }

    // Queued asynchronously; the "rollback" payload comes back to receive and sets the admin-mode
    // flag.
    void enterAdminModeInternal() {
        messageBus.sendMessageAsync(Message2.create("net.quaritor.mobicontrol.feature", "rollback"), IntentFlags.defaultFlags());
    }

    // Sent with sendMessage rather than sendMessageAsync, unlike enterAdminModeInternal.
    void enterUserModeInternal() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "apply"), IntentFlags.defaultFlags());
    }

    /**
     * @throws net.quaritor.mobicontrol.messagebus.CommandException if enforcement failed
     */
    public void enterAdminModeSilently() throws MessageException {
        // Uses sendMessageSync, which can throw MessageException, so the caller learns whether the
        // rollback command failed.
        messageBus.sendMessageSync(Message2.create("net.quaritor.mobicontrol.feature", "rollback"), IntentFlags.defaultFlags());
    }

    public void enterUserModeSilently()  throws MessageException {
        messageBus.sendMessageSync(Message2.create("net.quaritor.mobicontrol.feature", "apply"), IntentFlags.defaultFlags());
    }
}
