/*
 * Reads stored system update policy values from the settings store, all under one namespace. These
 * are the policy type, the window start and end, and a freeze period count with indexed start and
 * end dates. Each getter supplies a default when an entry is missing, and the namespace entry
 * count serves as the version.
 */
package net.quaritor.mobicontrol.systemupdate;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * System update policy store which reads the saved {@link SystemUpdatePolicyCommand} settings.
 */
public class SystemUpdatePolicySettings {
    private final static String POLICY_NAMESPACE = "SystemUpdatePolicy";
    private final static String POLICY_KEY = "SystemUpdatePolicy";
    private final static String START_TIME_NAME = "StartTime";
    private final static String END_TIME_NAME = "EndTime";
    private final static String FREEZE_COUNT_NAME = "UpdateFreezePeriodCount";
    private final static String FREEZE_START_DATE_NAME = "UpdateFreezePeriodStartDate";
    private final static String FREEZE_END_DATE_NAME = "UpdateFreezePeriodEndDate";

    private final static Key2 POLICY_TYPE_KEY = Key2.of(POLICY_NAMESPACE, POLICY_KEY);
    private final static Key2 START_TIME_KEY = Key2.of(POLICY_NAMESPACE, START_TIME_NAME);
    private final static Key2 END_TIME_KEY = Key2.of(POLICY_NAMESPACE, END_TIME_NAME);
    private final static Key2 FREEZE_COUNT_KEY = Key2.of(POLICY_NAMESPACE, FREEZE_COUNT_NAME);
    private final static Key2 freezeStartDateKey = Key2.of(POLICY_NAMESPACE, FREEZE_START_DATE_NAME);
    private final static Key2 freezeEndDateKey = Key2.of(POLICY_NAMESPACE, FREEZE_END_DATE_NAME);

    private final SettingsStore settings;

    public SystemUpdatePolicySettings(SettingsStore settings) {
        this.settings = settings;
    }

    public int getVersion() {
        return settings.countEntries(POLICY_NAMESPACE);
    }

    int getPolicyType() {
        // 0 maps to TYPE_DEFAULT, so with no stored type no policy is built.
        return settings.getEntry(POLICY_TYPE_KEY).getInteger().or(0);
    }

    int getStartTime() {
        // -1 is returned when no time is stored; it only reaches the platform for the windowed
        // type.
        return settings.getEntry(START_TIME_KEY).getInteger().or(-1);
    }

    int getEndTime() {
        return settings.getEntry(END_TIME_KEY).getInteger().or(-1);
    }

    int getFreezePeriodCount() {
        // With no stored count, no freeze periods are read even if indexed dates exist.
        return settings.getEntry(FREEZE_COUNT_KEY).getInteger().or(0);
    }

    String getFreezePeriodStartDate(int index) {
        // Index i reads the start date key with that index attached; a missing entry gives an
        // empty string, which the MM-dd parser rejects.
        return settings.getEntry(freezeStartDateKey.withIndex(index)).getString().or("");
    }

    String getFreezePeriodEndDate(int index) {
        return settings.getEntry(freezeEndDateKey.withIndex(index)).getString().or("");
    }
}
