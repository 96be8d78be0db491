package net.quaritor.mobicontrol.rc.strategy;

import java.util.List;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.RcPlusVariant;

/**
 * RC Strategy interface.
 */
public interface RcStrategy {

    /**
     * Select and obtain an RC strategy.
     *
     * @param apiConfig the API config
     *
     * @return the selected strategy
     */
    RcPlusVariant selectStrategy(ApiConfiguration apiConfig);

    /**
     * Return a list of supported RC variants.
     *
     * @param apiConfig the API config
     *
     * @return the list of RC variants
     */
    List<RcPlusVariant> supportedStrategies(ApiConfiguration apiConfig);
}
