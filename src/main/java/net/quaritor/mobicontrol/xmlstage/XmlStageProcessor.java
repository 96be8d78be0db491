package net.quaritor.mobicontrol.xmlstage;

import android.content.Context;

import com.google.inject.Inject;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.ProfileManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.device.DeviceException;
import net.quaritor.mobicontrol.processor.ProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Submits MX provisioning XML to the device through the EMDK profile manager (one per agent).
 */
public class XmlStageProcessor implements EMDKManager.EMDKListener {

    private static final Logger LOG = LoggerFactory.getLogger(XmlStageProcessor.class);
    private static final String PROFILE_NAME = "XmlStage";
    private static final long OPEN_TIMEOUT_SECONDS = 10;

    private final Context context;
    private CountDownLatch opened;
    private EMDKManager emdkManager;

    @Inject
    public XmlStageProcessor(final Context context) {
        this.context = context;
    }

    /**
     * @return the response document of the device; {@link XmlStageManager#isSuccessful(String)} tells whether it was applied
     * @throws DeviceException     when the EMDK service is not available
     * @throws ProcessingException when the device refuses to process the document
     */
    public synchronized String process(final String xml) throws DeviceException, ProcessingException {
        final ProfileManager profileManager = getProfileManager();
        final EMDKResults results = profileManager.processProfile(PROFILE_NAME, ProfileManager.PROFILE_FLAG.SET, new String[]{xml});
        LOG.debug("MX processing status: {}", results.statusCode);
        if (results.statusCode == EMDKResults.STATUS_CODE.SUCCESS || results.statusCode == EMDKResults.STATUS_CODE.CHECK_XML) {
            return results.getStatusString();
        }
        throw new ProcessingException("MX processing failed: " + results.statusCode);
    }

    private ProfileManager getProfileManager() throws DeviceException {
        if (emdkManager == null) {
            opened = new CountDownLatch(1);
            final EMDKResults results = EMDKManager.getEMDKManager(context, this);
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                throw new DeviceException("EMDK manager not available: " + results.statusCode, null);
            }
            try {
                opened.await(OPEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new DeviceException("Interrupted while opening the EMDK manager", e);
            }
            if (emdkManager == null) {
                throw new DeviceException("EMDK manager did not open", null);
            }
        }
        final ProfileManager profileManager = (ProfileManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.PROFILE);
        if (profileManager == null) {
            throw new DeviceException("EMDK profile manager not available", null);
        }
        return profileManager;
    }

    @Override
    public void onOpened(final EMDKManager manager) {
        emdkManager = manager;
        opened.countDown();
    }

    @Override
    public void onClosed() {
        emdkManager = null;
    }
}
