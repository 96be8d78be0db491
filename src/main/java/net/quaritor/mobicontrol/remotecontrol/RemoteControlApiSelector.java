package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.AbstractModule;

import java.util.LinkedHashMap;
import java.util.Map;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.RcApiInfo;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>
 * Given an rc api and an mdm api, finds through the registered {@link RemoteControlMatcher}s the module to use
 * for the rc/mdm combination.
 * </p>
 */
public final class RemoteControlApiSelector {

    private static final Logger LOG = LoggerFactory.getLogger(RemoteControlApiSelector.class);
    // kept in registration order, so the first one that is matching is applied
    private final Map<RemoteControlMatcher, AbstractModule> apiModules = new LinkedHashMap<>();

    /**
     * Retrieves the best matching module for a given combination of rcApi and mdmApi
     *
     * @param rcApi  the rc api
     * @param mdmApi the mdm api
     * @return the ApiModule that matches.
     */
    public AbstractModule selectApi(RcApiInfo rcApi, ApiConfiguration mdmApi) {
        for (Map.Entry<RemoteControlMatcher, AbstractModule> e : apiModules.entrySet()) {
            RemoteControlMatcher matcher = e.getKey();
            if (matcher.isMatched(rcApi.getVariant(), mdmApi)) {
                LOG.info("matched with {} - resulting api: {}", matcher.getClass(), e.getValue().getClass());
                return e.getValue();
            }
        }

        throw new IllegalStateException("Not compatible rc combination detected. "
                + "RC API: " + rcApi + ", MDM: " + mdmApi);
    }

    /**
     * Registers an {@link RemoteControlMatcher} with an {@link AbstractModule}.
     * When the matcher is matched then abstractModule will be used.
     *
     * @param matcher        the matchers object
     * @param abstractModule the injector module config to use when the matcher is fullfilled.
     * @return this instance
     */
    public RemoteControlApiSelector register(RemoteControlMatcher matcher, AbstractModule abstractModule) {
        Preconditions2.checkNotNull(matcher, "matcher parameter can't be null.");
        Preconditions2.checkNotNull(abstractModule, "abstractModule parameter can't be null.");
        apiModules.put(matcher, abstractModule);
        return this;
    }

}
