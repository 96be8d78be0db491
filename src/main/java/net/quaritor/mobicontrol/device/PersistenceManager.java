package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.xmlstage.XmlStageManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageProcessor;

/**
 * Agent immortality on Zebra devices: the agent package is persisted through the MX persistence manager, so
 * that it is installed again after an enterprise reset, and the persistence is removed on agent wipe.
 */
public class PersistenceManager {

    static final String RESET_IMMORTALITY_DONE = "net.quaritor.mobicontrol.resetImmortalityDone";
    private static final String PERSIST_TEMPLATE = "zebra_persist_agent.xml";
    private static final String UNPERSIST_TEMPLATE = "zebra_unpersist_agent.xml";

    private final Context context;
    private final XmlStageManager xmlStage;
    private final XmlStageProcessor xmlStageProcessor;
    private final MessageBus messageBus;
    private final Logger2 logger;

    @Inject
    public PersistenceManager(final Context context,
                              final XmlStageManager xmlStage,
                              final XmlStageProcessor xmlStageProcessor,
                              final MessageBus messageBus,
                              final Logger2 logger) {
        this.context = context;
        this.xmlStage = xmlStage;
        this.xmlStageProcessor = xmlStageProcessor;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    /**
     * Persists the installed agent package (its file and version).
     *
     * @throws IOException when the package cannot be read or the device refuses the persistence
     */
    public void persist() throws IOException {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final String xml = String.format(xmlStage.loadTemplate(PERSIST_TEMPLATE),
                    info.packageName, Long.toString(info.getLongVersionCode()), info.applicationInfo.sourceDir);
            if (!XmlStageManager.isSuccessful(xmlStageProcessor.process(xml))) {
                throw new IOException("The device refused to persist " + info.packageName);
            }
            logger.info("[PersistenceManager][persist] agent %s persisted", info.packageName);
        } catch (PackageManager.NameNotFoundException | MobiControlException e) {
            throw new IOException("Cannot persist the agent", e);
        }
    }

    /**
     * Removes the persistence of the agent package, then announces that the reset of immortality is done
     * (the post-wipe steps wait for it), whether or not the device accepted the removal.
     */
    public void clear() {
        try {
            final String xml = String.format(xmlStage.loadTemplate(UNPERSIST_TEMPLATE), context.getPackageName());
            if (!XmlStageManager.isSuccessful(xmlStageProcessor.process(xml))) {
                logger.error("[PersistenceManager][clear] the device refused to remove the agent persistence");
            }
        } catch (MobiControlException e) {
            logger.error("[PersistenceManager][clear] cannot remove the agent persistence", e);
        }
        messageBus.sendMessage(Message2.create(RESET_IMMORTALITY_DONE));
    }
}
