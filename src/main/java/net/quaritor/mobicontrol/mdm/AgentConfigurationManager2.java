package net.quaritor.mobicontrol.mdm;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.rc.strategy.RcStrategy;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlDetector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the detected API configuration, picks the remote-control variant, and keeps the models the
 * agent is told to leave inactive (stored on {@link #saveConfiguration()}, used at the next start).
 */
public class AgentConfigurationManager2 {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentConfigurationManager2.class);

    private final AgentConfigurator agentConfigurator;
    private final List<RcStrategy> rcStrategies;
    private final RcStrategy defaultRcStrategy;
    private final AgentConfigurationSource source;
    private final Set<DeviceModel> excludedModels;
    private ApiConfiguration apiConfiguration;

    public AgentConfigurationManager2(final AgentConfigurator agentConfigurator, final List<RcStrategy> rcStrategies,
                                      final RcStrategy defaultRcStrategy, final AgentConfigurationSource source) {
        this.agentConfigurator = agentConfigurator;
        this.rcStrategies = rcStrategies;
        this.defaultRcStrategy = defaultRcStrategy;
        this.source = source;
        this.excludedModels = EnumSet.noneOf(DeviceModel.class);
        this.excludedModels.addAll(source.getExcludedModels());
    }

    /**
     * Detects once, on the first call.
     */
    public synchronized ApiConfiguration getApiConfiguration() {
        if (apiConfiguration == null) {
            apiConfiguration = agentConfigurator.configure();
        }
        return apiConfiguration;
    }

    /**
     * The first strategy that selects a variant other than NONE wins, else the default strategy's
     * choice.
     */
    public RcConfiguration createRcConfiguration(final ApiConfiguration configuration,
                                                 final RemoteControlDetector remoteControlDetector) {
        RcStrategy chosen = defaultRcStrategy;
        RcPlusVariant variant = RcPlusVariant.NONE;
        for (final RcStrategy strategy : rcStrategies) {
            final RcPlusVariant selected = strategy.selectStrategy(configuration);
            if (selected != RcPlusVariant.NONE) {
                chosen = strategy;
                variant = selected;
                break;
            }
        }
        if (variant == RcPlusVariant.NONE && !rcStrategies.contains(defaultRcStrategy)) {
            variant = defaultRcStrategy.selectStrategy(configuration);
        }
        LOGGER.debug("remote control variant: {}", variant);
        return new RcConfiguration(variant, new RcApiInfo(variant, chosen.supportedStrategies(configuration)),
                remoteControlDetector);
    }

    public synchronized void includeModel(final DeviceModel model) {
        excludedModels.remove(model);
    }

    public synchronized void excludeModel(final DeviceModel model) {
        excludedModels.add(model);
    }

    public synchronized void saveConfiguration() {
        source.saveExcludedModels(excludedModels);
    }
}
