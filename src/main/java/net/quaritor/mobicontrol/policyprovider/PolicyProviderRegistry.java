package net.quaritor.mobicontrol.policyprovider;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.handler.ObjectHandler;
import net.quaritor.mobicontrol.handler.PolicyProviders;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Gives the policy objects of a type under each rule in force, through the object handlers the
 * modules register by type (HandlerBinder over the @PolicyProviders map).
 */
@Singleton
public class PolicyProviderRegistry {

    private final Map<Class<?>, ObjectHandler<?>> handlers;

    @Inject
    public PolicyProviderRegistry(@PolicyProviders final Map<Class<?>, ObjectHandler<?>> handlers) {
        this.handlers = handlers;
    }

    /** The rules in force: the device-wide rule. */
    public List<PolicyRule> getRules() {
        return Collections.singletonList(PolicyRule.DEFAULT);
    }

    public <T> T getObject(final PolicyRule rule, final Class<T> type) throws PolicyProviderException {
        final ObjectHandler<?> handler = handlers.get(type);
        if (handler == null) {
            throw new PolicyProviderException("No handler registered for " + type.getName());
        }
        try {
            return type.cast(handler.get(rule));
        } catch (final ObjectHandlerException | ClassCastException e) {
            throw new PolicyProviderException("Failed to get " + type.getName() + " for " + rule, e);
        }
    }
}
