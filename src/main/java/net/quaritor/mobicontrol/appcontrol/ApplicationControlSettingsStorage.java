package net.quaritor.mobicontrol.appcontrol;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * The application run control lists the server sent, one settings section per container. A
 * section holds the list's mode, its entry count and the entries App0..App(n-1).
 */
public class ApplicationControlSettingsStorage {
    static final String SECTION = "PRCList";
    static final String CONTAINER_ID = "ContainerId";
    static final String MODE = "Mode";
    static final String COUNT = "Count";
    static final String ITEM = "App";

    private final SettingsStore settingsStore;

    @Inject
    public ApplicationControlSettingsStorage(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    /**
     * Replaces the section of the snapshot's container (the default one when it names none) with
     * the snapshot's entries.
     */
    public synchronized void writeSettings(final SnapshotWriter snapshot) {
        final String section = sectionOf(Container.forId(snapshot.getString(CONTAINER_ID)));
        settingsStore.removeGroup(section);
        for (final Map.Entry<String, Object> entry : snapshot.getSettings().entrySet()) {
            settingsStore.updateEntry(Key2.of(section, entry.getKey()), SettingValue.fromString(String.valueOf(entry.getValue())));
        }
    }

    public synchronized Optional<ProgramControlMode> getMode(final Container container) {
        final Optional<Integer> mode = settingsStore.getEntry(Key2.of(sectionOf(container), MODE)).asInteger();
        return mode.isPresent() ? Optional.of(ProgramControlMode.fromCode(mode.get())) : Optional.<ProgramControlMode>absent();
    }

    /**
     * The stored list; empty with mode NONE when the container has none.
     */
    public synchronized ApplicationList getContainerSettings(final Container container) {
        final String section = sectionOf(container);
        final int count = settingsStore.getEntry(Key2.of(section, COUNT)).asInteger().or(0);
        final List<String> names = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final Optional<String> name = settingsStore.getEntry(Key2.of(section, ITEM + i)).asString();
            if (name.isPresent() && !name.get().isEmpty()) {
                names.add(name.get());
            }
        }
        return new ApplicationList(container, getMode(container).or(ProgramControlMode.NONE), names);
    }

    public synchronized void cleanupSettings(final ApplicationList applicationList) {
        settingsStore.removeGroup(sectionOf(applicationList.getContainer()));
    }

    private static String sectionOf(final Container container) {
        return container.isDefault() ? SECTION : SECTION + "_" + container.getId();
    }
}
