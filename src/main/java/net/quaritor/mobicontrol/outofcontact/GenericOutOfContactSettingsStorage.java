/*
 * Reads and writes the out-of-contact settings kept in the shared SettingsStore. getPolicy
 * rebuilds the action list from the AdvSec group on every call. It reads the AdvActionCount entry,
 * then AdvAction1 to AdvActionN, parses each string into an OutOfContactEvent and drops any that
 * fail. The last connected time and the resume-on-reboot flag live in the Info group. So clear,
 * which deletes the action scripts and then the AdvSec group, leaves those two values in place.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.IntegerParser;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.log.Logger2;

public class GenericOutOfContactSettingsStorage implements OutOfContactSettings {
    public static final String ADV_SEC = "AdvSec";
    public static final String ADV_ACTION_COUNT = "AdvActionCount";
    public static final String ADV_ACTION = "AdvAction";
    public static final String RESUME_TIMER_ON_REBOOT = "ResumeOocTimerOnReboot";

    public static final String LAST_CONNECTED_TIME = "LastConnectedTime";
    /**
     * Returned by getLastConnectedTime when no time is stored; OutOfContactFeature uses the same
     * -1 as its own not-set marker.
     */
    public static final long UNSET_TIME = -1;

    static final Key2 ADV_ACTION_COUNT_SETTING = Key2.of(ADV_SEC, ADV_ACTION_COUNT);
    static final Key2 RESUME_TIMER_ON_REBOOT_SETTING = Key2.of("Info", RESUME_TIMER_ON_REBOOT);
    static final Key2 LAST_CONNECTED_TIME_SETTING = Key2.of("Info", LAST_CONNECTED_TIME);
    static final Key2 POLICY_VERSION_SETTING = Key2.of(ADV_SEC, "Version");

    private final SettingsStore settings;
    private final AgentEnvironment pathProvider;
    private final Logger2 logger;

    @Inject
    public GenericOutOfContactSettingsStorage(final SettingsStore settingsStore, final AgentEnvironment pathProvider, final Logger2 logger) {
        this.settings = settingsStore;
        this.pathProvider = pathProvider;
        this.logger = logger;
    }

    /**
     * Expects fields separated by '|', with the second field holding two comma-separated numbers
     * and the last field holding the script name. For example, "a|30,5|run.cmd" gives a max
     * disconnect time of 30, a repeat period of 5 and the script "run.cmd". Returns null instead
     * of throwing when either number does not parse or a field is missing. The catch turns index
     * errors, such as those from the empty string read for an absent entry, into a logged null.
     */
    private OutOfContactEvent parseAction(final String policy) {
        Optional<Long> timeLimit;
        Optional<Long> repeatTime;

        String script;

        try {
            final String[] policyParams = policy.split("\\|");
            final String[] parsedParams = policyParams[1].split(",");

            timeLimit = IntegerParser.parseLong(parsedParams[0]);
            if (!timeLimit.isPresent()) {
                logger.error("[GenericOutOfContactPolicySettingsStorage][fromString] Could not parse max disconnect time: " + parsedParams[0]);
                return null;
            }

            repeatTime = IntegerParser.parseLong(parsedParams[1]);
            if (!repeatTime.isPresent()) {
                logger.error("[GenericOutOfContactPolicySettingsStorage][fromString] Could not parse repeat period: " + parsedParams[1]);
                return null;
            }

            script = policyParams[policyParams.length - 1];
        } catch (final Exception ex) {
            logger.error("[GenericOutOfContactPolicySettingsStorage][fromString] ", ex);
            return null;
        }

        return new OutOfContactEvent(timeLimit.get(), repeatTime.get(), script);
    }

    private List<OutOfContactEvent> readAdvancedActions() {
        final List<OutOfContactEvent> advancedActions = new ArrayList<>();
        final int numberOfActions = settings.getEntry(ADV_ACTION_COUNT_SETTING).getInteger().or(0);
        logger.debug("OutOfContact: received %s 'advanced actions' from DS, parsing..", numberOfActions);

        // Action keys are 1-based. A missing count gives 0 and an empty list, and entries that
        // fail to parse are skipped, so the list can be shorter than the stored count.
        for (int i = 1; i <= numberOfActions; i++) {
            final Key2 actionKey = Key2.of(ADV_SEC, ADV_ACTION + i);
            final String actionStr = settings.getEntry(actionKey).getString().or("");
            logger.debug("OutOfContact: processing the 'advanced action %s': %s", i, actionStr);
            final OutOfContactEvent event = parseAction(actionStr);
            logger.debug("OutOfContact: parsed the event configuration");
            if (event != null) {
                advancedActions.add(event);
            }
        }

        return advancedActions;
    }

    @Override
    public OutOfContactPolicy2 getPolicy() {
        final OutOfContactPolicy2 policy = new OutOfContactPolicy2();
        policy.setEventConfigurations(readAdvancedActions());
        return policy;
    }

    @Override
    public long getLastConnectedTime() {
        final Optional<Long> lastConnectedTime = settings.getEntry(LAST_CONNECTED_TIME_SETTING).getLong();
        // Falls back to UNSET_TIME (-1) when the entry yields no long value.
        return lastConnectedTime.or(UNSET_TIME);
    }

    @Override
    public boolean setLastConnectedTime(final long lastConnectedTime) {
        return settings.updateEntry(LAST_CONNECTED_TIME_SETTING, SettingValue.of(lastConnectedTime));
    }

    @Override
    public void clear() {
        // Scripts must be deleted before the group is removed, because deleteScripts finds their
        // names by reading the policy out of that same group.
        deleteScripts();
        settings.removeGroup(ADV_SEC);
    }

    private void deleteScripts() {
        final OutOfContactPolicy2 policy = getPolicy();
        final int len = policy.getEventConfigurations().size();
        for (int i = 0; i < len; i++) {
            final String script = policy.getScriptName(i);
            if(!StringUtils2.isEmpty(script)) {
                // Empty script names are skipped; the path joins the agent script directory with
                // FileUris.toFileName of the stored name.
                final String path = pathProvider.getScriptDirectory() + FileUris.toFileName(script);
                if (deleteFile(path)) {
                    logger.debug("OutOfContact: Deleted policy script %s", path);
                }
            }
        }
    }

    private static boolean deleteFile(final String fileName) {
        final File f = new File(fileName);
        // A file that is already gone counts as deleted, so false comes back only when deleting an
        // existing file fails, and then no debug line is logged.
        return !f.exists() ? true : f.delete();
    }

    @Override
    public boolean isResumeOnReboot() {
        final Optional<Boolean> value = settings.getEntry(RESUME_TIMER_ON_REBOOT_SETTING).getBoolean();
        // An absent flag means resume; only an explicitly stored false turns it off.
        return !value.isPresent() || value.get();
    }

    @Override
    public int getAdvActionCount() {
        // Counts every entry in the AdvSec group rather than reading the AdvActionCount value.
        return settings.countEntries(ADV_SEC);
    }

    @Override
    public int getPolicyVersion() {
        // 0 when no version entry is stored.
        return settings.getEntry(POLICY_VERSION_SETTING).getInteger().or(0);
    }
}
