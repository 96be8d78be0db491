/*
 * Payload processor for device feature control. It applies, wipes and rolls back the managed
 * features gathered from every rule in the policy provider registry, and it lets callers set or
 * read single feature values. Apply and wipe run as PayloadRecovery reporting tasks, and message
 * bus events also trigger apply, wipe, rollback and startup recovery. Each pass asks the registry
 * for a FeatureSet per rule and hands every feature to the FeatureProcessor, which does the
 * per-feature work. Stored values live in FeatureControlStorage, which also supplies the payload
 * type id; wipe clears that storage after the features are wiped.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.payload.BasePayloadProcessor;
import net.quaritor.mobicontrol.payload.PayloadDispatcher;
import net.quaritor.mobicontrol.payload.PayloadRecovery;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.policyprovider.PolicyProviderException;
import net.quaritor.mobicontrol.policyprovider.PolicyProviderRegistry;
import net.quaritor.mobicontrol.policyprovider.PolicyRule;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.util.func.functions.ItemProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class FeatureControlPolicyHandler extends BasePayloadProcessor implements FeatureSettings {

    private static final String BEGIN = "Begin";
    private static final String END = "End";
    private static final Logger LOG = LoggerFactory.getLogger(FeatureControlPolicyHandler.class);

    private final PolicyProviderRegistry featureProviders;
    private final FeatureControlStorage featureSettings;
    private final FeatureProcessor featureHandler;
    private final AdminModeManager adminModeManager;
    /**
     * Holds the dispatcher under the name pipeline; it is passed to PayloadRecovery alongside the
     * execution pipeline that comes from the base class.
     */
    private final PayloadDispatcher pipeline;

    @Inject
    public FeatureControlPolicyHandler(
            final PolicyProviderRegistry featureProviders, final AdminContext adminContext,
            final ExecutionPipeline pipeline, final FeatureControlStorage featureControlStorage,
            final PayloadDispatcher dispatcher, final FeatureProcessor featureHandler,
            final AdminModeManager adminModeManager) {
        super(adminContext, pipeline, dispatcher);
        this.featureProviders = featureProviders;
        this.featureSettings = featureControlStorage;
        this.featureHandler = featureHandler;
        this.adminModeManager = adminModeManager;
        this.pipeline = dispatcher;
    }

    @Override
    public void applyWithReporting() {
        // Hands doApply to PayloadRecovery together with the payload type, id, admin context,
        // execution pipeline and dispatcher.
        PayloadRecovery.submitReportingTask(this::doApply, getPayloadType(),
                getPayloadTypeId(), getAdminContext(), getExecutionPipeline(), pipeline);
    }

    @Override
    public void wipeWithReporting() {
        PayloadRecovery.submitReportingTask(this::doWipe, getPayloadType(),
                getPayloadTypeId(), getAdminContext(), getExecutionPipeline(), pipeline);
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.DEVICE_FEATURE_CONTROL;
    }

    @Override
    public int getPayloadTypeId() {
        // The id is read from feature storage on each call rather than fixed in this class.
        return featureSettings.getPayloadTypeId();
    }

    /**
     * Besides normal payload runs, a full apply is also rerun whenever either license READY event
     * arrives, and when the features are applied again (user mode).
     */
    @Override
    @EventHandler({
            @EventName("net.quaritor.mobicontrol.samsung.klms.license.READY"),
            @EventName("net.quaritor.mobicontrol.samsung.license.READY"),
            @EventName(value = "net.quaritor.mobicontrol.feature", action = "apply")
    })
    protected void doApply() throws AgentException {
        // Warnings come first, so unsupported stored features are logged before any feature is
        // applied. Each of the two steps queries the registry on its own.
        LOG.debug(BEGIN);
        warnUnsupportedFeatures();
        applyFeatures();
        LOG.debug(END);
    }


    @EventHandler({@EventName("net.quaritor.mobicontrol.lifecycle.post_startup_ds_ready")})
    public void onStartupReady() {
        // Passes doApply to PayloadRecovery's unexpected-state recovery, with the same payload
        // details as the reporting path.
        PayloadRecovery.recoverUnexpectedState(this::doApply, this.getPayloadType(), this.getPayloadTypeId(),
                this.getAdminContext(), this.getExecutionPipeline(), this.pipeline);
    }

    @Override
    @EventHandler(@EventName("net.quaritor.mobicontrol.agentWipe"))
    protected void doWipe() throws AgentException {
        LOG.debug(BEGIN);
        // Storage is cleared only after every provider's features have gone through the wipe
        // action. If the registry throws, AgentException propagates and storage is left as it was.
        dispatchToProviders(featureProviders, wipeAction());
        featureSettings.wipe();
        LOG.debug(END);
    }

    @Override
    @EventHandler(@EventName(value = "net.quaritor.mobicontrol.feature", action = "rollback"))
    protected void doRollback() throws AgentException {
        LOG.debug(BEGIN);
        // Rollback goes through the same provider loop as wipe but leaves stored values untouched.
        dispatchToProviders(featureProviders, rollbackAction());
        LOG.debug(END);
    }

    @Override
    public boolean setFeature(final String feature, final String controlRestore, final boolean enforce) {
        try {
            final FeatureSet featureSet = collectFeatureSet();
            // hasFeature is checked first, so an unknown key never reaches storage.
            if (featureSet.hasFeature(feature) && featureSettings.storeFeatureValue(feature, controlRestore)) {
                applyIfNeeded(featureSet, feature, enforce);
                return true;
            }
        } catch (final AgentException | FeatureException e) {
            LOG.error("failed while applying feature: {}", feature, e);

        }
        return false;
    }

    @Override
    public String getFeatureValue(final String feature) {
        try {
            final FeatureSet featureSet = collectFeatureSet();

            // An unknown key, or an AgentException while collecting, returns the empty string.
            if (featureSet.hasFeature(feature)) {
                return featureSettings.getFeatureValue(feature);
            }
        } catch (final AgentException e) {
            LOG.error("failed while querying for feature: {}", feature, e);
        }

        return "";
    }

    private void applyIfNeeded(final FeatureSet featureSet, final String feature, final boolean enforce) throws FeatureException {
        // Applies at once when the call is not enforced, or when it is enforced but the device is
        // not in admin mode. For example, enforce=true while admin mode is on skips the apply and
        // leaves only the stored value.
        if (!enforce || !adminModeManager.isAdminMode()) {
            // findFeature matches keys the same way hasFeature does, so after the hasFeature check
            // in setFeature the Optional is present.
            featureSet.findFeature(feature).get().apply();
        }
    }

    /**
     * Logs each stored key whose boolean value is true but which no feature in the merged set
     * owns; entries with no boolean value count as false.
     */
    private void warnUnsupportedFeatures() throws AgentException {
        final FeatureSet featureSet = collectFeatureSet();

        final SettingsBundle bundle = featureSettings.getSettingsBundle();
        for (final String feature : bundle.getKeys()) {
            // The PayloadTypeId entry shares the bundle with the feature values and is skipped so
            // it is never checked as a feature.
            if ("PayloadTypeId".equals(feature)) {
                continue;
            }

            final boolean isEnabled = bundle.getEntry(feature).getBoolean().or(Boolean.FALSE);
            // True here means no feature owns the key.
            final boolean isApi = !featureSet.hasFeature(feature);

            if (isEnabled && isApi) {
                LOG.warn("feature {} is not supported.", feature);
            }
        }
    }

    /**
     * Unlike collectFeatureSet, this iterates each rule's set without merging, so a feature
     * present in several rules' sets is processed once per rule.
     */
    private void applyFeatures() throws AgentException {
        try {
            for (final PolicyRule rule : featureProviders.getRules()) {
                featureProviders.getObject(rule, FeatureSet.class).forEachFeature(applyAction());
            }
        } catch (final PolicyProviderException e) {
            throw new AgentException("DeviceFeature", e);
        }
    }

    /**
     * Folds each rule's set into one via merge, starting from the empty set. With no rules the
     * result is empty, and hasFeature is false for every key.
     */
    private FeatureSet collectFeatureSet() throws AgentException {
        try {
            FeatureSet declared = FeatureSet.empty();
            for (final PolicyRule rule : featureProviders.getRules()) {
                declared = declared.merge(featureProviders.getObject(rule, FeatureSet.class));
            }
            return declared;
        } catch (final PolicyProviderException e) {
            throw new AgentException("DeviceFeature", e);
        }
    }

    /**
     * Each action only forwards to the FeatureProcessor. With FeatureHandler bound as the
     * processor, failures are caught per feature, so one failing feature does not stop the loop.
     */
    private ItemProcessor<ManagedFeature> applyAction() {
        return new ItemProcessor<ManagedFeature>() {
            @Override
            public void process(final ManagedFeature feature) {
                featureHandler.applyFeature(feature);
            }
        };
    }

    private ItemProcessor<ManagedFeature> wipeAction() {
        return new ItemProcessor<ManagedFeature>() {
            @Override
            public void process(final ManagedFeature feature) {
                featureHandler.wipeFeature(feature);
            }
        };
    }

    private ItemProcessor<ManagedFeature> rollbackAction() {
        return new ItemProcessor<ManagedFeature>() {
            @Override
            public void process(final ManagedFeature feature) {
                featureHandler.rollbackFeature(feature);
            }
        };
    }

    /**
     * Shared by wipe and rollback. It runs the action over each rule's FeatureSet and wraps a
     * PolicyProviderException in an AgentException tagged DeviceFeature.
     */
    private static void dispatchToProviders(final PolicyProviderRegistry providers, final ItemProcessor<ManagedFeature> action) throws AgentException {
        try {
            for (final PolicyRule rule : providers.getRules()) {
                providers.getObject(rule, FeatureSet.class).forEachFeature(action);
            }
        } catch (final PolicyProviderException e) {
            throw new AgentException("DeviceFeature", e);
        }
    }
}
