/*
 * Expands %removablesdcard_agent_files_directory% to the first of the agent's external files
 * directories that sits on a removable mount, converted to a path string. It is bound both as a
 * general macro and as a path listener.
 */
package net.quaritor.mobicontrol.macros;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.sdcard.SdCardException;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.util.FileUris;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemovableSdCardDirMacro extends EventListener {

    private static final Logger LOG = LoggerFactory.getLogger(RemovableSdCardDirMacro.class);

    private final SdCardManager sdCardManager;

    @Inject
    RemovableSdCardDirMacro(SdCardManager sdCardManager) {
        super("removablesdcard_agent_files_directory");
        this.sdCardManager = sdCardManager;
    }

    @Override
    public boolean isAvailable() {
        // Scans the directories anew on each call, so the answer reflects the current directory
        // list.
        return findRemovableDir().isPresent();
    }

    @Override
    public String getValue() {
        Optional<File> removableDir = findRemovableDir();
        if (!removableDir.isPresent()) {
            // When no removable directory is found, the placeholder expands to this fixed marker
            // text rather than empty text.
            return "REMOVABLE_SDCARD_NOT_FOUND";
        }

        return FileUris.toPath(removableDir.get().toString());
    }

    private Optional<File> findRemovableDir() {
        try {
            for (File externalFileDir : sdCardManager.getExternalFilesDirs()) {
                // Null entries in the list are skipped; the first removable directory wins.
                if (externalFileDir != null && sdCardManager.isMountRemovable(externalFileDir)) {
                    return Optional.of(externalFileDir);
                }
            }
        } catch (SdCardException e) {
            // A manager failure is logged and treated as no removable directory.
            LOG.error("Unable to resolve removablesdcard_agent_files_directory macro", e);
        }

        return Optional.absent();
    }

}
